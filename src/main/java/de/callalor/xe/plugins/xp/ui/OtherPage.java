/*
 * Setup page that shows the dialog's editor settings panel, with the import folder and message
 * check boxes, as a Misc page. onOpen reloads those widgets from the Messenger singleton's config
 * and restoreDefaults resets them. doChanges runs the dialog's doSetup, which writes every dialog
 * widget into the dialog's config.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.AppConfig;
import de.callalor.xe.plugins.xp.Messenger;
import de.callalor.xe.setup.AbstractConfigurationPage;
import de.callalor.xe.setup.SetupException;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class OtherPage extends AbstractConfigurationPage {

    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.OtherPage");
    private MessengerSetupDialog dlg = null;

    public OtherPage(MessengerSetupDialog dlg) {
        super();
        this.dlg = dlg;
    }


	public String getPageTitle() {
		return res.getString("Configure_miscellaneous_settings");
	}

	public void restoreDefaults() {
        try {
			// The default import folder is the working folder plus /messages, canonicalised. If
			// canonicalising fails, only a message is printed and the field keeps its text, while
			// the check boxes below are still reset.
			dlg.importFolderTextField.setText(
			        new File(AppConfig.getInstance().getWorkingFolder() + "/messages").getCanonicalPath()
			);
		} catch (IOException e) {
			System.out.println("OtherPage.restoreDefaults()->Couldn't restore default values");
		}
	    dlg.openMsgCheckBox.setSelected(true);
		dlg.deleteMsgsCheckBox.setSelected(false);
	}

	public String getPageName() {
		return res.getString("Misc");
	}

	public JPanel getPanel() {
		return dlg.getLocalPanel();
	}

	public void doChanges() throws SetupException {
		dlg.doSetup();
	}

	public void onOpen() {
        dlg.importFolderTextField.setText(Messenger.getInstance().getConfig().getImportFolder().getAbsolutePath());
        dlg.deleteMsgsCheckBox.setSelected(Messenger.getInstance().getConfig().isDeleteMsgs());
        dlg.openMsgCheckBox.setSelected(Messenger.getInstance().getConfig().isOpenMsgs());
	}

}
