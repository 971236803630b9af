/*
 * Checks the main window of the one program instance shared through ProgramTest: its title, menus
 * and status bar, how the table follows the query set on its model, the busy animation, and that
 * exiting ends a separately started program. Tests read and drive Swing components through the
 * inherited helpers, which run that work on the event thread.
 */
package velvozo;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class MainWindowTest extends ProgramTest {

    @Test
    public void startShowsMenusTableAndStatusBar() throws Exception {
        assertEquals("Velvozo", onEdt(() -> app.getMainFrame().getTitle()));
        String[] menus = new String[menuBar().getMenuCount()];
        for (int i = 0; i < menus.length; i++) {
            JMenu menu = menuBar().getMenu(i);
            menus[i] = menu.getText();
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                // JMenu.getItem gives null for an entry that is not a menu item, such as a
                // separator, so only real items must carry non-empty text.
                assertTrue(item == null || (item.getText() != null && !item.getText().isEmpty()));
            }
        }
        assertEquals(Arrays.asList("File", "Edit", "View", "Tools", "Help"), Arrays.asList(menus));
        assertEquals("About...", menuItem("aboutMenuItem").getText());
        assertNotNull(find(app.getMainFrame(), JLabel.class, "statusAnimationLabel").getIcon());
    }

    @Test
    public void viewAllSalesWithNoDatabaseSaysNotOpen() throws Exception {
        // The program is shared with other tests, so the database and menu state they may leave
        // behind is cleared first.
        noDatabase();
        click("viewAllMenuItem");
        assertEquals("Database: <not open>", status());
        assertTrue(table().isVisible());
    }

    @Test
    public void tableShowsWhatSetQueryReturnsAndKeepsItOnFailure() throws Exception {
        // Builds its own database file and points the table's model at it directly, bypassing the
        // menus.
        Bakery bakery = Bakery.createBakery(tmp.newFile("model.db").getPath());
        bakery.addSource("may.xls", "PubIt", "05/01/11", "05/31/11");
        QueryTableModel model = (QueryTableModel) table().getModel();
        onEdt(() -> {
            model.setConnection(bakery.getConn());
            model.setQuery("select filename, vendor from datasource");
            return null;
        });
        assertEquals("filename", table().getColumnName(0));
        assertEquals(Arrays.asList(Arrays.asList("may.xls", "PubIt")), rows());
        // The trailing where makes this statement invalid; the asserts after it show the model
        // keeps the earlier two columns and row rather than clearing them.
        onEdt(() -> { model.setQuery("select * from booksales where "); return null; });
        assertEquals(2, table().getColumnCount());
        assertEquals(Arrays.asList(Arrays.asList("may.xls", "PubIt")), rows());
    }

    @Test
    public void statusBarShowsMessagesAndAnimatesWhileBusy() throws Exception {
        JLabel animation = find(app.getMainFrame(), JLabel.class, "statusAnimationLabel");
        // The idle icon is kept so that the animation shows up as any other icon, and its end as
        // this same object returning.
        javax.swing.Icon idle = onEdt(() -> animation.getIcon());
        onEdt(() -> { app.setStatus("Importing may.xls"); app.setBusy(true); return null; });
        assertEquals("Importing may.xls", status());
        assertTrue(find(app.getMainFrame(), javax.swing.JProgressBar.class, "progressBar").isVisible());
        // The icon changes over time rather than at once, so this polls instead of asserting a
        // single time.
        waitFor(() -> onEdt(() -> animation.getIcon() != idle));
        onEdt(() -> { app.setBusy(false); return null; });
        assertSame(idle, animation.getIcon());
        assertFalse(find(app.getMainFrame(), javax.swing.JProgressBar.class, "progressBar").isVisible());
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        // Exit is driven in a separate process started by CommandLineTest.run, so that its exit
        // code of 0 can be checked within 60 seconds.
        Process program = CommandLineTest.run(tmp.getRoot(), "velvozo.ExitFromMenu");
        assertTrue(program.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, program.exitValue());
    }
}
