/*
 * Checks the exported workbook and both charts against the four-sale fixture. That fixture has
 * PubIt selling 3 of Alpha and 1 of Beta, and Smashwords selling 2 of Alpha and 6 of Gamma. A
 * failing export must raise an alert and leave no readable workbook.
 */
package velvozo;

import static org.junit.Assert.*;

import java.io.File;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.junit.Test;

import jxl.Sheet;
import jxl.Workbook;

public class ExportChartTest extends ProgramTest {

    @Test
    public void exportWritesEverySaleToTheWorkbook() throws Exception {
        openDatabase(salesDatabase());
        File xls = new File(tmp.getRoot(), "export.xls");
        click("exportMenuItem");
        approve(xls);
        // The export completes off the test thread, so the test polls until the file has content
        // before opening it.
        waitFor(() -> xls.length() > 0);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet("Sales Data");
        // Five rows means one header row plus four sales. Column 14 is the last of the 15 columns,
        // the sales are ordered with Alpha first and Gamma last, and Gamma's column 9 holds 6.
        assertEquals(5, sheet.getRows());
        assertEquals("Source ID", sheet.getCell(0, 0).getContents());
        assertEquals("Sales Channel", sheet.getCell(14, 0).getContents());
        assertEquals("Alpha", sheet.getCell(2, 1).getContents());
        assertEquals("Gamma", sheet.getCell(2, 4).getContents());
        assertEquals(6.0, ((jxl.NumberCell) sheet.getCell(9, 4)).getValue(), 0.0);
    }

    @Test
    public void exportThatFailsSaysSoAndSavesNoWorkbook() throws Exception {
        openDatabase(salesDatabase());
        // Putting text into Gamma's totsold makes the export fail partway through. The pass case
        // is an alert naming the path and getWorkbook throwing BiffException.
        app.getBakery().getConn().createStatement().executeUpdate("update booksales set totsold = 'n/a' where title = 'Gamma'");
        File xls = new File(tmp.getRoot(), "export.xls");
        click("exportMenuItem");
        approve(xls);
        assertTrue(closeAlert().startsWith(xls.getPath() + " could not be exported"));
        try {
            Workbook.getWorkbook(xls);
            fail("a workbook was saved");
        } catch (jxl.read.biff.BiffException expected) {
        }
    }

    /**
     * Waits for the chart window's panel, then disposes the window on the event thread. The
     * panel's chart and dataset are still read after the dispose.
     */
    private static <T extends org.jfree.ui.ApplicationFrame> ChartPanel chartOf(Class<T> window) throws Exception {
        ChartPanel panel = waitForShowing(window, ChartPanel.class);
        onEdt(() -> { javax.swing.SwingUtilities.getWindowAncestor(panel).dispose(); return null; });
        return panel;
    }

    @Test
    public void pieSlicesAreEachVendorsTotal() throws Exception {
        openDatabase(salesDatabase());
        click("pieChartItem");
        PieDataset pie = ((PiePlot) chartOf(VendorPieChart.class).getChart().getPlot()).getDataset();
        // Each slice sums one vendor's units: PubIt is 3 + 1 = 4 and Smashwords is 2 + 6 = 8.
        assertEquals(2, pie.getItemCount());
        assertEquals(4.0, pie.getValue("PubIt").doubleValue(), 0.0);
        assertEquals(8.0, pie.getValue("Smashwords").doubleValue(), 0.0);
    }

    @Test
    public void barChartStacksEachTitlesUnitsByVendor() throws Exception {
        openDatabase(salesDatabase());
        click("barChartItem");
        assertBars(((CategoryPlot) chartOf(SalesChart.class).getChart().getPlot()).getDataset());
    }

    @Test
    public void salesChartCommandChartsTheNamedDatabase() throws Exception {
        File db = salesDatabase();
        javax.swing.SwingUtilities.invokeLater(() -> {
            try {
                // The checked exceptions of SalesChart.main are wrapped because a Runnable cannot
                // throw them. The main runs on the event thread with the path given directly, not
                // through the menu.
                SalesChart.main(new String[] {db.getPath()});
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertBars(((CategoryPlot) chartOf(SalesChart.class).getChart().getPlot()).getDataset());
    }

    private static void assertBars(CategoryDataset bars) {
        // There are three title columns. Gamma has no PubIt sale, so that cell is null rather than
        // zero.
        assertEquals(3, bars.getColumnCount());
        assertEquals(3, bars.getValue("PubIt", "Alpha").intValue());
        assertEquals(2, bars.getValue("Smashwords", "Alpha").intValue());
        assertEquals(1, bars.getValue("PubIt", "Beta").intValue());
        assertNull(bars.getValue("PubIt", "Gamma"));
        assertEquals(6, bars.getValue("Smashwords", "Gamma").intValue());
    }
}
