/*
 * Drives the New and Open database menu items against the running program. Each test then checks
 * which database the application holds, the file on disk, the grid and which menu items are
 * enabled.
 */
package velvozo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DatabaseTest extends ProgramTest {

    @Test
    public void newDatabaseIsMadeAndItsSourcesCanBeViewed() throws Exception {
        File db = new File(tmp.getRoot(), "new.db");
        click("newDbMenuItem");
        approve(db);
        // Creation finishes independently of the test thread, so the test polls on the event
        // thread until the held database's name equals the chosen path.
        waitFor(() -> onEdt(() -> app.getBakery() != null && db.getPath().equals(app.getBakery().getDbName())));
        assertTrue(db.isFile());
        click("datasourceMenuItem");
        // A fresh database's data-source view has a filename column and no rows.
        assertEquals("filename", table().getColumnName(0));
        assertEquals(0, table().getRowCount());
        assertTrue(menuItem("importSheetMenuItem").isEnabled());
    }

    @Test
    public void newDatabaseCancelledChangesNothing() throws Exception {
        Bakery before = onEdt(() -> app.getBakery());
        click("newDbMenuItem");
        cancelChooser();
        // assertSame requires the very same held object, or null, after the cancel, not an equal
        // or reopened one.
        assertSame(before, onEdt(() -> app.getBakery()));
    }

    @Test
    public void openDatabaseShowsItsSales() throws Exception {
        File db = salesDatabase();
        openDatabase(db);
        // The sales fixture fills the grid with 15 columns and 4 rows.
        assertEquals(15, table().getColumnCount());
        assertEquals(4, table().getRowCount());
        assertTrue(menuItem("exportMenuItem").isEnabled());
    }

    @Test
    public void openRefusesAFileThatIsNotAVelvozoDatabase() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "just some notes\n".getBytes("UTF-8"));
        click("openDbMenuItem");
        approve(text);
        assertTrue(closeAlert().contains("not a Velvozo database"));
        // Menu state changes only after the alert, so it is polled. Every database-dependent item
        // must then be disabled.
        waitFor(() -> onEdt(() -> !menuItem("importSheetMenuItem").isEnabled()));
        assertNull(onEdt(() -> app.getBakery()));
        for (String item : Arrays.asList("exportMenuItem", "viewAllMenuItem", "datasourceMenuItem", "topSellers", "allTitlesMenuItem")) {
            assertFalse(item, menuItem(item).isEnabled());
        }
    }
}
