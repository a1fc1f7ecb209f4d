/*
 * Builds a Swing dialog for editing a TransferConfiguration: sender and receiver IDs, hotfolder
 * inbox, outbox and ack folders, a test flag, an import folder and three message-handling check
 * boxes. The constructor stores the shared config, builds the widgets in initGUI seeded from it,
 * centres the dialog and then fills the partner combos. OK runs doSetup, which writes every widget
 * back into that same config, sets the OK flag and disposes. Cancel and the close button dispose
 * without writing. setSendMode and useConfigurator reshape the panels, and setup pages use the
 * public widgets and panel getters.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.plugins.xp.PartnerCollector;
import de.callalor.xe.plugins.xp.TransferConfiguration;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The Messenger setup dialog.
 *
 * This modal dialog captures the user input for the <code>Messenger</code>
 * configuration and applies it to the <code>TransferConfiguration</code>.
 *
 */

public class MessengerSetupDialog extends JDialog {

    private final static String BUNDLE_NAME = "properties.de.callalor.xe.plugins.xp.MessengerSetupDialog";

    /**
     * Appended to both combos when partner collection fails. The combos are editable, so if this
     * entry stays selected, doSetup stores this text as an ID.
     */
    private final String MISSINGFILE = "<Partner definition file not found>";

    /**
     * Loaded once when the class initialises. If the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialise.
     */
    private  static ResourceBundle res = ResourceBundle.getBundle(BUNDLE_NAME);
    /**
     * Widgets are public so the setup pages can read and set them directly: PartnersPage selects
     * combo items and OtherPage fills importFolderTextField and the check boxes.
     */
    public  JPanel buttonPanel = new JPanel();
    public  JPanel mainPanel   = new JPanel();
    public  JPanel partnerPanel = new JPanel();
    public  JPanel hotfolderPanel = new JPanel();
    public  JPanel localPanel  = new JPanel();
    public  JPanel checkBoxPanel = new JPanel();
    public  JPanel headerPanel = new JPanel();

    public  JButton okButton   = new JButton();
    public  JButton cancelButton = new JButton();
    public  JLabel senderLabel = new JLabel();
    public  JComboBox senderCombo = new JComboBox();
    public  JLabel receiverLabel = new JLabel();
    public  JComboBox receiverCombo = new JComboBox();
    public  JLabel inboxLabel  = new JLabel();
    public  JTextField inboxTextField = new JTextField();
    public  JLabel outboxLabel = new JLabel();
    public  JTextField outboxTextField = new JTextField();
    public  JButton chooseInboxButton = new JButton();
    public  JButton chooseOutboxButton = new JButton();
    public  JCheckBox testFlagCheckBox = new JCheckBox();
    /**
     * Set true by the OK handler and false by Cancel. Closing the window leaves it unchanged, so
     * it reads false unless OK was pressed.
     */
    public  boolean _okClicked = false;
    /**
     * Shared, not copied: doSetup changes this object in place. It must not be null, because
     * initGUI and populatePartners read from it while the constructor runs.
     */
    public  TransferConfiguration config = null;
    
    public  JLabel ackLabel = new JLabel();
    public  JTextField ackTextField = new JTextField();
    public  JButton chooseAckButton = new JButton();
    public  JLabel importFolderLabel = new JLabel();
    public  JTextField importFolderTextField = new JTextField();
    public  JButton chooseImportFolderButton = new JButton();
    public  JCheckBox openMsgCheckBox = new JCheckBox();
    public  JCheckBox deleteMsgsCheckBox = new JCheckBox();
    public  JCheckBox waitForAckCheckBox = new JCheckBox();
    public  JLabel headerLabel = new JLabel();
    public  JLabel iconLabel = new JLabel();
    /**
     * Added only by useConfigurator, into grid rows that initGUI leaves empty.
     */
    private JSeparator hotfolderSeparator = new JSeparator();
    private JSeparator importSeparator = new JSeparator();

    /**
     * Dialog initialization.
     */
    public MessengerSetupDialog(TransferConfiguration config, Frame parent, boolean modal) {
        super(parent, modal);

        // Must be assigned before initGUI and populatePartners, since both read the config.
        this.config = config;
        initGUI();
        // Runs after initGUI, which sets the dialog size at its end.
        SwingUtility.center(this);
        // Runs last, after initGUI has made the combos editable, so saved IDs that are missing
        // from the partner list can still be selected.
        populatePartners();

    }


    /**
     * Populates the partner combo boxes (sender-/receiver IDs)
     */
    public void populatePartners() {

        String s = null;
        PartnerCollector partners = new PartnerCollector();
        Iterator i = null;

        // Clearing first lets PartnersPage.onOpen call this repeatedly without duplicating
        // entries.
        senderCombo.removeAllItems();
        receiverCombo.removeAllItems();

        try {

            // collect runs before the iterators are fetched. Remote partners fill the receiver
            // combo and local partners fill the sender combo.
            partners.collect();
            i = partners.getRemotePartners();

            while (i.hasNext()) {
                s = (String) i.next();
                receiverCombo.addItem(s);
            }

            i = partners.getLocalPartners();

            while (i.hasNext()) {
                s = (String) i.next();
                senderCombo.addItem(s);
            }
        }
        catch (Exception e) {
            System.out.println("Couldn't parse the partner definition file (partners.xml)! Reason: " + e.getMessage());
            senderCombo.addItem(MISSINGFILE);
            receiverCombo.addItem(MISSINGFILE);
        }

        // Because the combos are editable, setSelectedItem shows the configured ID even when it is
        // not in the list. For example, a sender ID absent from the partner definitions still
        // appears in the editor, and doSetup writes it back unchanged.
        senderCombo.setSelectedItem(config.getSenderId());
        receiverCombo.setSelectedItem(config.getReceiverId());

    }


    /**
     * Builds all panels, fills them from config and wires the button and window listeners. It
     * calls getAbsolutePath on the config's inbox, outbox, ack and import folders, so these must
     * be non-null.
     */
    private void initGUI() {
        
        openMsgCheckBox.setText(res.getString("Open_messages_after_import"));
        openMsgCheckBox.setFont(UserInterface.getInstance().getDialogFont());
        
        testFlagCheckBox.setText(res.getString("Send_message_with_Test_Flag_enabled"));
        testFlagCheckBox.setFont(UserInterface.getInstance().getDialogFont());
        testFlagCheckBox.setSelected(config.isTestFlag());

        // Closing via the title bar goes through closeDialog, which touches neither _okClicked nor
        // the config.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // This pack runs before the panels are attached; the final size comes from setSize at the
        // end of this method.
        pack();
        this.setTitle(res.getString("Configure_Messenger_Support"));
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(headerPanel, BorderLayout.NORTH);
        okButton.setText(res.getString("Ok"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        cancelButton.setText(res.getString("Cancel"));
        mainPanel.setLayout(new GridBagLayout());
 
        // GridBag rows are partnerPanel 0, hotfolderPanel 1 and localPanel 2, whatever the add
        // order. The top two get weighty 0.1 and stretch horizontally; localPanel fills both ways
        // with zero weight.
        mainPanel.add(hotfolderPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(partnerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(localPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        partnerPanel.setLayout(new GridBagLayout());
        partnerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                res.getString("Communication_Partners_Settings"), TitledBorder.LEADING, TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));

        // Labels sit in column 0 with right-aligned text. The combos in column 1 have weightx 0.7,
        // so they take the extra width.
        partnerPanel.add(receiverLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 10, 5, 10), 0, 0));
        partnerPanel.add(senderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        partnerPanel.add(senderCombo, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        partnerPanel.add(receiverCombo, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

        senderLabel.setText(res.getString("Sender_ID"));
        senderLabel.setFont(UserInterface.getInstance().getDialogFont());
        senderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        
        receiverLabel.setText(res.getString("Receiver_ID"));
        receiverLabel.setFont(UserInterface.getInstance().getDialogFont());
        receiverLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        senderCombo.setSelectedItem(config.getSenderId());
        receiverCombo.setSelectedItem(config.getReceiverId());        
        
        hotfolderPanel.setLayout(new GridBagLayout());
        hotfolderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                res.getString("Hotfolder_Adapter_Settings"), TitledBorder.LEADING, TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        hotfolderPanel.setMaximumSize(new Dimension(600, Integer.MAX_VALUE));
         
        // Hotfolder grid: rows 0, 1 and 2 hold inbox, outbox and ack, each as label, field and
        // Choose button in columns 0 to 2. Row 3 stays free for useConfigurator's separator, and
        // row 4 holds the test flag spanning two columns.
        hotfolderPanel.add(chooseAckButton,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 0, 0, 0), 0, 0));
        hotfolderPanel.add(ackTextField,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 10), 0, 0));
        hotfolderPanel.add(chooseOutboxButton,
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 0, 0, 0), 0, 0));
        hotfolderPanel.add(chooseInboxButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        hotfolderPanel.add(inboxLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        hotfolderPanel.add(inboxTextField,
                new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 10), 0, 0));
        hotfolderPanel.add(outboxLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 10, 0, 10), 0, 0));
        hotfolderPanel.add(outboxTextField,
                new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 10), 0, 0));
        hotfolderPanel.add(ackLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 10, 0, 10), 0, 0));
        hotfolderPanel.add(testFlagCheckBox,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 2, 0), 0, 0));
        inboxLabel.setText(res.getString("Inbox"));
        inboxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        inboxLabel.setFont(UserInterface.getInstance().getDialogFont());
        // Fields show absolute paths, so a relative folder in the config is displayed resolved
        // against the current working directory, and doSetup saves that resolved form.
        inboxTextField.setText(config.getInboxFolder().getAbsolutePath());
        inboxTextField.setMaximumSize(new Dimension(500, Integer.MAX_VALUE));
        outboxLabel.setText(res.getString("Outbox"));
        outboxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        outboxLabel.setFont(UserInterface.getInstance().getDialogFont());
        outboxTextField.setText(config.getOutboxFolder().getAbsolutePath());
        outboxTextField.setMaximumSize(new Dimension(500, Integer.MAX_VALUE));
        chooseInboxButton.setText(res.getString("Choose"));
        chooseOutboxButton.setText(res.getString("Choose"));

        // Each Choose button delegates to a handler that opens a directory chooser starting at its
        // field's current text.
        chooseInboxButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooseInboxButtonActionPerformed(evt);
            }
        });
        chooseOutboxButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooseOutboxButtonActionPerformed(evt);
            }
        });
        // Within this class, the OK and Cancel handlers are the only code that sets _okClicked.
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        okButton.setFont(UserInterface.getInstance().getDialogFont());
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        cancelButton.setFont(UserInterface.getInstance().getDialogFont());
        ackLabel.setText(res.getString("Ack_Inbox"));
        ackLabel.setFont(UserInterface.getInstance().getDialogFont());
        ackTextField.setText(config.getAckFolder().getAbsolutePath());
        ackTextField.setMaximumSize(new Dimension(500, Integer.MAX_VALUE));
        chooseAckButton.setText(res.getString("Choose"));
        chooseAckButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooseAckButtonActionPerformed(evt);
            }
        });
        chooseAckButton.setFont(UserInterface.getInstance().getDialogFont());
        chooseAckButton.setMargin(new Insets(2, 6, 2, 6));
        chooseInboxButton.setFont(UserInterface.getInstance().getDialogFont());
        chooseInboxButton.setMargin(new Insets(2, 6, 2, 6));
        chooseOutboxButton.setFont(UserInterface.getInstance().getDialogFont());
        chooseOutboxButton.setMargin(new Insets(2, 6, 2, 6));
        
        localPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res
                .getString("Editor_Settings"), TitledBorder.LEADING, TitledBorder.TOP, new Font("SansSerif",
                Font.PLAIN, 11), new Color(60, 60, 60)));
        localPanel.setLayout(new GridBagLayout());

        // checkBoxPanel is fixed at row 2 across three columns. The import label, field and button
        // use RELATIVE placement, and row 1 is where useConfigurator later puts importSeparator.
        // Only the field has weightx, so it absorbs extra width.
        localPanel.add(checkBoxPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        localPanel.add(importFolderLabel,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        localPanel.add(importFolderTextField,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.1, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        localPanel.add(chooseImportFolderButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        importFolderLabel.setText(res.getString("Import_to"));
        importFolderLabel.setFont(UserInterface.getInstance().getDialogFont());
        importFolderTextField.setText(config.getImportFolder().getAbsolutePath());
        chooseImportFolderButton.setText(res.getString("Choose"));
        chooseImportFolderButton.setFont(UserInterface.getInstance().getDialogFont());
        chooseImportFolderButton.setMargin(new Insets(2, 6, 2, 6));
        chooseImportFolderButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooseImportFolderButtonActionPerformed(evt);
            }
        });

        deleteMsgsCheckBox.setText(res.getString("Delete_messages_in_hotfolder__s_inbox_folder_after_import"));
        deleteMsgsCheckBox.setFont(UserInterface.getInstance().getDialogFont());
        deleteMsgsCheckBox.setSelected(config.isDeleteMsgs());

        waitForAckCheckBox.setText(res.getString("Wait_for_ack"));
        waitForAckCheckBox.setFont(UserInterface.getInstance().getDialogFont());
        waitForAckCheckBox.setSelected(config.isWait4Ack());

        openMsgCheckBox.setSelected(config.isOpenMsgs());
        // Default arrangement: open at the west, delete in the centre, wait-for-ack below.
        // useConfigurator swaps in a vertical BoxLayout.
        checkBoxPanel.setLayout(new BorderLayout());
        checkBoxPanel.add(openMsgCheckBox, BorderLayout.WEST);
        checkBoxPanel.add(deleteMsgsCheckBox, BorderLayout.CENTER);
        checkBoxPanel.add(waitForAckCheckBox, BorderLayout.SOUTH);

        headerPanel.setLayout(new BorderLayout());
        // White header holding a title and an icon label that stays empty until setSendMode sets
        // an image.
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel, BorderLayout.CENTER);
        headerPanel.add(iconLabel, BorderLayout.EAST);
        headerPanel.add(new JSeparator(), BorderLayout.SOUTH);
        headerLabel.setText(res.getString("Setup_the_X/P_integration"));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setFont(new Font("Dialog", Font.BOLD, 16));

        iconLabel.setText("");
        iconLabel.setBackground(Color.WHITE);
        // Editable combos let the user type an ID that is not in the partner list, and let
        // setSelectedItem select values absent from it. At this point the combos are still empty;
        // populatePartners fills them after initGUI.
        senderCombo.setEditable(true);
        receiverCombo.setEditable(true);
        senderCombo.setFont(UserInterface.getInstance().getDialogFont());
        receiverCombo.setFont(UserInterface.getInstance().getDialogFont());
        
        // Final size is the preferred size with every component attached.
        setSize(getPreferredSize());
    }

    /**
     * Close the dialog
     */
    final void closeDialog(WindowEvent evt) {

        setVisible(false);
        dispose();
    }

    /**
     * For a modal dialog, setVisible(true) returns once the dialog is hidden or disposed, so
     * callers read this afterwards to learn whether the config was written.
     */
    public boolean okClicked() {
        return _okClicked;
    }


    /**
     * Turns the dialog into a send form: OK is relabelled, the editor settings panel is removed, a
     * classpath icon and header text are set, and the dialog is resized. localPanel's widgets
     * still exist, so doSetup keeps writing their config-seeded values.
     */
    public void setSendMode() {

        okButton.setText(res.getString("Send"));
        mainPanel.remove(localPanel);
        ClassLoader classLoader = getClass().getClassLoader();
        iconLabel.setIcon(new ImageIcon(classLoader.getResource("images/de/callalor/xe/plugins/xp/sendmail.jpg")));
        headerLabel.setText(res.getString("Send_a_document"));
        this.setSize(this.getPreferredSize());
    }


    /**
     * Copies every widget into the shared config, whichever page or mode is in use, and turns
     * folder texts into File objects exactly as typed. Both combos must have a selected item,
     * since toString is called on it; for an editable combo this is the typed or chosen text.
     */
    public void doSetup() {

        config.setInboxFolder(new File(inboxTextField.getText()));
        config.setOutboxFolder(new File(outboxTextField.getText()));
        config.setAckFolder(new File(ackTextField.getText()));
        config.setReceiverId(receiverCombo.getSelectedItem().toString());
        config.setSenderId(senderCombo.getSelectedItem().toString());
        config.setTestFlag(testFlagCheckBox.isSelected());
        config.setImportFolder(new File(importFolderTextField.getText()));
        config.setOpenMsgs(openMsgCheckBox.isSelected());
        config.setDeleteMsgs(deleteMsgsCheckBox.isSelected());
        config.setWait4Ack(waitForAckCheckBox.isSelected());
    }


    public void okButtonActionPerformed(ActionEvent evt) {

        // The flag is set before doSetup, so it is already true if writing the config throws.
        _okClicked = true;
        doSetup();
        this.dispose();
    }


    public void cancelButtonActionPerformed(ActionEvent evt) {

        // Disposes without calling doSetup, so the config keeps its earlier values.
        _okClicked = false;
        this.dispose();
    }


    /**
     * Opens a directory-only chooser starting at the current field text and writes the chosen
     * absolute path back only on approval. A cancelled chooser leaves the field as it was.
     */
    public void chooseAckButtonActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser(ackTextField.getText());

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ackTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }


    /**
     * Same pattern as the ack handler, applied to the inbox field.
     */
    public void chooseInboxButtonActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser(inboxTextField.getText());

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            inboxTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }


    /**
     * Same pattern as the ack handler, applied to the outbox field.
     */
    public void chooseOutboxButtonActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser(outboxTextField.getText());

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            outboxTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }


    /**
     * Same pattern as the ack handler, applied to the import folder field.
     */
    public void chooseImportFolderButtonActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser(importFolderTextField.getText());

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            importFolderTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Removes the panel borders, adds separators and stacks the check boxes vertically.
     *
     */
    public void useConfigurator() {

        partnerPanel.setBorder(null);
        localPanel.setBorder(null);
        hotfolderPanel.setBorder(null);
        // The separators go into the rows initGUI left empty: row 1 of localPanel and row 3 of
        // hotfolderPanel, each spanning three columns.
        localPanel.add(importSeparator, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        hotfolderPanel.add(hotfolderSeparator, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        // BoxLayout ignores the BorderLayout region constraints, so the three check boxes stack
        // top to bottom in add order: open, delete, then wait for ack.
        checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
    }


    /**
     * Getters return the live panels. A Swing component has only one parent, so adding a panel to
     * another container takes it out of mainPanel.
     */
    public JPanel getHotfolderPanel() {

        return hotfolderPanel;

    }


    public JPanel getLocalPanel() {

        return localPanel;

    }


    public JPanel getMainPanel() {

        return mainPanel;

    }


    public JPanel getPartnerPanel() {

        return partnerPanel;

    }
}
