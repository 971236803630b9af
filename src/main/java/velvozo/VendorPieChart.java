/*
 * Draws a 3D pie chart with one slice per vendor, sized by that vendor's total net units from
 * currentview and queried once when the frame is built. The query returns one row per title and
 * vendor, and createDataset folds these into per-vendor totals. SQL errors are logged and leave
 * the pie with the rows read so far.
 */
package velvozo;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.ApplicationFrame;

public class VendorPieChart extends ApplicationFrame {

    Bakery myshop;

    public VendorPieChart(String title, Bakery shop) {
        super(title);
        myshop = shop;
        DefaultPieDataset data = createDataset();
        JFreeChart chart = createPieChart(data);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 270));
        setContentPane(chartPanel);    
    }

    /**
     * Left empty so that closing the window skips ApplicationFrame's handler, which would exit the
     * program.
     */
    @Override
    public void windowClosing (WindowEvent evt) {
    }        
    
    private DefaultPieDataset createDataset() {
        DefaultPieDataset dataset = new DefaultPieDataset();
        try {
            Connection conn = myshop.getConn();
            final Statement stat = conn.createStatement();
            // The query is grouped by title as well, so a vendor's rows are added up into its slice.
            ResultSet rs = stat.executeQuery("select sum(netsold), vendor, title" + 
                                             " from currentview " +
                                             " group by title, vendor");
            while (rs.next()) {
                float sold  = rs.getFloat(1);
                String vend = rs.getString(2);
                // setValue replaces the stored value, so the vendor's earlier titles are added in.
                if (dataset.getIndex(vend) >= 0) sold += dataset.getValue(vend).floatValue();
                dataset.setValue(vend, sold);
            }
            stat.close();
        } catch(SQLException ex) {
            Logger.getLogger(VendorPieChart.class.getName()).log(Level.SEVERE, null, ex);
        }
        return dataset;
    }

    private JFreeChart createPieChart(DefaultPieDataset pieDataset) {
        // The two trailing true arguments turn on tooltips and URL generation.
        JFreeChart chart = ChartFactory.createPieChart3D(
            "Vendor royalty contribution",  // chart title
            pieDataset,                // data
            true,                   // include legend
            true, true);
        PiePlot3D p = (PiePlot3D) chart.getPlot();    
        // Each label shows the vendor, then the total in the default number format after a dollar
        // sign, then its share of the pie as a percentage.
        p.setLabelGenerator(
                new StandardPieSectionLabelGenerator(
                    "{0} = ${1} ({2})", NumberFormat.getNumberInstance(), 
                                        NumberFormat.getPercentInstance()));
        // The pie is drawn half transparent.
        p.setForegroundAlpha(0.5f);
        return chart;
    }
       

}
