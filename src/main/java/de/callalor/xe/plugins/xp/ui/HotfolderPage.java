/*
 * Backs the hotfolder step of the setup dialog by moving values between the shared
 * MessengerSetupDialog fields and the Messenger configuration. onOpen copies the configured inbox,
 * outbox and acknowledgement folders and the test flag into the dialog's fields. restoreDefaults
 * overwrites those fields with folders derived from the installation folder. doChanges hands the
 * edited fields back to the dialog's doSetup.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.plugins.xp.Messenger;
import de.callalor.xe.setup.AbstractConfigurationPage;
import de.callalor.xe.setup.SetupException;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class HotfolderPage extends AbstractConfigurationPage
{
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.HotfolderPage");
    
    private MessengerSetupDialog dlg = null;
    
    /**
     * Constructor
     */
    public HotfolderPage(MessengerSetupDialog dlg)
    {
        this.dlg = dlg;
    }
    
    public String getPageTitle()
    {
        return res.getString("Configure_the_Hotfolder_Adapter");
    }

    /**
     * Fills the dialog fields with the default hotfolder paths below the installation folder.
     */
    public void restoreDefaults()
    {
		try {
			
			System.out.println("HotfolderPage.restoreDefaults()->XPINST -> " + Messenger.getInstance().getConfig().getXpInstallationFolder());
			
			// Each default is the installation folder plus a fixed relative path, made canonical.
			// For example, an installation folder of /opt/xp gives an outbox of
			// /opt/xp/xmlpipe/webroot/WEB-INF/hotfolder-1/outbox. If one getCanonicalPath call
			// throws, the fields set before it keep their new values and the rest keep their old
			// ones.
			this.dlg.outboxTextField.setText(new File(Messenger.getInstance().getConfig().getXpInstallationFolder() + "/xmlpipe/webroot/WEB-INF/hotfolder-1/outbox").getCanonicalPath());
			this.dlg.inboxTextField.setText(new File(Messenger.getInstance().getConfig().getXpInstallationFolder() + "/xmlpipe/webroot/WEB-INF/hotfolder-1/inbox").getCanonicalPath());
			this.dlg.ackTextField.setText(new File(Messenger.getInstance().getConfig().getXpInstallationFolder() + "/xmlpipe/webroot/WEB-INF/hotfolder-1/AckInbox").getCanonicalPath());
		} catch (IOException e) {
			System.out.println("HotfolderPage.restoreDefaults()->Couldn't restore default values");
		}
		// This runs even when the path lookup failed, so the test flag is reset to selected in
		// every case.
		this.dlg.testFlagCheckBox.setSelected(true);
				
    }

    public String getPageName()
    {
        return "Hotfolder";
    }

    public JPanel getPanel()
    {
        return this.dlg.getHotfolderPanel();
    }

    public void doChanges() throws SetupException
    {
        this.dlg.doSetup();
    }

    public void onOpen()
    {
		this.dlg.inboxTextField.setText(Messenger.getInstance().getConfig().getInboxFolder().getAbsolutePath());
		this.dlg.outboxTextField.setText(Messenger.getInstance().getConfig().getOutboxFolder().getAbsolutePath());		
		this.dlg.ackTextField.setText(Messenger.getInstance().getConfig().getAckFolder().getAbsolutePath());
		this.dlg.testFlagCheckBox.setSelected(Messenger.getInstance().getConfig().isTestFlag());
    }
}
