/*
 * Checks the canned query menus, the title view and the ad hoc query dialog against a database
 * holding the two reports from ProgramTest. Each test gets a freshly built copy opened through the
 * File menu, then compares table columns or rows with expected titles and totals.
 */
package velvozo;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class QueriesTest extends ProgramTest {

    private File db;

    @Before
    public void openSales() throws Exception {
        // Built in this test's temporary folder, then opened through the menu as a user would.
        db = salesDatabase();
        openDatabase(db);
    }

    private static List<Object> column(int c) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (List<Object> row : rows()) {
            values.add(row.get(c));
        }
        return values;
    }

    /**
     * Opens the set-view prompt and answers it with this text and OK.
     */
    private static void setTitleView(Object answer) throws Exception {
        click("setViewMenuItem");
        answer(answer, JOptionPane.OK_OPTION);
    }

    @Test
    public void allSalesResetsTheViewAndNamesTheDatabase() throws Exception {
        setTitleView("gam*");
        click("viewAllMenuItem");
        assertEquals("Database: " + db.getPath(), status());
        // Four rows in import order: the PubIt blank row and the Smashwords totals and blank lines
        // add none.
        assertEquals(Arrays.asList("Alpha", "Beta", "Alpha", "Gamma"), column(2));
    }

    @Test
    public void dataSourcesListsEachImportedFile() throws Exception {
        click("datasourceMenuItem");
        assertEquals("vendor", table().getColumnName(1));
        assertEquals(Arrays.asList("PubIt", "Smashwords"), column(1));
    }

    @Test
    public void topSellersPutsTheMostUnitsFirst() throws Exception {
        click("topSellers");
        assertEquals("Quantity", table().getColumnName(1));
        // Units add up per title across both vendors: Alpha 3 + 2 = 5, so Gamma's 6 comes first
        // and Beta's 1 last.
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), column(0));
        assertEquals(Arrays.asList(6, 5, 1), column(1));
    }

    @Test
    public void allTitlesListsEachTitleOnce() throws Exception {
        click("allTitlesMenuItem");
        assertEquals("Total sold", table().getColumnName(2));
        // Titles sorted by name, with the same per-title totals as top sellers.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(0));
        assertEquals(Arrays.asList(5, 1, 6), column(2));
    }

    @Test
    public void titleViewNarrowsByWildcardAndIgnoresEmptyOrCancel() throws Exception {
        setTitleView("AL*");
        // The pattern matches Alpha despite its case; the empty answer and the cancel below both
        // keep this view.
        assertEquals(Arrays.asList("Alpha", "Alpha"), column(2));
        setTitleView("");
        click("setViewMenuItem");
        answer(null, JOptionPane.CANCEL_OPTION);
        assertEquals(Arrays.asList("Alpha", "Alpha"), column(2));
        // Top sellers is limited to the view as well, so only Alpha is left.
        click("topSellers");
        assertEquals(Arrays.asList("Alpha"), column(0));
    }

    private static void adHocQuery(String columns, String condition) throws Exception {
        click("adhocMenuItem");
        // Whichever text field is found first only serves to reach the dialog; both fields are
        // then filled by name.
        JTextField whereField = waitForShowing(AdhocQueryDialog.class, JTextField.class);
        AdhocQueryDialog dialog = (AdhocQueryDialog) SwingUtilities.getWindowAncestor(whereField);
        onEdt(() -> {
            find(dialog, JTextField.class, "columnsField").setText(columns);
            find(dialog, JTextField.class, "whereField").setText(condition);
            return null;
        });
        JButton query = find(dialog, JButton.class, "queryButton");
        SwingUtilities.invokeLater(() -> query.doClick(0));
        // Clicking the query button closes the dialog, so its hiding marks the query as run.
        waitFor(() -> onEdt(() -> !dialog.isShowing()));
    }

    @Test
    public void adHocQueryShowsItsRowsAndAFailingOneChangesNothing() throws Exception {
        adHocQuery("title, netsold", "netsold > 2");
        // Of the four rows only PubIt's Alpha with 3 and Gamma with 6 have netsold above 2.
        assertEquals(Arrays.asList(Arrays.asList("Alpha", 3), Arrays.asList("Gamma", 6)), rows());
        // With an empty condition the table keeps the previous result, as the assert below shows.
        adHocQuery("title, netsold", "");
        assertEquals(Arrays.asList(Arrays.asList("Alpha", 3), Arrays.asList("Gamma", 6)), rows());
    }
}
