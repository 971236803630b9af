/*
 * Open database: an approved file is opened with Bakery.openBakery, and the result goes to the
 * application. A file that is not a Velvozo database gives null, which an alert tells the user.
 */
package velvozo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class OpenDB extends ChooserDialog {

    public OpenDB(java.awt.Frame parent, boolean modal) {
        super(parent, modal, JFileChooser.OPEN_DIALOG);
    }

    @Override
    protected void fileChosen(String path) {
        Bakery bakery = null;
        try {
            bakery = Bakery.openBakery(path);
        } catch (Exception ex) {
            Logger.getLogger(OpenDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        VelvozoApp.getApplication().setBakery(bakery);
        if (bakery == null) {
            alert(resourceMap.getString("notVelvozo.text", path));
        }
        dispose();
    }
}
