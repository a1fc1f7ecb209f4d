/*
 * Adds a "Messenger" menu entry in the "Transfer" category that imports hotfolder messages through
 * the shared Messenger, using the application's root frame as parent window.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

import java.util.ResourceBundle;

public class ImportMessageExtension extends CallalorStandardExtension
{
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.ImportMessageExtension");
	
	public String getMenuItem()
	{
		return res.getString("Import_Messages");
	}

	public void invoke(RootAPI root)
	{
		// Import errors are shown by Messenger itself, so invoke never throws.
		Messenger.getInstance().receiveMessage(root.getRootFrame());
	}

	public String getTopLevelMenuItem()
	{
		return "Messenger";
	}

	public String getCategory()
	{
		return "Transfer";
	}

	public String getName()
	{
		return "X/P Message Importer";
	}
}
