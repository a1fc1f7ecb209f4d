/*
 * Swing dialog that waits for, and then shows, the acknowledgement of a message sent through a
 * HotfolderMessageSender. The constructor builds the whole layout once: a white header with a
 * waiting text and an icon, and a message panel with id and time fields. Below those come a result
 * panel with code and description, a status line with an hourglass, and one button. update fills
 * the read-only fields from an Acknowledgement and sets the status to success, to error, or to the
 * raw code. Closing the window or pressing the button stops the sender's scan thread and disposes
 * the dialog.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.plugins.xp.Acknowledgement;
import de.callalor.xe.plugins.xp.HotfolderMessageSender;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.ui.aa.AntiAliasLabel;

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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AckDialog extends JDialog {
    /**
     * Supplies every visible text except ID and Code, which are fixed strings; a missing bundle
     * makes the class's static initialization fail.
     */
    private static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.xp.AckDialog");
    private JPanel mainPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton okButton = new JButton();
    private JPanel messagePanel = new JPanel();
    private JPanel resultPanel = new JPanel();
    private JLabel idLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JLabel codeLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JTextField idTextField = new JTextField();
    private JTextField timeTextField = new JTextField();
    private JTextField codeTextField = new JTextField();
    private JPanel overallResultPanel = new JPanel();
    /**
     * Anti-aliased labels are used for the two large bold texts, the overall status and the
     * header.
     */
    private JLabel overallCodeLabel = new AntiAliasLabel();
    /**
     * The dialog's only use of the sender is calling stopScanThread when it closes.
     */
    private HotfolderMessageSender sender = null;
    private JTextArea descriptionTextArea = new JTextArea();
    private JPanel headerPanel = new JPanel();
    private JLabel headerLabel = new AntiAliasLabel();
    private JLabel iconLabel = new JLabel();
    private JLabel resultIconLabel = new JLabel();

    /**
     * SwingUtility.center runs after initGUI, which ends by setting the size to 550 by 400.
     */
    public AckDialog(HotfolderMessageSender sender, Frame frame, boolean modal) {
        super(frame, modal);
        this.sender = sender;
        initGUI();
        SwingUtility.center(this);
    }

    private void initGUI() {
        // Sends the window's close box through closeDialog, so closing the window also stops the
        // sender's scan thread.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });

        pack();
        setTitle(res.getString("Acknowledgement"));

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(buttonPanel,
                BorderLayout.SOUTH);
        getContentPane().add(mainPanel,
                BorderLayout.CENTER);
        getContentPane().add(headerPanel,
                BorderLayout.NORTH);
        // The one button reads Abort while waiting, and update relabels it Close; both labels run
        // the same handler.
        okButton.setText(res.getString("Abort"));

        okButton.setFont(UserInterface.getInstance().getDialogFont());
        buttonPanel.add(okButton);
        // The main area puts message details at the top, the result in the center and the overall
        // status at the bottom; the header and the button panel sit north and south of it in the
        // content pane.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(overallResultPanel,
                BorderLayout.SOUTH);
        mainPanel.add(resultPanel,
                BorderLayout.CENTER);
        mainPanel.add(messagePanel,
                BorderLayout.NORTH);
        resultPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), res.getString("Result"),
                TitledBorder.LEADING, TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        resultPanel.setLayout(new GridBagLayout());
        // Grid cells are column then row: labels sit in column 0 and values in column 1, so the
        // code label stands beside the code field in row 0.
        resultPanel.add(descriptionTextArea, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        resultPanel.add(codeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        resultPanel.add(descriptionLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 0), 0, 0));
        // Only the value column has a horizontal weight, 0.7, so extra width goes to the fields
        // while the labels keep their preferred width.
        resultPanel.add(codeTextField, new GridBagConstraints(1, 0, 1, 1, 0.7,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        messagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), res.getString("Message"),
                TitledBorder.LEADING, TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        messagePanel.setLayout(new GridBagLayout());
        // Same two-column scheme as the result panel, with the id in row 0 and the time in row 1.
        messagePanel.add(timeTextField, new GridBagConstraints(1, 1, 1, 1, 0.7,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        messagePanel.add(idTextField, new GridBagConstraints(1, 0, 1, 1, 0.7,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        messagePanel.add(timeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 0), 0, 0));
        messagePanel.add(idLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 0), 0, 0));
        idLabel.setText("ID");
        idLabel.setPreferredSize(new Dimension(9, 16));
        idLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        idLabel.setFont(UserInterface.getInstance().getDialogFont());
        timeLabel.setText(res.getString("Time"));
        timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        timeLabel.setFont(UserInterface.getInstance().getDialogFont());
        codeLabel.setText("Code");
        codeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        codeLabel.setFont(UserInterface.getInstance().getDialogFont());
        descriptionLabel.setText(res.getString("Description"));
        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        descriptionLabel.setFont(UserInterface.getInstance().getDialogFont());
        // All three fields are read-only with a white background, and only update changes their
        // text.
        idTextField.setText("");
        idTextField.setEditable(false);
        idTextField.setBackground(Color.WHITE);
        idTextField.setBorder(BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
        timeTextField.setText("");
        timeTextField.setEditable(false);
        timeTextField.setBackground(Color.WHITE);
        timeTextField.setBorder(BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
        codeTextField.setText("");
        codeTextField.setEditable(false);
        codeTextField.setBackground(Color.WHITE);
        codeTextField.setBorder(BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
        overallResultPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                res.getString("Overal_Status"),
                TitledBorder.LEADING, TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        // The hourglass and the waiting text form the initial status; update swaps the icon only
        // for Success or Error, so any other code keeps the hourglass.
        overallResultPanel.add(resultIconLabel);

        overallResultPanel.add(overallCodeLabel);
        overallCodeLabel.setText(res.getString("Waiting"));

        overallCodeLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonActionPerformed(e);
            }
        });

        ClassLoader cl = this.getClass().getClassLoader(); // needed for ImageIcon
        // getResource returns null for an image missing from the classpath, and the ImageIcon URL
        // constructor then throws NullPointerException, so each image path must exist.
        iconLabel.setIcon(new ImageIcon(cl.getResource(
                "images/de/callalor/xe/plugins/xp/stamp.jpg")));
        resultIconLabel.setIcon(new ImageIcon(cl.getResource(
                "images/de/callalor/xe/plugins/xp/hourglass4.gif")));

        headerLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        descriptionTextArea.setText("");
        // Three wrapped rows give room for a multi-line result description in the fixed-size
        // dialog.
        descriptionTextArea.setRows(3);
        descriptionTextArea.setEditable(false);
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setBorder(BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
        headerPanel.setLayout(new BorderLayout());
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel, BorderLayout.CENTER);
        headerPanel.add(iconLabel, BorderLayout.EAST);
        headerPanel.add(new JSeparator(), BorderLayout.SOUTH);
        headerLabel.setText(res.getString("Waiting_for_an_acknowledgement_from_receiver"));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setText("");
        // This fixed 550 by 400 size replaces the size that pack computed earlier, before any
        // components were added.
        this.setSize(550, 400);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent wae) {
        // On the window-close path the dialog is hidden before the scan thread is stopped and the
        // window disposed; the button path skips the explicit hide.
        setVisible(false); // hide the Dialog
        sender.stopScanThread();
        dispose();
    }

    /**
     * Handles both Abort and Close: it stops the sender's scan thread even when an acknowledgement
     * has already arrived, then disposes the dialog.
     */
    public void okButtonActionPerformed(ActionEvent e) {
        sender.stopScanThread();
        dispose();
    }

    /**
     * Copies the id, time, result code and description into the fields, then styles the status
     * line by the overall code. That code must not be null, because equals is called on it, and
     * the match is case-sensitive, so success in lower case falls to the last branch.
     */
    public void update(Acknowledgement ack) {
        okButton.setText(res.getString("Close")); // Button labeled "Close"

        // The header keeps its waiting text after update; only the button, the fields and the
        // status line change.
        idTextField.setText(ack.getMessageId());
        timeTextField.setText(ack.getMessageTime());
        codeTextField.setText(ack.getResultCode());
        descriptionTextArea.setText(ack.getResultDescription());
        String overallCode = ack.getOverallResultCode();
        // Success and Error each get a dark color, a localized text and a valid or invalid icon.
        // darker scales each color component by 0.7 and truncates, so GREEN (0, 255, 0) becomes
        // (0, 178, 0) and then (0, 124, 0).
        if (overallCode.equals("Success")) {
            overallCodeLabel.setForeground(Color.GREEN.darker().darker());
            overallCodeLabel.setText(res.getString("Message_was_successfully_sent"));

            ClassLoader cl = this.getClass().getClassLoader();
                    // needed for ImageIcon
            resultIconLabel.setIcon(new ImageIcon(cl.getResource(
                    "images/de/callalor/xe/dialogs/valid.gif")));
        } else if (overallCode.equals("Error")) {
            overallCodeLabel.setForeground(Color.RED.darker().darker());
            overallCodeLabel.setText(res.getString("Message_wasnt_successfully_sent"));

            ClassLoader cl = this.getClass().getClassLoader();
                    // needed for ImageIcon
            resultIconLabel.setIcon(new ImageIcon(cl.getResource(
                    "images/de/callalor/xe/dialogs/invalid.gif")));
        } else {
            // Any other code is shown as is, in the label's current color, with the hourglass icon
            // left in place.
            overallCodeLabel.setText(overallCode);
        }
    }
}
