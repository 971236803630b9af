/*
 * Base of the dialogs that hold one file chooser: New database, Open database, Import and Export.
 * An approved file goes to fileChosen, which ends by disposing the dialog; cancel just disposes it.
 * The dialog's title comes from the subclass's own resources under Form.title.
 */
package velvozo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

abstract class ChooserDialog extends javax.swing.JDialog {

    protected JFileChooser chooser;
    protected ResourceMap resourceMap;
    private JButton approveButton;

    ChooserDialog(java.awt.Frame parent, boolean modal, int dialogType) {
        super(parent, modal);
        initComponents(dialogType);
    }

    /**
     * Acts on the file the user approved.
     */
    protected abstract void fileChosen(String path);

    /**
     * Shows text in a modal AlertDialog over this one.
     */
    protected void alert(String text) {
        AlertDialog alert = new AlertDialog(VelvozoApp.getApplication().getMainFrame(), true);
        alert.setLocationRelativeTo(this);
        alert.getAlertText().setText(text);
        VelvozoApp.getApplication().show(alert);
    }

    /**
     * The chooser clears the dialog's default button once a file is approved; it is set again so
     * that Enter approves each time the reused dialog is shown.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            getRootPane().setDefaultButton(approveButton);
        }
        super.setVisible(visible);
    }

    private void chooserActionPerformed(ActionEvent evt) {
        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            fileChosen(chooser.getSelectedFile().getPath());
        } else {
            dispose();
        }
    }

    private void initComponents(int dialogType) {
        chooser = new JFileChooser();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        resourceMap = Application.getInstance(VelvozoApp.class).getContext().getResourceMap(getClass());
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName(getClass().getSimpleName()); // NOI18N

        chooser.setDialogType(dialogType);
        chooser.setDialogTitle(getTitle());
        chooser.setName("chooser"); // NOI18N
        chooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooserActionPerformed(evt);
            }
        });
        getContentPane().add(chooser, BorderLayout.CENTER);
        approveButton = getRootPane().getDefaultButton();

        pack();
    }
}
