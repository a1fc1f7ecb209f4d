/*
 * Setup page that shows the dialog's partner panel. onOpen refills the combos from the partner
 * definitions, restoreDefaults selects two fixed IDs, and doChanges writes all dialog widgets
 * through doSetup.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.setup.AbstractConfigurationPage;
import de.callalor.xe.setup.SetupException;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class PartnersPage extends AbstractConfigurationPage {

    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.PartnersPage");
    private MessengerSetupDialog dlg = null;

    public PartnersPage(MessengerSetupDialog dlg) {
        super();
        this.dlg = dlg;
    }

	public String getPageName() {
		return res.getString("Partners");
	}

	public JPanel getPanel() {
		return dlg.getPartnerPanel();
	}

	public void doChanges() throws SetupException {
        dlg.doSetup();
	}

	public String getPageTitle() {
		return res.getString("Configure_the_partners");
	}

	public void restoreDefaults() {
        // The combos are editable, so these IDs are selected even when the partner list lacks
        // them.
        dlg.senderCombo.setSelectedItem("userid");
        dlg.receiverCombo.setSelectedItem("papitest");
	}
	
	public void onOpen() {
		dlg.populatePartners();
	}

}
