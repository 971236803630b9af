/*
 * About box: the application's title, version, vendor, homepage and description, read from the
 * application's resources through VelvozoAboutBox.properties, and a Close button.
 */
package velvozo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The dialog is built entirely in code from the VelvozoAboutBox resource map. Its labels carry
 * component names so they can be found by name, as HelpTest does with appVersion, appHomepage and
 * appDescLabel.
 */
public class VelvozoAboutBox extends javax.swing.JDialog {

    private JButton closeButton;

    public VelvozoAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        // Close becomes the default button only after initComponents has created it, so Enter
        // dismisses the box.
        getRootPane().setDefaultButton(closeButton);
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {
        JLabel appTitleLabel = new JLabel();
        JLabel appDescLabel = new JLabel();
        // Zero rows and two columns make each caption and value pair fill one row. The grid grows
        // as the loop adds labels, giving three rows for three keys, with 12-pixel gaps between
        // columns and 4-pixel gaps between rows.
        JPanel infoPanel = new JPanel(new GridLayout(0, 2, 12, 4));
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(VelvozoApp.class).getContext().getResourceMap(VelvozoAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // Modality is set here because the constructor passes only the parent. Showing the box
        // therefore blocks its caller until the box is closed.
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        appTitleLabel.setFont(resourceMap.getFont("appTitleLabel.font")); // NOI18N
        appTitleLabel.setText(resourceMap.getString("appTitleLabel.text")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        appDescLabel.setText(resourceMap.getString("appDescLabel.text")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        // Each key names a caption and its value: appVersionLabel.text and appVersion.text, etc.
        String[] keys = {"appVersion", "appVendor", "appHomepage"};
        // Only the value label gets a name, and that name is the bare key. The caption labels stay
        // unnamed, so a lookup by appVersion finds the value, not its caption.
        for (String key : keys) {
            infoPanel.add(new JLabel(resourceMap.getString(key + "Label.text"))); // NOI18N
            JLabel value = new JLabel(resourceMap.getString(key + ".text")); // NOI18N
            value.setName(key);
            infoPanel.add(value);
        }

        // No setText is called on closeButton, so its text is whatever the bound closeAboutBox
        // action supplies.
        closeButton.setAction(Application.getInstance(VelvozoApp.class).getContext().getActionMap(VelvozoAboutBox.class, this).get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // The title sits on top, the description in the middle and the caption grid below, all
        // inside a 12-pixel empty border. Close sits under the panel in the content pane's south.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(appTitleLabel, BorderLayout.NORTH);
        panel.add(appDescLabel, BorderLayout.CENTER);
        panel.add(infoPanel, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(closeButton, BorderLayout.SOUTH);

        // pack must run after every label is added, because setResizable(false) gives the user no
        // way to enlarge a box sized too small.
        pack();
    }
}
