/*
 * Plugs the messenger settings into the configurator. initialize builds one setup dialog over the
 * Messenger singleton's config and hands it to three sub pages, loadSetup has the Messenger
 * initialize itself, and saveSetup writes that same config back, so initialize must run before the
 * pages are used.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.plugins.AbstractConfiguratorPlugin;
import de.callalor.xe.plugins.xp.ui.HotfolderPage;
import de.callalor.xe.plugins.xp.ui.MessengerSetupDialog;
import de.callalor.xe.plugins.xp.ui.OtherPage;
import de.callalor.xe.plugins.xp.ui.PartnersPage;
import de.callalor.xe.setup.SetupException;

import java.util.ResourceBundle;

import javax.swing.JFrame;

public class MessengerConfigurator extends AbstractConfiguratorPlugin
{
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.MessengerConfigurator"); //NOT LOCALIZABLE

	private MessengerSetupDialog	dlg = null;

	public String getVendor()
	{
		// NOT LOCALIZABLE
		return "Callalor Consulting GmbH";
	}

	public String getPageName()
	{
		// NOT LOCALIZABLE
		return "XML/PIPE";
	}

	public String getPageTitle()
	{
		return res.getString("Configure_your_Callalor_X/P");
	}

	public void initialize(JFrame mainFrame)
	{
		super.initialize(mainFrame);

		// The dialog edits the singleton's config object, and every sub page below receives this
		// one dialog, so their edits reach the object that saveSetup persists.
		dlg = new MessengerSetupDialog(Messenger.getInstance().getConfig(), null, false);
		dlg.useConfigurator();

		// add sub pages
		this.addSubPage(new PartnersPage(dlg));
		this.addSubPage(new HotfolderPage(dlg));
		this.addSubPage(new OtherPage(dlg));
	}

	public void loadSetup() throws SetupException
	{
		// force Messenger to load setup
		Messenger.getInstance().init();
	}

	public void saveSetup() throws SetupException
	{
		Messenger.getInstance().getConfig().saveSetup();
	}
}
