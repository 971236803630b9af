/*
 * Export: every booksales row of the open database goes to the approved .xls file through
 * WriteXLS; a failed export is shown in an alert.
 */
package velvozo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class ExportDB extends ChooserDialog {

    public ExportDB(java.awt.Frame parent, boolean modal) {
        super(parent, modal, JFileChooser.SAVE_DIALOG);
    }

    @Override
    protected void fileChosen(String path) {
        try {
            new WriteXLS(VelvozoApp.getApplication().getBakery(), path).write();
            VelvozoApp.getApplication().setStatus(resourceMap.getString("exported.text", path));
        } catch (Exception ex) {
            Logger.getLogger(ExportDB.class.getName()).log(Level.SEVERE, null, ex);
            alert(resourceMap.getString("exportFailed.text", path, ex.getMessage()));
        }
        dispose();
    }
}
