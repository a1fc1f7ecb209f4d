/*
 * Checks that the configurator's first three pages and the Setup dialog edit TransferConfiguration
 * and the stored properties. openPages builds a new configurator, loads and initializes it, then
 * opens each sub-page. Pages are taken by position and text fields by the path they show. Edits
 * reach the file only after doChanges on each page and a saveSetup. The second test checks that
 * Cancel drops the edits.
 */
package de.callalor.xe.plugins.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.callalor.xe.setup.AbstractConfigurationPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Future;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** The configurator's pages and Messenger > Setup. */
public class SetupTest {
    /**
     * The check box is matched by this exact label.
     */
    static final String TEST_FLAG = "Send message with Test Flag enabled";

    /**
     * Reads setup.properties in WORK, where each key is TransferConfiguration's class name plus a
     * suffix.
     */
    static Properties stored() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(TestSetup.WORK, "setup.properties"))) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Finds the text field showing the file's absolute path, or returns null when none does.
     */
    static JTextField field(JPanel panel, File shown) {
        return TestSetup.find(panel, JTextField.class, f -> f.getText().equals(shown.getAbsolutePath()));
    }

    static List<AbstractConfigurationPage> openPages() throws Exception {
        MessengerConfigurator configurator = new MessengerConfigurator();
        configurator.loadSetup();
        configurator.initialize(null);
        List<AbstractConfigurationPage> pages = new ArrayList<>();
        // Each sub-page is cast and then opened, before any field is looked up by the value it
        // shows.
        configurator.getSubPages().forEachRemaining(page -> pages.add((AbstractConfigurationPage) page));
        pages.forEach(AbstractConfigurationPage::onOpen);
        return pages;
    }

    @Test
    public void aSetupChangedThroughThePagesIsReadBackByAFreshLoad() throws Exception {
        TestSetup.reset();
        // Saving first makes the stored file start from the values reset set.
        Messenger.getInstance().saveSetup();
        // Two local partners, each with a password, and two remote ones. The sender box lists the
        // locals and the receiver box the remotes, each in file order.
        TestSetup.write(new File(TestSetup.XP, "xmlpipe/webroot/WEB-INF/config/partners.xml"),
                "<Partners><Partner LocalId='userid' PrivateKeyPassword='x'/><Partner LocalId='sender2' "
                        + "PrivateKeyPassword='y'/><Partner LocalId='papitest'/><Partner LocalId='receiver2'/></Partners>");
        List<AbstractConfigurationPage> pages = openPages();
        JPanel partners = pages.get(0).getPanel();
        JPanel hotfolder = pages.get(1).getPanel();
        JPanel misc = pages.get(2).getPanel();

        JComboBox sender = TestSetup.find(partners, JComboBox.class, c -> "userid".equals(c.getSelectedItem()));
        JComboBox receiver = TestSetup.find(partners, JComboBox.class, c -> "papitest".equals(c.getSelectedItem()));
        assertEquals(2, sender.getItemCount());
        assertEquals("sender2", sender.getItemAt(1));
        assertEquals("receiver2", receiver.getItemAt(1));
        sender.setSelectedItem("sender2");
        receiver.setSelectedItem("receiver2");
        File inbox = new File(TestSetup.XP, "inbox2");
        field(hotfolder, TestSetup.INBOX).setText(inbox.getPath());
        TestSetup.find(hotfolder, JCheckBox.class, b -> b.getText().equals(TEST_FLAG)).setSelected(false);
        File importFolder = new File(TestSetup.XP, "import2");
        field(misc, TestSetup.IMPORT).setText(importFolder.getPath());
        TestSetup.find(misc, JCheckBox.class, b -> b.getText().startsWith("Delete")).setSelected(true);
        // Every page applies its edits before the setup is saved; without doChanges a page's edits
        // would not reach the file.
        for (AbstractConfigurationPage page : pages) {
            page.doChanges();
        }
        new MessengerConfigurator().saveSetup();

        // A new configuration reads the file back. The outbox was not edited, so it keeps the
        // value reset gave it.
        TransferConfiguration fresh = new TransferConfiguration();
        fresh.loadSetup();
        assertEquals("sender2", fresh.getSenderId());
        assertEquals("receiver2", fresh.getReceiverId());
        assertEquals(inbox, fresh.getInboxFolder());
        assertEquals(TestSetup.OUTBOX, fresh.getOutboxFolder());
        assertEquals(importFolder, fresh.getImportFolder());
        assertFalse(fresh.isTestFlag());
        assertTrue(fresh.isDeleteMsgs());
        // The flag is stored as the string "false" under the class name plus ".TESTFLAG".
        assertEquals("false", stored().getProperty(TransferConfiguration.class.getName() + ".TESTFLAG"));

        // Reopened pages show the saved inbox. restoreDefaults brings back the hotfolder inbox,
        // the import folder under WORK and the test flag switched on.
        List<AbstractConfigurationPage> reopened = openPages();
        assertNotNull(field(reopened.get(1).getPanel(), inbox));
        reopened.forEach(AbstractConfigurationPage::restoreDefaults);
        assertNotNull(field(reopened.get(1).getPanel(), TestSetup.INBOX));
        assertNotNull(field(reopened.get(2).getPanel(), TestSetup.IMPORT));
        assertTrue(TestSetup.find(reopened.get(1).getPanel(), JCheckBox.class, b -> b.getText().equals(TEST_FLAG))
                .isSelected());
    }

    @Test
    public void cancelInTheSetupDialogLeavesTheSetupAsItWas() throws Exception {
        TestSetup.reset();
        Messenger.getInstance().saveSetup();
        // The edits are made in the dialog before Cancel is pressed.
        Future<String> cancelled = TestSetup.press("Cancel", window -> {
            TestSetup.find(window, JCheckBox.class, b -> b.getText().equals(TEST_FLAG)).setSelected(false);
            TestSetup.find(window, JTextField.class, f -> f.getText().equals(TestSetup.INBOX.getPath())).setText("x");
        });
        new SetupExtension().invoke(TestSetup.root(null));
        cancelled.get();
        // Neither the shared configuration nor the stored file has changed.
        assertTrue(Messenger.getInstance().getConfig().isTestFlag());
        assertEquals(TestSetup.INBOX, Messenger.getInstance().getConfig().getInboxFolder());
        assertEquals("true", stored().getProperty(TransferConfiguration.class.getName() + ".TESTFLAG"));
    }
}
