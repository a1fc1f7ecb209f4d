/*
 * Shows a dialog that lists the parsed messages of the configured inbox folder and lets the user
 * pick some to import. The constructor builds the table model from the TransferConfiguration and
 * then lays out the widgets. The Import button or a double click records the selected entries,
 * writes both checkbox states back into the configuration and disposes the dialog. Callers then
 * read okClicked and getSelectedMessages to learn the outcome.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.plugins.xp.TransferConfiguration;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * ImportMessagesDialog.java
 */

public class ImportMessagesDialog extends javax.swing.JDialog
{
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.ImportMessagesDialog");
    
    private javax.swing.JPanel mainPanel = new javax.swing.JPanel();
    private javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
    private JButton importButton = new JButton();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();
    private JPanel headerPanel = SwingUtility.createHeaderPanel(res.getString("Select_the_messages_you_want_to_import_from_inbox_folder"), getClass(), "images/de/callalor/xe/plugins/xp/receivemail.jpg");
    private JLabel headerLabel = new JLabel();
    private JPanel subMainPanel = new JPanel();
    private JCheckBox deleteMsgsCheckBox = new JCheckBox();
    private JPanel tablePanel = new JPanel();
    private JPanel innerTablePanel = new JPanel();
    private JTable messagesTable = null;
    private JScrollPane scrollPane = new JScrollPane();
    private JCheckBox openMsgCheckBox = new JCheckBox();
    /**
     * This stays false unless the import handler ran, so closing the window or pressing Cancel
     * leaves it false.
     */
    private boolean _okClicked = false;
    /**
     * Only storeSelectedMessages fills this list; each import call appends to it and nothing
     * clears it.
     */
    private Vector selectedMessages = new Vector();
    private TransferConfiguration config = null;
    private JLabel iconLabel = new JLabel();

public ImportMessagesDialog(TransferConfiguration config, java.awt.Frame frame, boolean modal)
{
    super(frame, modal);
    this.config = config;
    // The model reads the inbox folder once here, so the table shows a snapshot taken when the
    // dialog is built.
    MessageTableModel model = new MessageTableModel(config);
    this.messagesTable = new JTable(model);
    // The table must exist before initGUI, which puts it into the scroll pane. Column sizing runs
    // after the table has been placed.
    initGUI();
    SwingUtility.center(this);
    SwingUtility.optimizeTableColumnSize(this.messagesTable);
}

private void initGUI() 
{
    this.deleteMsgsCheckBox.setText(res.getString("Delete_messages_in_Hotfolder__s_inbox_folder_after_import"));
    this.deleteMsgsCheckBox.setMargin(new Insets(2, 12, 2, 2));
    this.deleteMsgsCheckBox.setBorderPainted(false);
    this.deleteMsgsCheckBox.setBorderPaintedFlat(false);
    this.deleteMsgsCheckBox.setContentAreaFilled(true);
    this.deleteMsgsCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
    this.deleteMsgsCheckBox.setFont(UserInterface.getInstance().getDialogFont());
    this.openMsgCheckBox.setText(res.getString("Open_messages_after_import"));
    addWindowListener(new WindowAdapter()
    {
        public void windowClosing(WindowEvent e)
        {
            closeDialog(e);
        }
    });
    this.pack();
    
    setTitle(res.getString("Import_Messages"));
    setBounds(new Rectangle(0, 0, 560, 338));
    // setSize overrides the height given by setBounds, leaving 560 by 300 before the constructor
    // centers the dialog.
    setSize(new Dimension(560, 300));
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
    getContentPane().add(headerPanel, BorderLayout.NORTH);
    
    
    
    importButton.setText(res.getString("Import"));
    importButton.setFont(UserInterface.getInstance().getDialogFont());
    buttonPanel.add(importButton);
    buttonPanel.add(cancelButton);
    cancelButton.setText(res.getString("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent event) 
        {
            cancelButtonActionPerformed(event);
        }
    });
    cancelButton.setFont(UserInterface.getInstance().getDialogFont());
    importButton.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent event) 
        {
            importButtonActionPerformed(event);
        }
    });
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(subMainPanel, BorderLayout.SOUTH);
    mainPanel.add(tablePanel, BorderLayout.CENTER);
    this.openMsgCheckBox.setFont(UserInterface.getInstance().getDialogFont());
    // Both checkboxes start from the flags stored in the configuration, so the last choice is
    // offered again.
    this.openMsgCheckBox.setSelected(this.config.isOpenMsgs());
    this.deleteMsgsCheckBox.setSelected(this.config.isDeleteMsgs());
    subMainPanel.setLayout(new FlowLayout());
    this.subMainPanel.add(this.openMsgCheckBox);
    this.subMainPanel.add(this.deleteMsgsCheckBox);
    tablePanel.setLayout(new GridBagLayout());
    tablePanel.add(innerTablePanel, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
    innerTablePanel.setLayout(new BorderLayout());
    innerTablePanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
    this.scrollPane.getViewport().add(this.messagesTable);
    innerTablePanel.add(this.scrollPane, BorderLayout.CENTER);
    
    iconLabel.setBackground(Color.WHITE);
    iconLabel.setText("");
    ClassLoader loader = this.getClass().getClassLoader();
    iconLabel.setIcon(new ImageIcon(loader.getResource("images/de/callalor/xe/plugins/xp/receivemail.jpg")));
    
    // a double click imports the selected messages
	this.messagesTable.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() >= 2) {
				// The import handler does not use its event, so null is passed. The first click of
				// a double click has normally already selected the row under the pointer, so that
				// row is imported.
				importButtonActionPerformed(null);
			}
		}
	});
    
}

/**
 * The iterator holds entries only after an import; before one, or after Cancel, it is empty.
 */
public Iterator getSelectedMessages()
{
    return this.selectedMessages.iterator();
}

private void storeSelectedMessages()
{
    // These are view row indices passed straight to the model. That works because no sorter or
    // filter is set on the table, so view row n is model row n. With no row selected the list
    // stays empty, although okClicked still becomes true.
    int[] selectedRows = this.messagesTable.getSelectedRows();
    MessageTableModel model = (MessageTableModel)this.messagesTable.getModel();
    for (int i = 0; i < selectedRows.length; i++)
    {
        this.selectedMessages.add(model.getEntry(selectedRows[i]));
    }
}

final void closeDialog(WindowEvent e) 
{
    this.setVisible(false);
    this.dispose();
}

public void cancelButtonActionPerformed(java.awt.event.ActionEvent event) 
{
    // The configuration flags are left unchanged on cancel.
    this._okClicked = false;
    this.dispose();
}
public void importButtonActionPerformed(java.awt.event.ActionEvent event) 
{
    // The selection is read before dispose. The checkbox states are saved to the configuration
    // only on this path, so Cancel leaves them as they were.
    this._okClicked = true; 
    storeSelectedMessages();
    this.config.setOpenMsgs(this.openMsgCheckBox.isSelected());
    this.config.setDeleteMsgs(this.deleteMsgsCheckBox.isSelected());
    this.dispose();
}

public boolean okClicked()
{
    return this._okClicked;
}
}
