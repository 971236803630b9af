/*
 * Modal Swing dialog that collects a column list and a filter condition, joins them into a select
 * over the booksales table and passes that text to a QueryTableModel. The query button stays
 * disabled until setQueryTableModel supplies a non-null model, so performQueryAndClose is only
 * reachable once a model exists. initComponents builds the widgets, takes their texts and fonts
 * from the application resource map and binds the two buttons to the @Action methods by name. Both
 * actions end by disposing the dialog.
 */
package velvozo;

import org.jdesktop.application.Action;

/**
 * Owner frame and modality are passed straight to JDialog; when modal, setVisible(true) blocks the
 * caller until one of the actions disposes the dialog.
 */
public class AdhocQueryDialog extends javax.swing.JDialog {
	/**
	 * Receives the built query text; it stays null until setQueryTableModel is called with a
	 * model.
	 */
	QueryTableModel myQtm;
    /** Creates new form AdhocQueryDialog */
    public AdhocQueryDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Components must exist before the constructor touches the buttons and labels below, so
        // this call has to come first.
        initComponents();
        cancelButton.setEnabled(true);
        myQtm = null;
        // Disabled here because there is no model yet; setQueryTableModel is the only place that
        // turns it on.
        queryButton.setEnabled(false);
        // Pressing Enter triggers cancel rather than running the query, so a stray keystroke does
        // not submit partly typed text.
        getRootPane().setDefaultButton(cancelButton);
        this.selectLabel.setVisible(true);
        this.fromLabel.setVisible(true);
        this.whereLabel.setVisible(true);
    }
    
    /**
     * Enables the query button only for a non-null model; passing null leaves the button in
     * whatever state it was already in.
     */
    public void setQueryTableModel(QueryTableModel qtm) {
    	myQtm = qtm;
    	if (myQtm != null)
    		queryButton.setEnabled(true);
    }
    
    @Action
    public void closeQueryDialog() {
    	// Releases the dialog's window resources; with a modal dialog this also returns control to
    	// whoever called setVisible(true).
    	this.dispose();
    }
    
    @Action
    public void performQueryAndClose() {
    	// Both buttons are disabled while the model receives the query text and enabled again
    	// afterwards, so a second click cannot start another query in the meantime.
    	queryButton.setEnabled(false);
    	cancelButton.setEnabled(false);
    	// Text is joined verbatim with no quoting: columns "title, netsold" and condition "netsold
    	// > 5" give "select title, netsold from booksales where netsold > 5". An empty condition
    	// leaves the statement ending in "where ".
    	String queryStr = "select ";
    	queryStr += columnsField.getText();
    	queryStr += " from booksales where ";
    	queryStr += whereField.getText();
    	// Echoes the exact statement text to standard output before it is handed on.
    	System.out.println("query is: '" + queryStr + "'");
    	// Relies on myQtm being non-null, which holds because the button bound to this action is
    	// only enabled once a model has been set.
    	myQtm.setQuery(queryStr);
    	queryButton.setEnabled(true);
    	cancelButton.setEnabled(true);
    	this.dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        adhocLabel = new javax.swing.JLabel();
        enterQueryLabel = new javax.swing.JLabel();
        warningLabel = new javax.swing.JLabel();
        selectLabel = new javax.swing.JLabel();
        columnsField = new javax.swing.JTextField();
        fromLabel = new javax.swing.JLabel();
        whereLabel = new javax.swing.JLabel();
        whereField = new javax.swing.JTextField();
        queryButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window from the title bar disposes the dialog just as the cancel action
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N
        setResizable(false);

        // Copies the dialog's own size limits to the panel as they stand at this point, before
        // pack has run.
        jPanel1.setMaximumSize(getMaximumSize());
        jPanel1.setMinimumSize(getMinimumSize());
        jPanel1.setName("jPanel1"); // NOI18N

        // Label texts, fonts and the initial contents of both text fields come from the resources
        // registered for this class under the VelvozoApp application, so the visible wording is
        // not in this code.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getResourceMap(AdhocQueryDialog.class);
        adhocLabel.setFont(resourceMap.getFont("adhocLabel.font")); // NOI18N
        adhocLabel.setText(resourceMap.getString("adhocLabel.text")); // NOI18N
        adhocLabel.setName("adhocLabel"); // NOI18N

        enterQueryLabel.setText(resourceMap.getString("enterQueryLabel.text")); // NOI18N
        enterQueryLabel.setName("enterQueryLabel"); // NOI18N

        warningLabel.setFont(resourceMap.getFont("warningLabel.font")); // NOI18N
        warningLabel.setText(resourceMap.getString("warningLabel.text")); // NOI18N
        warningLabel.setName("warningLabel"); // NOI18N

        selectLabel.setText(resourceMap.getString("selectLabel.text")); // NOI18N
        selectLabel.setName("selectLabel"); // NOI18N
        // Makes the label paint its own background, as are the other two clause labels.
        selectLabel.setOpaque(true);

        columnsField.setText(resourceMap.getString("columnsField.text")); // NOI18N
        columnsField.setName("columnsField"); // NOI18N

        fromLabel.setText(resourceMap.getString("fromLabel.text")); // NOI18N
        fromLabel.setName("fromLabel"); // NOI18N
        fromLabel.setOpaque(true);

        whereLabel.setText(resourceMap.getString("whereLabel.text")); // NOI18N
        whereLabel.setName("whereLabel"); // NOI18N
        whereLabel.setOpaque(true);

        whereField.setText(resourceMap.getString("whereField.text")); // NOI18N
        whereField.setName("whereField"); // NOI18N

        // The action map is built from this instance's @Action methods, and the keys must match
        // those method names exactly. Renaming a method without changing its key leaves the button
        // with no action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getActionMap(AdhocQueryDialog.class, this);
        queryButton.setAction(actionMap.get("performQueryAndClose")); // NOI18N
        // Set after setAction so that the resource text replaces whatever name the action itself
        // supplied.
        queryButton.setText(resourceMap.getString("queryButton.text")); // NOI18N
        queryButton.setName("queryButton"); // NOI18N

        cancelButton.setAction(actionMap.get("closeQueryDialog")); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Two overlapping parallel groups: the form block is indented 98 and 64 pixels from the
        // left edge, while the heading label sits in its own group at the normal container inset.
        // The column field is allowed to stretch up to Short.MAX_VALUE from a 376-pixel default.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(98, 98, 98)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(warningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 323, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(enterQueryLabel)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(64, 64, 64)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(whereField, javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(fromLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(whereLabel))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(selectLabel)
                                    .addComponent(queryButton))
                                .addGap(210, 210, 210)
                                .addComponent(cancelButton))
                            .addComponent(columnsField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))))
                .addContainerGap(73, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(adhocLabel)
                    .addContainerGap(376, Short.MAX_VALUE))
            )
        );
        // Stacks the prompt, warning, select label, column field (30 pixels high), the from and
        // where labels, the condition field (34 pixels high) and the buttons top to bottom. The
        // heading is placed separately, 39 pixels from the top.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(46, 46, 46)
                .addComponent(enterQueryLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(warningLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnsField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fromLabel)
                    .addComponent(whereLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(whereField, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(queryButton))
                .addContainerGap(56, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(39, 39, 39)
                    .addComponent(adhocLabel)
                    .addContainerGap(245, Short.MAX_VALUE))
            )
        );

        // The content pane holds only the panel, which has a default width of 513 and a fixed
        // height of 306, with a gap of at least 37 pixels below it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 306, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(37, Short.MAX_VALUE))
        );

        // Sizes the dialog to its components' preferred sizes; because the dialog is not
        // resizable, this size is final.
        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone launcher that builds the dialog on the event thread. No model is set, so the
        // query button stays disabled in this mode.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A throwaway frame serves as owner so that the modal dialog has a parent.
                AdhocQueryDialog dialog = new AdhocQueryDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Ends the whole process when the window is closed, which only makes sense
                        // when the dialog is run on its own.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private javax.swing.JLabel adhocLabel;
    private javax.swing.JButton cancelButton;
    /**
     * Its text becomes the select list of the generated statement.
     */
    private javax.swing.JTextField columnsField;
    private javax.swing.JLabel enterQueryLabel;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton queryButton;
    private javax.swing.JLabel selectLabel;
    private javax.swing.JLabel warningLabel;
    /**
     * Its text becomes everything after "where" in the generated statement.
     */
    private javax.swing.JTextField whereField;
    private javax.swing.JLabel whereLabel;
}
