/*
 * Gives test classes one running copy of the program and the helpers to drive it from the test
 * thread. Component reads and writes go through onEdt, which runs them on the Swing event thread
 * and hands back results or exceptions; clicks and dialog answers are instead queued with
 * invokeLater and followed by an empty onEdt, so a modal dialog they open or close never blocks
 * the test. Lookups walk the component and menu trees by name, and waitFor polls for anything that
 * appears later. The report and database builders write small fixed inputs into each test's
 * temporary folder.
 */
package velvozo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program once per run as its main method does, and drives its windows the way a user
 * would: menu items are clicked, choosers are given a file and approved, option panes answered.
 */
public abstract class ProgramTest {

    /**
     * A fresh folder per test method; report files and databases are created in it and deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, so one program instance serves every test class in the JVM, and state one test
     * changes is still there for the next.
     */
    protected static VelvozoApp app;

    @BeforeClass
    public static void startProgram() throws Exception {
        // Only the first test class to run starts the program; later ones reuse it.
        if (app == null) {
            VelvozoApp.main(new String[0]);
            // Polls until the application instance exists with a main view and its frame is
            // showing, since main may return before that.
            waitFor(() -> started() != null && started().getMainFrame().isShowing());
            app = VelvozoApp.getApplication();
        }
    }

    private static VelvozoApp started() throws Exception {
        return onEdt(() -> {
            // Null until the instance is a VelvozoApp whose main view has been set, so waitFor
            // keeps polling through startup.
            org.jdesktop.application.Application a = org.jdesktop.application.Application.getInstance();
            return (a instanceof VelvozoApp && ((VelvozoApp) a).getMainView() != null) ? (VelvozoApp) a : null;
        });
    }

    protected static <T> T onEdt(Callable<T> work) throws Exception {
        // Already on the event thread, the work runs directly, since invokeAndWait throws when
        // called from there; nested calls such as menuItem inside noDatabase rely on this.
        if (SwingUtilities.isEventDispatchThread()) {
            return work.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // A checked exception from the work is carried back and rethrown on the calling thread; an
        // Error such as a failed assertion is not caught here and reaches the caller wrapped by
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives the condition 20 seconds, checking every 50 ms; an exception from the condition
        // ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Clicks a menu item of the main frame; a modal dialog it opens does not block the caller. */
    protected static void click(String itemName) throws Exception {
        JMenuItem item = menuItem(itemName);
        // Queued rather than run with invokeAndWait because a modal dialog opened by the click
        // keeps the event thread inside doClick; the empty onEdt after it returns once that
        // dialog's own event loop, or the finished click, has run it.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        onEdt(() -> null);
    }

    /**
     * Searches the main menu bar breadth first through menus, popups and items, matching on the
     * component name, so items inside submenus are found too; an unknown name fails with an
     * AssertionError.
     */
    protected static JMenuItem menuItem(String name) throws Exception {
        return onEdt(() -> {
            List<MenuElement> todo = new ArrayList<MenuElement>();
            todo.add(app.getMainFrame().getJMenuBar());
            while (!todo.isEmpty()) {
                MenuElement e = todo.remove(0);
                if (e instanceof JMenuItem && name.equals(((Component) e).getName())) {
                    return (JMenuItem) e;
                }
                for (MenuElement sub : e.getSubElements()) {
                    todo.add(sub);
                }
            }
            throw new AssertionError("no menu item " + name);
        });
    }

    protected static JMenuBar menuBar() {
        return app.getMainFrame().getJMenuBar();
    }

    /** Waits for a showing window of this type holding a component of that type, and returns the component. */
    protected static <T extends Component> T waitForShowing(Class<? extends Window> window, Class<T> part) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // A null name makes find accept the first component of the part type, in
                // depth-first order.
                T c = w.isShowing() && window.isInstance(w) ? find(w, part, null) : null;
                if (c != null) {
                    found.set(c);
                    return true;
                }
            }
            return false;
        }));
        return found.get();
    }

    /**
     * Searches c and its descendants depth first, c itself before its children, and returns the
     * first of the type whose name matches, or any of the type when name is null; null when none
     * matches.
     */
    protected static <T extends Component> T find(Component c, Class<T> type, String name) {
        if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T hit = find(child, type, name);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Gives the showing file chooser this file and approves it, as the user's Open or Save does. */
    protected static void approve(File file) throws Exception {
        JFileChooser chooser = waitForShowing(Window.class, JFileChooser.class);
        // Approving closes the chooser and lets its showDialog return inside the queued click, so
        // this too is queued and then flushed with an empty onEdt.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        onEdt(() -> null);
    }

    protected static void cancelChooser() throws Exception {
        // Dismisses the showing chooser as its Cancel button would, with the same queue-then-flush
        // order as approve.
        JFileChooser chooser = waitForShowing(Window.class, JFileChooser.class);
        SwingUtilities.invokeLater(() -> chooser.cancelSelection());
        onEdt(() -> null);
    }

    /** Answers the showing option pane and returns its message. */
    protected static Object answer(Object input, Object value) throws Exception {
        JOptionPane pane = waitForShowing(Window.class, JOptionPane.class);
        // The message is read before answering, while the pane is still showing.
        Object message = onEdt(() -> pane.getMessage());
        SwingUtilities.invokeLater(() -> {
            // A null input leaves the input value untouched, for panes that only take a button
            // choice.
            if (input != null) {
                pane.setInputValue(input);
            }
            // Setting the value closes the dialog holding the pane; the wait below returns once it
            // is hidden.
            pane.setValue(value);
        });
        waitFor(() -> onEdt(() -> !pane.isShowing()));
        return message;
    }

    /** Clicks OK on the showing alert and returns its text. */
    protected static String closeAlert() throws Exception {
        JTextArea text = waitForShowing(AlertDialog.class, JTextArea.class);
        String said = onEdt(() -> text.getText());
        // The OK button is found by name within the alert's own window, not the main frame.
        JButton ok = find(SwingUtilities.getWindowAncestor(text), JButton.class, "okButton");
        SwingUtilities.invokeLater(() -> ok.doClick(0));
        waitFor(() -> onEdt(() -> !text.isShowing()));
        return said;
    }

    protected static JTable table() {
        return find(app.getMainFrame(), JTable.class, "mainTable");
    }

    protected static String status() throws Exception {
        return onEdt(() -> find(app.getMainFrame(), JLabel.class, "statusMessageLabel").getText());
    }

    /**
     * Copies every cell of the main table as the model returns it, so numbers stay numbers and
     * tests can compare against lists such as Alpha with 3.
     */
    protected static List<List<Object>> rows() throws Exception {
        return onEdt(() -> {
            List<List<Object>> rows = new ArrayList<List<Object>>();
            for (int r = 0; r < table().getRowCount(); r++) {
                List<Object> row = new ArrayList<Object>();
                for (int c = 0; c < table().getColumnCount(); c++) {
                    row.add(table().getValueAt(r, c));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    /** Puts the program back as it starts: no database, and the File and View items enabled. */
    protected static void noDatabase() throws Exception {
        onEdt(() -> {
            // The items are re-enabled here since the program is shared and an earlier test may
            // have changed them.
            app.setBakery(null);
            menuItem("importSheetMenuItem").setEnabled(true);
            menuItem("viewAllMenuItem").setEnabled(true);
            return null;
        });
    }

    /** Opens the file through File > Open database. */
    protected static void openDatabase(File db) throws Exception {
        click("openDbMenuItem");
        approve(db);
        // The status line naming the path is taken as the sign that the open has finished.
        waitFor(() -> status().equals("Database: " + db.getPath()));
    }

    /** A PubIt workbook: a header row, then Alpha (3 sold at 4.99), a blank row and Beta (1 sold at 0.99). */
    protected File pubItReport() throws Exception {
        // Every cell is written as text, numbers included, and the empty row adds no cells,
        // leaving row 2 blank.
        File file = tmp.newFile("pubit.xls");
        jxl.write.WritableWorkbook book = jxl.Workbook.createWorkbook(file);
        jxl.write.WritableSheet sheet = book.createSheet("Sales", 0);
        String[][] cells = {
            {"Date Of Sale", "B&N Identifier", "ISBN", "Title", "List Price", "Currency", "Units Sold", "Units Returned", "Net Units Sold", "Royalty"},
            {"05/14/2011", "BN1", "9780000000001", "Alpha", "4.99", "USD", "3", "0", "3", "9.73"},
            {},
            {"05/15/2011", "BN2", "9780000000002", "Beta", "0.99", "USD", "1", "0", "1", "0.40"}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                sheet.addCell(new jxl.write.Label(c, r, cells[r][c]));
            }
        }
        // jxl writes the workbook out with write before close releases it.
        book.write();
        book.close();
        return file;
    }

    /**
     * A Smashwords tab-separated report: Alpha (2 sold, fees 0.30 and a quoted blank) and Gamma (6 sold, fee 0.20),
     * then a totals line and a blank line.
     */
    protected File smashwordsReport(String name) throws Exception {
        File file = tmp.newFile(name);
        // Fields are tab-separated and mostly quoted; the header has 20 columns, unnamed ones
        // among them, with Sale date last.
        String header = "\"Start\"\t\"Retailer\"\t\"Kind\"\t\"SWID\"\t\"Author\"\t\"Title\"\t\"Format\"\t\"List\"\t\"Units\"\t\"A\"\t\"B\"\t\"Fee1\"\t"
                + "\"smashwords sales report\"\t\"Fee2\"\t\"Fee3\"\t\"Fee4\"\t\"Net\"\t\"Currency\"\t\"C\"\t\"Sale date\"\n";
        // Retailer is unquoted and Fee2 is a quoted empty string, while the other blank fields
        // have nothing between their tabs.
        String alpha = "\"05/01/2011\"\tApple\t\"x\"\t\"SW1\"\t\"Ann\"\t\"Alpha\"\t\"epub\"\t\"4.99\"\t\"2\"\t\t\t\"0.30\"\t\t\"\"\t\t\t\"3.50\"\t\"USD\"\t\t\"2011-05-14 10:20:30\"\n";
        String gamma = "\"05/01/2011\"\tSony\t\"x\"\t\"SW2\"\t\"Ann\"\t\"Gamma\"\t\"epub\"\t\"2.99\"\t\"6\"\t\t\t\"0.20\"\t\t\t\t\t\"2.00\"\t\"USD\"\t\t\"2011-05-20 08:00:00\"\n";
        // A totals line with only its 18th field filled.
        String sum = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\"SUM(Q2:Q3)\"\n";
        java.nio.file.Files.write(file.toPath(), (header + alpha + gamma + sum + "\n").getBytes("UTF-8"));
        return file;
    }

    /** A database holding both reports: PubIt sold Alpha 3 and Beta 1, Smashwords Alpha 2 and Gamma 6. */
    protected File salesDatabase() throws Exception {
        File db = new File(tmp.getRoot(), "sales.db");
        Bakery bakery = Bakery.createBakery(db.getPath());
        // The loaders' constructors do the import; PubIt goes in first, then Smashwords, matching
        // the row order QueriesTest expects.
        new LoadPubIt(bakery, pubItReport().getPath());
        new LoadSmashwords(bakery, smashwordsReport("smashwords.txt").getPath());
        // Closed here; the program opens the file itself afterwards through openDatabase.
        bakery.close();
        return db;
    }
}
