/*
 * Opens the About box and the Help message from the menu, checks their resource-driven text, and
 * closes each one.
 */
package velvozo;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HelpTest extends ProgramTest {

    @Test
    public void aboutBoxShowsTheApplicationsResourcesAndCloses() throws Exception {
        click("aboutMenuItem");
        JButton close = waitForShowing(VelvozoAboutBox.class, JButton.class);
        VelvozoAboutBox box = (VelvozoAboutBox) SwingUtilities.getWindowAncestor(close);
        assertEquals("About: Velvozo 0.3.0", box.getTitle());
        assertEquals("0.3.0", find(box, JLabel.class, "appVersion").getText());
        assertEquals("http://crumbsite.example", find(box, JLabel.class, "appHomepage").getText());
        assertTrue(find(box, JLabel.class, "appDescLabel").getText().contains("e-book vendors"));
        assertEquals("Close", close.getText());
        // The click is queued on the event thread with no press delay. Closing therefore happens
        // later, which is why isShowing is polled there.
        SwingUtilities.invokeLater(() -> close.doClick(0));
        waitFor(() -> onEdt(() -> !box.isShowing()));
    }

    @Test
    public void helpShowsItsMessage() throws Exception {
        click("helpMenuItem");
        // The string that answer returns after OK must begin with the help system apology.
        assertTrue(((String) answer(null, JOptionPane.OK_OPTION)).startsWith("Sorry, the help system"));
    }
}
