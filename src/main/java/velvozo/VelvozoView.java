/*
 * Main window of a Swing Application Framework program: it shows rows from a sales database in a
 * table and runs database open, create, import, export, queries and charts from its menus. The
 * constructor builds the widgets through initComponents and then wires the status bar: a one-shot
 * timer clears messages, a repeating timer cycles busy icons, and a TaskMonitor listener reacts to
 * framework task events. Menu items are bound to the @Action methods by name through the
 * ActionMap, so each string passed to actionMap.get must match a method name exactly. Every query
 * goes through the shared QueryTableModel qtm, whose connection is taken from the application's
 * Bakery once a database is opened or created; enableDbItems switches on the menu items that need
 * that connection.
 */
package velvozo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class VelvozoView extends FrameView {

    /**
     * Widgets built in initComponents; only the eight items listed in enableDbItems change their
     * enabled state after construction.
     */
    private JMenuItem adhocMenuItem;
    private JMenuItem allTitlesMenuItem;
    private JMenuItem allVendorsMenuItem;
    private JMenuItem barChartItem;
    private JMenuItem copyMenuItem;
    private JMenuItem datasourceMenuItem;
    private JRadioButtonMenuItem dontSortBtnItem;
    private JMenu editMenu;
    private JMenuItem exportMenuItem;
    private JMenuItem findMenuItem;
    private JCheckBoxMenuItem grpCurrencyItem;
    private JMenuItem helpMenuItem;
    private JMenuItem importSheetMenuItem;
    private JCheckBoxMenuItem jCheckBoxMenuItem1;
    private JScrollPane jScrollPane1;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator7;
    private JPopupMenu.Separator jSeparator8;
    private JPopupMenu.Separator jSeparator9;
    private JPanel mainPanel;
    private JTable mainTable;
    private JMenuBar menuBar;
    private JMenuItem newDbMenuItem;
    private JMenuItem openDbMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem pieChartItem;
    private JMenuItem printMenuItem;
    private JProgressBar progressBar;
    private JMenuItem selectMenuItem;
    private JMenuItem selectedMenuItem;
    private JMenuItem setViewMenuItem;
    private JMenuItem settingsMenuItem;
    private JCheckBoxMenuItem sortDescItem;
    private JRadioButtonMenuItem sortEDateBtnItem;
    private JRadioButtonMenuItem sortSDateBtnItem;
    private JRadioButtonMenuItem sortSalesBtnItem;
    private JRadioButtonMenuItem sortTitleBtnItem;
    private JLabel statusAnimationLabel;
    private JCheckBoxMenuItem statusMenuItem;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    private JCheckBoxMenuItem toolbarMenuItem;
    private JMenu toolsMenu;
    private JMenuItem topSellers;
    private JMenuItem viewAllMenuItem;
    private JMenu viewMenu;
    /**
     * Table model shared by mainTable and the ad hoc query dialog; whatever query it last ran is
     * what the table shows.
     */
    private QueryTableModel qtm;

    public VelvozoView(SingleFrameApplication app) {
        // FrameView must be given the application before getResourceMap and getApplication below
        // can be used.
        super(app);

        // Get the sales data table model.
        qtm = new QueryTableModel();

        // Runs before the timers and listeners are set up, because they all touch
        // statusMessageLabel, statusAnimationLabel and progressBar, which are created here.
        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        mainTable.setVisible(false);
        ResourceMap resourceMap = getResourceMap();
        // Delay in milliseconds read from the resource bundle; the key must resolve to a number
        // because the result is unboxed into an int.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // Clears the status text once the timeout has passed; the "message" branch below restarts
        // it, so each new message gets the full timeout.
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // One-shot, so the label is blanked once per message rather than on every tick.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Reads one icon per array slot, StatusBar.busyIcons[0] through StatusBar.busyIcons[14],
        // because busyIcons has length 15.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The modulo wraps the index, so with 15 icons index 14 is followed by 0 and the
                // animation loops until the timer is stopped.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        // Shown whenever no work is in progress; the "done" branch and setBusy(false) put it back.
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        // Stays hidden until a task starts, a progress value arrives, or setBusy(true) is called.
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // TaskMonitor reports property changes for the foreground task of the application context;
        // the four names handled here are "started", "done", "message" and "progress", and any
        // other name is ignored.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    // The guard keeps a running animation from jumping back to frame 0 when a
                    // second start arrives, for example after setBusy(true).
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    // Indeterminate until a "progress" event supplies a real value.
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    // Reset so the next determinate run begins from an empty bar, not from the
                    // last value.
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    // A null message is shown as an empty label.
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // The new value is unboxed from an Integer; the bar keeps its default 0 to 100
                    // range, so a value of 40 fills it to 40 percent.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });
    }//End constructor

    /**
     * Unlike the TaskMonitor "message" branch, this does not restart messageTimer, so the text
     * stays until something replaces it or a timer that is already pending clears it.
     */
    public void setStatusMsg(String sStatusMsg) {
        statusMessageLabel.setText(sStatusMsg == null ? "" : sStatusMsg);
    }

    /**
     * Repeats the "started" and "done" handling for work that runs directly in these methods
     * rather than as a framework task; both paths share busyIconTimer and busyIconIndex.
     */
    public void setBusy(boolean bBusy) {
        if (bBusy) {
            if (!busyIconTimer.isRunning()) {
                statusAnimationLabel.setIcon(busyIcons[0]);
                busyIconIndex = 0;
                busyIconTimer.start();
            }
            progressBar.setVisible(true);
            progressBar.setIndeterminate(true);
        } else {
            busyIconTimer.stop();
            statusAnimationLabel.setIcon(idleIcon);
            progressBar.setVisible(false);
            progressBar.setValue(0);
        }
    }

    /**
     * The about box is created on first use, centered on the main frame, and reused on later
     * calls.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            aboutBox = new VelvozoAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        VelvozoApp.getApplication().show(aboutBox);
    }

    /**
     * The import dialog is created once and reused. After show returns, the table is reloaded from
     * the database, the busy state is cleared and, when a report was loaded, a completion notice
     * is shown.
     */
    @Action
    public void showImportDialog() {
        if (importDialog == null) {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            // The field is typed JDialog, so reading isImported below needs a cast back to Import.
            importDialog = new Import(mainFrame, true);
            importDialog.setLocationRelativeTo(mainFrame);
        }
        statusMessageLabel.setText("Select a data file to import");
        // The steps after this line rely on the dialog having finished: they reload the table, end
        // the busy state and read isImported from the same reused dialog instance.
        VelvozoApp.getApplication().show(importDialog);
        viewAllSales();
        setBusy(false);
        if (((Import) importDialog).isImported())
            javax.swing.JOptionPane.showMessageDialog(null, "Import complete", "information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * After the dialog closes, a non-null Bakery is treated as an open database: qtm takes its
     * connection, the database menu items are enabled and all sales are listed; with no Bakery the
     * items are disabled.
     */
    @Action
    public void showOpenDBDialog() {
        if (openDBDialog == null) {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            openDBDialog = new OpenDB(mainFrame, true);
            openDBDialog.setLocationRelativeTo(mainFrame);
        }
        statusMessageLabel.setText("Select the Velvozo database");
        VelvozoApp.getApplication().show(openDBDialog);
        if (((VelvozoApp) VelvozoApp.getInstance()).getBakery() != null) {
            qtm.setConnection(((VelvozoApp) VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
            viewAllSales();
        } else {
            enableDbItems(false);
        }
    }

    /**
     * Unlike the open path, this shows only the chooser held by the cached CreateDB dialog and
     * does not reload the table. The chooser's return value is ignored; success is judged only by
     * whether a Bakery exists afterwards.
     */
    @Action
    public void showCreateDbPanel() {
        JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
        if (createDBDialog == null) {
            createDBDialog = new CreateDB(mainFrame, true);
        }

        statusMessageLabel.setText("Enter name for new Velvozo database");

        createDBDialog.getChooser().showDialog(mainFrame, "Create DB");

        // The connection is handed to qtm here so later menu queries run against the new database.
        if (((VelvozoApp) VelvozoApp.getInstance()).getBakery() != null) {
            qtm.setConnection(((VelvozoApp) VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
        } else {
            enableDbItems(false);
        }
    }

    /**
     * These eight items need a database connection. pieChartItem and setViewMenuItem are not in
     * the list, so they keep the enabled state initComponents gave them.
     */
    private void enableDbItems(boolean onOff) {
        importSheetMenuItem.setEnabled(onOff);
        exportMenuItem.setEnabled(onOff);
        topSellers.setEnabled(onOff);
        viewAllMenuItem.setEnabled(onOff);
        datasourceMenuItem.setEnabled(onOff);
        allTitlesMenuItem.setEnabled(onOff);
        barChartItem.setEnabled(onOff);
        adhocMenuItem.setEnabled(onOff);
    }

    /**
     * Same follow-up as after the open dialog but with no dialog shown: it reads whatever Bakery
     * the application currently holds.
     */
    @Action
    public void createDb() {
        statusMessageLabel.setText("Creating database");
        if (((VelvozoApp) VelvozoApp.getInstance()).getBakery() != null) {
            qtm.setConnection(((VelvozoApp) VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
            viewAllSales();
        } else {
            enableDbItems(false);
        }
    }

    /**
     * Shows the table, then resets the Bakery's view and reloads the sales rows. The status line
     * reads "Database: " plus the name; with no Bakery it reads "Database: <not open>".
     */
    @Action
    public void viewAllSales() {
        mainTable.setVisible(true);
        Bakery bake = ((VelvozoApp) VelvozoApp.getInstance()).getBakery();
        String dbname = "<not open>";
        if (bake != null) {
            try {
                // An exception from any of these steps is logged and skips the rest. If getDbName
                // succeeded before resetView threw, the status still shows the real name even
                // though the table was not reloaded.
                dbname = bake.getDbName();
                // The view is reset before currentview is read; setViewQuery is the other method
                // here that changes it, through setView.
                bake.resetView();
                querySales();
                //enable things now
                enableDbItems(true);
            } catch (Exception ex) {
                Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        statusMessageLabel.setText("Database: " + dbname);
    }

    /**
     * ExportDB is created once and reused. After it closes the table is reloaded, and
     * setBusy(false) leaves the status bar idle whatever state it was in.
     */
    @Action
    public void exportData() {
        if (exportDialog == null) {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            exportDialog = new ExportDB(mainFrame, true);
            exportDialog.setLocationRelativeTo(mainFrame);
        }
        statusMessageLabel.setText("Name the datafile to export to...");
        VelvozoApp.getApplication().show(exportDialog);
        viewAllSales();
        setBusy(false);
    }

    /**
     * The limit caps the rows loaded into the table: with 5000 sales rows only 2000 are shown.
     */
    @Action
    public void querySales() {
        setBusy(true);
        qtm.setQuery("select * from currentview limit 2000");
        setBusy(false);
    }

    /**
     * Reads the datasource table directly rather than currentview, so a title filter set through
     * setViewQuery does not apply, and no busy state is shown.
     */
    @Action
    public void querySources() {
        qtm.setQuery("select * from datasource");
    }

    /**
     * One row per Title, ordered by total net sold, highest first, so a title with 40 sold is
     * listed above one with 12. All of a title's rows are summed into that single row whatever
     * their Currency values.
     */
    @Action
    public void queryTopsales() {
        qtm.setQuery("select Title, sum(netsold) as 'Quantity', Currency, sum(royalty) as 'Earned' from currentview "
                + " group by Title order by sum(netsold) desc");
    }

    /**
     * One row per title in alphabetical order, showing the average list price next to the total
     * sold and total earned.
     */
    @Action
    public void queryTitles() {
        setBusy(true);
        qtm.setQuery("select title, avg(listprice), sum(netsold) as 'Total sold', sum(royalty) as 'Total earned' from currentview "
                + " group by title order by title");
        setBusy(false);
    }

    /**
     * Asks for a title pattern and narrows the Bakery's view to it. Cancel returns null and an
     * empty entry is ignored; in both cases nothing changes.
     */
    @Action
    public void setViewQuery() {
        Bakery bake = ((VelvozoApp) VelvozoApp.getInstance()).getBakery();
        String s = javax.swing.JOptionPane.showInputDialog(null,
                "Limit view to the following title, wildcards (*) okay", "Set title view",
                javax.swing.JOptionPane.QUESTION_MESSAGE);
        if (s != null) {
            // Each '*' becomes the LIKE wildcard '%', and both sides are lowercased so matching
            // ignores case. For example, an entry of O'Brien* becomes like lower('O''Brien%'). A
            // typed '%' or '_' is passed through and also acts as a wildcard.
            if (s.length() > 0) {
                try {
                    // quotes are doubled so the title stays inside the SQL literal
                    bake.setView("select * from booksales where lower(title) like lower('"
                            + s.replace('*', '%').replace("'", "''") + "')");
                    // Unlike querySales, this reload has no row limit.
                    qtm.setQuery("select * from currentview");
                } catch (Exception ex) {
                    Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * The dialog is given qtm only once, when it is created; queries run from it replace the
     * contents of the main table through the shared model.
     */
    @Action
    public void adHocQuery() {
        if (adhocQDialog == null) {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            adhocQDialog = new AdhocQueryDialog(mainFrame, true);
            adhocQDialog.setLocationRelativeTo(mainFrame);
            adhocQDialog.setQueryTableModel(qtm);
        }
        VelvozoApp.getApplication().show(adhocQDialog);
    }

    /**
     * Each call opens a new chart window built from the current Bakery, sized by pack and centered
     * on the screen by the JFreeChart utility. With no Bakery only the busy state toggles.
     */
    @Action
    public void doCharts() {
        Bakery bake = ((VelvozoApp) VelvozoApp.getInstance()).getBakery();
        setBusy(true);
        if (bake != null) {
            SalesChart chart = new SalesChart("Sales Chart by Title", bake);
            chart.pack();
            org.jfree.ui.RefineryUtilities.centerFrameOnScreen(chart);
            chart.setVisible(true);
        }
        setBusy(false);
    }

    /**
     * Works like doCharts but opens a per-vendor pie chart window.
     */
    @Action
    public void doPieChart() {
        Bakery bake = ((VelvozoApp) VelvozoApp.getInstance()).getBakery();
        setBusy(true);
        if (bake != null) {
            VendorPieChart chart = new VendorPieChart("Sales per vendor", bake);
            chart.pack();
            org.jfree.ui.RefineryUtilities.centerFrameOnScreen(chart);
            chart.setVisible(true);
        }
        setBusy(false);
    }

    /**
     * Shows fixed contact text in an information dialog. The null parent centers it on the screen
     * rather than on the main frame.
     */
    @Action
    public void helpRequest() {
        String help = "Sorry, the help system is not yet finished.\n\n Try -\n"
                + "    Web site: http://crumbsite.example\n"
                + "    Blog:     http://crumbsite-blog.example/wordpress.\n"
                + "or  Email:    support@crumbsite.example\n\nThanks!";

        javax.swing.JOptionPane.showMessageDialog(null, help, "information", javax.swing.JOptionPane.INFORMATION_MESSAGE);

    }

    /**
     * Creates a new AlertDialog on every call instead of caching one. The text is set through
     * getAlertText before the dialog is shown.
     */
    private void showAlert(String alertText) {
        JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
        AlertDialog alert;

        alert = new AlertDialog(mainFrame, true);
        alert.setLocationRelativeTo(mainFrame);
        alert.getAlertText().setText(alertText);

        VelvozoApp.getApplication().show(alert);
    }

    private void initComponents() {

        mainPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        mainTable = new JTable();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        newDbMenuItem = new JMenuItem();
        openDbMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        importSheetMenuItem = new JMenuItem();
        exportMenuItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        printMenuItem = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        JMenuItem exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        copyMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        selectMenuItem = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        findMenuItem = new JMenuItem();
        viewMenu = new JMenu();
        viewAllMenuItem = new JMenuItem();
        datasourceMenuItem = new JMenuItem();
        topSellers = new JMenuItem();
        allTitlesMenuItem = new JMenuItem();
        allVendorsMenuItem = new JMenuItem();
        jSeparator9 = new JPopupMenu.Separator();
        selectedMenuItem = new JMenuItem();
        jSeparator7 = new JPopupMenu.Separator();
        jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
        grpCurrencyItem = new JCheckBoxMenuItem();
        jSeparator6 = new JPopupMenu.Separator();
        toolsMenu = new JMenu();
        setViewMenuItem = new JMenuItem();
        barChartItem = new JMenuItem();
        pieChartItem = new JMenuItem();
        adhocMenuItem = new JMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        settingsMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        helpMenuItem = new JMenuItem();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        dontSortBtnItem = new JRadioButtonMenuItem();
        sortSalesBtnItem = new JRadioButtonMenuItem();
        sortSDateBtnItem = new JRadioButtonMenuItem();
        sortEDateBtnItem = new JRadioButtonMenuItem();
        sortTitleBtnItem = new JRadioButtonMenuItem();
        sortDescItem = new JCheckBoxMenuItem();
        jSeparator8 = new JPopupMenu.Separator();
        toolbarMenuItem = new JCheckBoxMenuItem();
        statusMenuItem = new JCheckBoxMenuItem();

        // Resource map for this class; every getString and getColor key below is looked up in it.
        ResourceMap resourceMap = Application.getInstance(VelvozoApp.class).getContext().getResourceMap(VelvozoView.class);
        mainPanel.setBackground(resourceMap.getColor("mainPanel.background")); // NOI18N
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setName("mainPanel"); // NOI18N

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        mainTable.setBackground(resourceMap.getColor("mainTable.background")); // NOI18N
        mainTable.setBorder(BorderFactory.createEtchedBorder());
        // The table reads its rows and columns from qtm, so each setQuery call changes what it
        // displays.
        mainTable.setModel(qtm);
        // Makes the table fill the whole viewport, so its background color also covers the area
        // below the last row.
        mainTable.setFillsViewportHeight(true);
        mainTable.setName("mainTable"); // NOI18N
        jScrollPane1.setViewportView(mainTable);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The scroll pane starts at a preferred width of 765 and height of 435 and can grow to
        // Short.MAX_VALUE in either direction.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 765, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Maps the @Action method names of this instance to Swing Actions. A name with no matching
        // method returns null, which leaves the item with no action.
        ActionMap actionMap = Application.getInstance(VelvozoApp.class).getContext().getActionMap(VelvozoView.class, this);
        newDbMenuItem.setAction(actionMap.get("showCreateDbPanel")); // NOI18N
        // setText is called after setAction because setAction copies the action's own name into
        // the item's text; this order lets the resource text win.
        newDbMenuItem.setText(resourceMap.getString("newDbMenuItem.text")); // NOI18N
        newDbMenuItem.setName("newDbMenuItem"); // NOI18N
        fileMenu.add(newDbMenuItem);

        openDbMenuItem.setAction(actionMap.get("showOpenDBDialog")); // NOI18N
        openDbMenuItem.setText(resourceMap.getString("openDbMenuItem.text")); // NOI18N
        openDbMenuItem.setName("openDbMenuItem"); // NOI18N
        fileMenu.add(openDbMenuItem);

        jSeparator1.setName("jSeparator1"); // NOI18N
        fileMenu.add(jSeparator1);

        importSheetMenuItem.setAction(actionMap.get("showImportDialog")); // NOI18N
        importSheetMenuItem.setText(resourceMap.getString("importSheetMenuItem.text")); // NOI18N
        importSheetMenuItem.setName("importSheetMenuItem"); // NOI18N
        fileMenu.add(importSheetMenuItem);

        exportMenuItem.setAction(actionMap.get("exportData")); // NOI18N
        exportMenuItem.setText(resourceMap.getString("exportMenuItem.text")); // NOI18N
        exportMenuItem.setName("exportMenuItem"); // NOI18N
        fileMenu.add(exportMenuItem);

        jSeparator2.setName("jSeparator2"); // NOI18N
        fileMenu.add(jSeparator2);

        printMenuItem.setText(resourceMap.getString("printMenuItem.text")); // NOI18N
        printMenuItem.setEnabled(false);
        printMenuItem.setName("printMenuItem"); // NOI18N
        fileMenu.add(printMenuItem);

        jSeparator4.setName("jSeparator4"); // NOI18N
        fileMenu.add(jSeparator4);

        // No setText follows, so this label comes from the framework's "quit" action;
        // aboutMenuItem gets its label the same way from showAboutBox.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        copyMenuItem.setText(resourceMap.getString("copyMenuItem.text")); // NOI18N
        copyMenuItem.setEnabled(false);
        copyMenuItem.setName("copyMenuItem"); // NOI18N
        editMenu.add(copyMenuItem);

        pasteMenuItem.setText(resourceMap.getString("pasteMenuItem.text")); // NOI18N
        pasteMenuItem.setEnabled(false);
        pasteMenuItem.setName("pasteMenuItem"); // NOI18N
        editMenu.add(pasteMenuItem);

        selectMenuItem.setText(resourceMap.getString("selectMenuItem.text")); // NOI18N
        selectMenuItem.setEnabled(false);
        selectMenuItem.setName("selectMenuItem"); // NOI18N
        editMenu.add(selectMenuItem);

        jSeparator3.setName("jSeparator3"); // NOI18N
        editMenu.add(jSeparator3);

        findMenuItem.setText(resourceMap.getString("findMenuItem.text")); // NOI18N
        findMenuItem.setEnabled(false);
        findMenuItem.setName("findMenuItem"); // NOI18N
        editMenu.add(findMenuItem);

        menuBar.add(editMenu);

        viewMenu.setText(resourceMap.getString("viewMenu.text")); // NOI18N
        viewMenu.setName("viewMenu"); // NOI18N

        viewAllMenuItem.setAction(actionMap.get("viewAllSales")); // NOI18N
        viewAllMenuItem.setText(resourceMap.getString("viewAllMenuItem.text")); // NOI18N
        viewAllMenuItem.setName("viewAllMenuItem"); // NOI18N
        viewMenu.add(viewAllMenuItem);

        datasourceMenuItem.setAction(actionMap.get("querySources")); // NOI18N
        datasourceMenuItem.setText(resourceMap.getString("datasourceMenuItem.text")); // NOI18N
        datasourceMenuItem.setName("datasourceMenuItem"); // NOI18N
        viewMenu.add(datasourceMenuItem);

        topSellers.setAction(actionMap.get("queryTopsales")); // NOI18N
        topSellers.setText(resourceMap.getString("topSellers.text")); // NOI18N
        topSellers.setName("topSellers"); // NOI18N
        viewMenu.add(topSellers);

        allTitlesMenuItem.setAction(actionMap.get("queryTitles")); // NOI18N
        allTitlesMenuItem.setText(resourceMap.getString("allTitlesMenuItem.text")); // NOI18N
        allTitlesMenuItem.setName("allTitlesMenuItem"); // NOI18N
        viewMenu.add(allTitlesMenuItem);

        allVendorsMenuItem.setText(resourceMap.getString("allVendorsMenuItem.text")); // NOI18N
        allVendorsMenuItem.setEnabled(false);
        allVendorsMenuItem.setName("allVendorsMenuItem"); // NOI18N
        viewMenu.add(allVendorsMenuItem);

        jSeparator9.setName("jSeparator9"); // NOI18N
        viewMenu.add(jSeparator9);

        selectedMenuItem.setText(resourceMap.getString("selectedMenuItem.text")); // NOI18N
        selectedMenuItem.setName("selectedMenuItem"); // NOI18N
        viewMenu.add(selectedMenuItem);

        jSeparator7.setName("jSeparator7"); // NOI18N
        viewMenu.add(jSeparator7);

        jCheckBoxMenuItem1.setSelected(true);
        jCheckBoxMenuItem1.setText(resourceMap.getString("jCheckBoxMenuItem1.text")); // NOI18N
        jCheckBoxMenuItem1.setEnabled(false);
        jCheckBoxMenuItem1.setName("jCheckBoxMenuItem1"); // NOI18N
        viewMenu.add(jCheckBoxMenuItem1);

        grpCurrencyItem.setSelected(true);
        grpCurrencyItem.setText(resourceMap.getString("grpCurrencyItem.text")); // NOI18N
        grpCurrencyItem.setEnabled(false);
        grpCurrencyItem.setName("grpCurrencyItem"); // NOI18N
        viewMenu.add(grpCurrencyItem);

        jSeparator6.setName("jSeparator6"); // NOI18N
        viewMenu.add(jSeparator6);

        dontSortBtnItem.setSelected(true);
        dontSortBtnItem.setText(resourceMap.getString("dontSortBtnItem.text")); // NOI18N
        dontSortBtnItem.setEnabled(false);
        dontSortBtnItem.setName("dontSortBtnItem"); // NOI18N
        viewMenu.add(dontSortBtnItem);

        sortSalesBtnItem.setText(resourceMap.getString("sortSalesBtnItem.text")); // NOI18N
        sortSalesBtnItem.setEnabled(false);
        sortSalesBtnItem.setName("sortSalesBtnItem"); // NOI18N
        viewMenu.add(sortSalesBtnItem);

        sortSDateBtnItem.setText(resourceMap.getString("sortSDateBtnItem.text")); // NOI18N
        sortSDateBtnItem.setEnabled(false);
        sortSDateBtnItem.setName("sortSDateBtnItem"); // NOI18N
        viewMenu.add(sortSDateBtnItem);

        sortEDateBtnItem.setText(resourceMap.getString("sortEDateBtnItem.text")); // NOI18N
        sortEDateBtnItem.setEnabled(false);
        sortEDateBtnItem.setName("sortEDateBtnItem"); // NOI18N
        viewMenu.add(sortEDateBtnItem);

        sortTitleBtnItem.setText(resourceMap.getString("sortTitleBtnItem.text")); // NOI18N
        sortTitleBtnItem.setEnabled(false);
        sortTitleBtnItem.setName("sortTitleBtnItem"); // NOI18N
        viewMenu.add(sortTitleBtnItem);

        sortDescItem.setSelected(true);
        sortDescItem.setText(resourceMap.getString("sortDescItem.text")); // NOI18N
        sortDescItem.setEnabled(false);
        sortDescItem.setName("sortDescItem"); // NOI18N
        viewMenu.add(sortDescItem);

        jSeparator8.setName("jSeparator8"); // NOI18N
        viewMenu.add(jSeparator8);

        toolbarMenuItem.setText(resourceMap.getString("toolbarMenuItem.text")); // NOI18N
        toolbarMenuItem.setEnabled(false);
        toolbarMenuItem.setName("toolbarMenuItem"); // NOI18N
        viewMenu.add(toolbarMenuItem);

        statusMenuItem.setSelected(true);
        statusMenuItem.setText(resourceMap.getString("statusMenuItem.text")); // NOI18N
        statusMenuItem.setEnabled(false);
        statusMenuItem.setName("statusMenuItem"); // NOI18N
        viewMenu.add(statusMenuItem);

        menuBar.add(viewMenu);

        toolsMenu.setText(resourceMap.getString("toolsMenu.text")); // NOI18N
        toolsMenu.setName("toolsMenu"); // NOI18N

        setViewMenuItem.setAction(actionMap.get("setViewQuery")); // NOI18N
        setViewMenuItem.setText(resourceMap.getString("setViewMenuItem.text")); // NOI18N
        setViewMenuItem.setName("setViewMenuItem"); // NOI18N
        toolsMenu.add(setViewMenuItem);

        barChartItem.setAction(actionMap.get("doCharts")); // NOI18N
        barChartItem.setText(resourceMap.getString("barChartItem.text")); // NOI18N
        barChartItem.setName("barChartItem"); // NOI18N
        toolsMenu.add(barChartItem);

        pieChartItem.setAction(actionMap.get("doPieChart")); // NOI18N
        pieChartItem.setText(resourceMap.getString("pieChartItem.text")); // NOI18N
        pieChartItem.setName("pieChartItem"); // NOI18N
        toolsMenu.add(pieChartItem);

        adhocMenuItem.setAction(actionMap.get("adHocQuery")); // NOI18N
        adhocMenuItem.setText(resourceMap.getString("adhocMenuItem.text")); // NOI18N
        adhocMenuItem.setName("adhocMenuItem"); // NOI18N
        toolsMenu.add(adhocMenuItem);

        jSeparator5.setName("jSeparator5"); // NOI18N
        toolsMenu.add(jSeparator5);

        settingsMenuItem.setText(resourceMap.getString("settingsMenuItem.text")); // NOI18N
        settingsMenuItem.setEnabled(false);
        settingsMenuItem.setName("settingsMenuItem"); // NOI18N
        toolsMenu.add(settingsMenuItem);

        menuBar.add(toolsMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        helpMenuItem.setAction(actionMap.get("helpRequest")); // NOI18N
        helpMenuItem.setText(resourceMap.getString("helpMenuItem.text")); // NOI18N
        helpMenuItem.setName("helpMenuItem"); // NOI18N
        helpMenu.add(helpMenuItem);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // Horizontally: the message label stretches, the progress bar keeps its preferred size,
        // the animation label is fixed at 14 pixels wide, and the separator spans the full width.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel, GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addComponent(statusAnimationLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 769, Short.MAX_VALUE)
        );
        // Vertically: the separator sits on top, the message and animation labels share a baseline
        // below it, and a 12-pixel gap closes the bottom.
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                        .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statusMessageLabel)
                            .addComponent(statusAnimationLabel)))
                )
                .addGap(12, 12, 12))
        );

        // FrameView places mainPanel as the frame content, the menu bar at the top and statusPanel
        // along the bottom.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    /**
     * Assigned exactly once, in the constructor after initComponents.
     */
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * The array length sets how many busy icons are loaded and the wrap point of the animation.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Shared by the animation timer, which advances it, and by the "started" branch and
     * setBusy(true), which reset it to 0.
     */
    private int busyIconIndex = 0;
    /**
     * The dialog fields stay null until their menu action first runs, and each dialog is then
     * reused.
     */
    private JDialog aboutBox;
    private JDialog importDialog;
    private JDialog openDBDialog;
    private CreateDB createDBDialog;
    private DirBrowse dirBrowseDialog = null;
    private AdhocQueryDialog adhocQDialog;
    private ExportDB exportDialog;
}
