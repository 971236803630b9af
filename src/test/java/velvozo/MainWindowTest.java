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
                assertTrue(item == null || (item.getText() != null && !item.getText().isEmpty()));
            }
        }
        assertEquals(Arrays.asList("File", "Edit", "View", "Tools", "Help"), Arrays.asList(menus));
        assertEquals("About...", menuItem("aboutMenuItem").getText());
        assertNotNull(find(app.getMainFrame(), JLabel.class, "statusAnimationLabel").getIcon());
    }

    @Test
    public void viewAllSalesWithNoDatabaseSaysNotOpen() throws Exception {
        noDatabase();
        click("viewAllMenuItem");
        assertEquals("Database: <not open>", status());
        assertTrue(table().isVisible());
    }

    @Test
    public void tableShowsWhatSetQueryReturnsAndKeepsItOnFailure() throws Exception {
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
        onEdt(() -> { model.setQuery("select * from booksales where "); return null; });
        assertEquals(2, table().getColumnCount());
        assertEquals(Arrays.asList(Arrays.asList("may.xls", "PubIt")), rows());
    }
}
