/*
 * Imports PubIt and Smashwords reports into a freshly created database through File > Import. It
 * compares the booksales rows, read straight from the connection in title order, with expected
 * strings. Refused or failing imports must end with an alert, no completion notice and no new
 * rows. The loaders, called directly on the other vendor's file, must throw IOException and leave
 * autocommit on.
 */
package velvozo;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ImportTest extends ProgramTest {

    /**
     * The file is created and closed before it is opened through the menu, so each test starts the
     * view on an empty database with a known path.
     */
    private File openNewDatabase() throws Exception {
        File db = new File(tmp.getRoot(), "import.db");
        Bakery.createBakery(db.getPath()).close();
        openDatabase(db);
        return db;
    }

    /** Imports through File > Import and returns what the "Import complete" notice said. */
    private Object importReport(File report) throws Exception {
        click("importSheetMenuItem");
        approve(report);
        return answer(null, 0);
    }

    /** Waits until the view is done with File > Import, and says whether it showed a notice. */
    private boolean noticeShown() throws Exception {
        // The status returning to its Database: text marks the end of the import. Only then is
        // every showing window searched for a JOptionPane.
        waitFor(() -> status().startsWith("Database: "));
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && find(w, JOptionPane.class, null) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Joins each row's columns with a bar in the order requested, giving one string per sale. A
     * null column shows as the word null.
     */
    private List<String> sales(String columns) throws Exception {
        ResultSet rs = app.getBakery().getConn().createStatement().executeQuery(
                "select " + columns + " from booksales order by title");
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                row.append(c > 1 ? "|" : "").append(rs.getString(c));
            }
            rows.add(row.toString());
        }
        rs.close();
        return rows;
    }

    @Test
    public void pubItWorkbookIsImported() throws Exception {
        openNewDatabase();
        File report = pubItReport();
        assertEquals("Import complete", importReport(report));
        // The fields are vendor, title, sale date as yyyyMMdd, units, royalty rate, list price and
        // the vendor's id, one string per title.
        assertEquals(Arrays.asList("PubIt|Alpha|20110514|3|65|4.99|BN1", "PubIt|Beta|20110515|1|40|0.99|BN2"),
                sales("vendor, title, sdate, netsold, royrate, listprice, vendorsid"));
        assertEquals(2, table().getRowCount());
        assertTrue(app.getBakery().isLoaded(report.getPath()));
    }

    @Test
    public void smashwordsReportIsImportedWithoutItsTotals() throws Exception {
        openNewDatabase();
        importReport(smashwordsReport("smashwords.txt"));
        // Deductions are rounded to two places in SQL so stored floating-point values match the
        // text. Only two rows arrive, so the report's total lines are not stored.
        assertEquals(Arrays.asList("Smashwords|Alpha|20110514|2|76|0.3|Apple|USD", "Smashwords|Gamma|20110520|6|73|0.2|Sony|USD"),
                sales("vendor, title, sdate, netsold, royrate, round(deductions, 2), channel, currency"));
        assertEquals(2, table().getRowCount());
    }

    @Test
    public void importRefusesWhatItCannotLoad() throws Exception {
        File pubIt = pubItReport();
        // Three refusals follow in turn: no open database, a report already loaded, and a file of
        // Unknown type. After each one no notice may show, and the row count stays at the first
        // import's two.
        noDatabase();
        click("importSheetMenuItem");
        approve(pubIt);
        assertTrue(closeAlert().startsWith("No database is open"));
        assertFalse(noticeShown());

        openNewDatabase();
        importReport(pubIt);
        click("importSheetMenuItem");
        approve(pubIt);
        assertTrue(closeAlert().endsWith("is already loaded."));
        assertFalse(noticeShown());
        assertEquals(2, sales("title").size());

        File unknown = tmp.newFile("other.csv");
        Files.write(unknown.toPath(), "Some other report\n".getBytes("UTF-8"));
        click("importSheetMenuItem");
        approve(unknown);
        assertTrue(closeAlert().endsWith("of type Unknown, which cannot be imported."));
        assertFalse(noticeShown());
        assertEquals(2, sales("title").size());
    }

    @Test
    public void aLoadThatFailsKeepsNothingAndSaysSo() throws Exception {
        openNewDatabase();
        File report = smashwordsReport("broken.txt");
        List<String> lines = Files.readAllLines(report.toPath());
        // Swapping a quoted 2.00 on the third line for n/a makes the load fail after it starts.
        // Afterwards no row may remain, the report must not be marked loaded and autocommit must
        // be back on.
        lines.set(2, lines.get(2).replace("\"2.00\"", "\"n/a\""));
        Files.write(report.toPath(), lines);
        click("importSheetMenuItem");
        approve(report);
        assertTrue(closeAlert().startsWith(report.getPath() + " could not be imported"));
        assertFalse(noticeShown());
        assertEquals(0, sales("title").size());
        assertFalse(app.getBakery().isLoaded(report.getPath()));
        assertTrue(app.getBakery().getConn().getAutoCommit());

        Bakery bakery = app.getBakery();
        try {
            // Each loader gets the other vendor's file and must throw IOException, with still no
            // rows stored.
            new LoadPubIt(bakery, report.getPath());
            fail("a text report loaded as a PubIt workbook");
        } catch (IOException expected) {
        }
        try {
            new LoadSmashwords(bakery, pubItReport().getPath());
            fail("a PubIt workbook loaded as a Smashwords report");
        } catch (IOException expected) {
        }
        assertEquals(0, sales("title").size());
        assertTrue(bakery.getConn().getAutoCommit());
    }
}
