/*
 * Import: loads an approved vendor report into the open database with the loader for its type.
 * A file is refused when no database is open, when it is loaded already, or when the program has
 * no loader for its type. The load runs off the event thread while the rotor turns; when it ends
 * the rotor shows its check mark, a failed load is shown in an alert, and the dialog disposes
 * itself.
 */
package velvozo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class Import extends ChooserDialog {

    private RotorPanel rotorPanel;
    private boolean imported;

    public Import(java.awt.Frame parent, boolean modal) {
        super(parent, modal, JFileChooser.OPEN_DIALOG);
        rotorPanel = new RotorPanel();
        rotorPanel.setPreferredSize(new Dimension(32, 32));
        getContentPane().add(rotorPanel, BorderLayout.EAST);
        pack();
    }

    /**
     * True when the dialog's last showing loaded a report.
     */
    public boolean isImported() {
        return imported;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            imported = false;
        }
        super.setVisible(visible);
    }

    @Override
    protected void fileChosen(String path) {
        Bakery bakery = VelvozoApp.getApplication().getBakery();
        try {
            if (bakery == null) {
                alert(resourceMap.getString("noDatabase.text"));
            } else if (bakery.isLoaded(path)) {
                alert(resourceMap.getString("alreadyLoaded.text", path));
            } else {
                String type = DataFile.getType(path);
                if (type.equals(DataFile.PUBIT) || type.equals(DataFile.SMASHWORDS)) {
                    load(bakery, path, type);
                    return;
                }
                alert(resourceMap.getString("cannotImport.text", path, type));
            }
        } catch (Exception ex) {
            Logger.getLogger(Import.class.getName()).log(Level.SEVERE, null, ex);
        }
        dispose();
    }

    private void load(final Bakery bakery, final String path, final String type) {
        VelvozoApp.getApplication().setStatus(resourceMap.getString("importing.text", path));
        VelvozoApp.getApplication().setBusy(true);
        rotorPanel.setDone(false);
        final Timer rotorTimer = new Timer(100, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                rotorPanel.increment();
                rotorPanel.repaint();
            }
        });
        rotorTimer.start();
        new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                if (type.equals(DataFile.PUBIT)) {
                    new LoadPubIt(bakery, path);
                } else {
                    new LoadSmashwords(bakery, path);
                }
                return null;
            }

            @Override
            protected void done() {
                rotorTimer.stop();
                rotorPanel.setDone(true);
                rotorPanel.repaint();
                try {
                    get();
                    imported = true;
                } catch (Exception ex) {
                    alert(resourceMap.getString("importFailed.text", path, ex.getCause().getMessage()));
                }
                dispose();
            }
        }.execute();
    }
}
