/*
 * Modal message box: a read-only text area that the caller fills through getAlertText, and an OK
 * button that disposes the dialog.
 */
package velvozo;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Nothing in the class writes the message; the caller sets it through getAlertText after
 * construction and before showing the dialog.
 */
public class AlertDialog extends javax.swing.JDialog {

    private JTextArea alertText;
    private JButton okButton;

    public AlertDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Making okButton the default button lets Enter close the alert. It must come after
        // initComponents, because okButton is null until then.
        getRootPane().setDefaultButton(okButton);
    }

    public JTextArea getAlertText() {
        return alertText;
    }

    @Action
    public void closeAlert() {
        dispose();
    }

    private void initComponents() {
        alertText = new JTextArea();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(VelvozoApp.class).getContext().getResourceMap(AlertDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("AlertDialog"); // NOI18N

        // The area is read-only and word-wrapped at four rows by forty columns, so a long message
        // wraps at word boundaries instead of widening the dialog. pack sizes the dialog from
        // these counts.
        alertText.setEditable(false);
        alertText.setColumns(40);
        alertText.setRows(4);
        alertText.setLineWrap(true);
        alertText.setWrapStyleWord(true);
        alertText.setName("alertText"); // NOI18N
        getContentPane().add(alertText, BorderLayout.CENTER);

        // The button's action is looked up by the string closeAlert in this instance's action map.
        // If the method is renamed without changing the string, the button has no action.
        okButton.setAction(Application.getInstance(VelvozoApp.class).getContext().getActionMap(AlertDialog.class, this).get("closeAlert")); // NOI18N
        okButton.setText(resourceMap.getString("okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N
        getContentPane().add(okButton, BorderLayout.SOUTH);

        pack();
    }
}
