/*
 * New database: the view shows only this dialog's chooser. An approved file name becomes a new
 * Velvozo database through Bakery.createBakery, and the application holds it from then on.
 */
package velvozo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class CreateDB extends ChooserDialog {

    public CreateDB(java.awt.Frame parent, boolean modal) {
        super(parent, modal, JFileChooser.SAVE_DIALOG);
    }

    public JFileChooser getChooser() {
        return chooser;
    }

    @Override
    protected void fileChosen(String path) {
        try {
            VelvozoApp.getApplication().setBakery(Bakery.createBakery(path));
        } catch (Exception ex) {
            Logger.getLogger(CreateDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        dispose();
    }
}
