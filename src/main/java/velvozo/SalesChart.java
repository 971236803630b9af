/*
 * Builds a stacked bar chart of net units sold, with one bar per title split into one segment per
 * vendor, from a query on currentview that runs when the frame is constructed. The dataset is
 * filled first, then the chart is built from it and placed in a ChartPanel as the frame's content.
 * A SQL failure is only logged, and the chart then shows whatever rows were read.
 */
package velvozo;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class SalesChart extends ApplicationFrame{

    Bakery myshop;

    public SalesChart(String title, Bakery shop) {
        super(title);
        myshop = shop;
        DefaultCategoryDataset dataset = createDataset();
        JFreeChart chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 270));
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        CategoryAxis xAxis = plot.getDomainAxis();
        // Category labels are turned 45 degrees upward so that long titles do not overlap.
        xAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        setContentPane(chartPanel);
    }
    
    /**
     * The empty override replaces ApplicationFrame's handler, which would dispose the frame and
     * exit the program, so closing the chart does not end the application.
     */
    @Override
    public void windowClosing (WindowEvent evt) {
    }        
    
    private DefaultCategoryDataset createDataset() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        try {
            Connection conn = myshop.getConn();
            final Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery("select sum(netsold), vendor, title" + 
                                             " from currentview " +
                                             " group by title, vendor");
            while (rs.next()) {
                int sold  = rs.getInt(1);
                String vend = rs.getString(2);
                String title  = rs.getString(3);
                // The vendor is the row key, so each vendor is a series and a stack segment, and
                // the title is the column key, so each title is a bar.
                dataset.setValue(sold, vend,title);

            }
            stat.close();
        } catch(SQLException ex) {
            Logger.getLogger(SalesChart.class.getName()).log(Level.SEVERE, null, ex);
        }

        return dataset;
    }


    private JFreeChart createChart(CategoryDataset dataset) {
        JFreeChart chart = ChartFactory.createStackedBarChart(
            "Title Sales by Vendor",
            "Title",                   // domain axis label
            "Sales",                     // range axis label
            dataset,
            PlotOrientation.VERTICAL,
            true,                        // include legend
            true,                        // tooltips
            false                        // urls
        );
        return chart;
    }

    
    public static void main(String args[]) throws Exception {
        // Charts the Velvozo database file named by the first argument.
        SalesChart chart= new SalesChart("Sales by Title and Vendor", Bakery.openBakery(args[0]));
        // Packing before centering lets the centering use the 500 by 270 preferred size.
        chart.pack();
        RefineryUtilities.centerFrameOnScreen(chart);
        chart.setVisible(true);
    }
       
}
