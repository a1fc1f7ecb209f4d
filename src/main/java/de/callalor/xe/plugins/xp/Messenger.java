/*
 * Holds the single shared transfer configuration and two registries: files registered for DTD
 * transformation and envelope settings. It also starts sending and receiving through the hotfolder
 * classes. sendMessage lets the user edit a copy of the configuration in a modal dialog and sends
 * only when OK was pressed. receiveMessage uses the shared configuration directly. The send and
 * receive code looks up the registries by file name.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.xp.ui.MessengerSetupDialog;
import de.callalor.xe.ui.SwingUtility;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

public class Messenger
{
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.Messenger");

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static Messenger instance = null;
	private TransferConfiguration config = new TransferConfiguration();
	private File xpInstallation = null;

	/**
	 * Holds TransformationInfo entries. addTransformationInfo appends without checking for
	 * duplicates, and both lookups return the first entry whose file name matches.
	 */
	private Vector transformedFiles = new Vector();

	/**
	 * Keyed by EnvelopeSetting.getId(); a setting with an id already present replaces the older
	 * one.
	 */
	private Hashtable envelopeSettings = new Hashtable(2);

	private Messenger()
	{
	}

	/**
	 * The setup is loaded, printed and saved again, so whatever values loadSetup produced are
	 * written back.
	 */
	public void init()
	{
		// load configuration
		config.loadSetup();

		// print the configuration
		System.out.println("Callalor X/P Messenger Integration Plugin:");
		System.out.println("Callalor X/P is installed in " + config.getXpInstallationFolder().getAbsolutePath());
		System.out.println("Using outbox folder: " + config.getOutboxFolder());
		System.out.println("Using inbox folder: " + config.getInboxFolder());
		System.out.println("Using ack inbox folder: " + config.getAckFolder());
		System.out.println("Using Sender ID: " + config.getSenderId());
		System.out.println("Using Receiver ID: " + config.getReceiverId());
		System.out.println("Using Testflag for message transfer: " + config.isTestFlag());
		System.out.println("Using wait for Ack: " + config.isWait4Ack());

		config.saveSetup();
	}

	public static Messenger getInstance()
	{
		if (instance == null)
		{
			instance = new Messenger();
		}
		return instance;
	}

	private void loadNeededLibraries()
	{
		URL[] myLibraries = new URL[3];
		try
		{
			myLibraries[0] = new URL("file:c:/programme/pontonxp/xmlpipe/webroot/web-inf/lib/dom4j.jar");
			myLibraries[1] = new URL("file:c:/programme/pontonxp/xmlpipe/webroot/web-inf/lib/commonutils.jar");
			myLibraries[2] = new URL("file:c:/programme/pontonxp/xmlpipe/webroot/web-inf/lib/ebxmlpipe-adapterapi.jar");
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		URLClassLoader sendLoader = new URLClassLoader(myLibraries);

	}

	public void sendMessage(XmlDocument doc, JFrame parent)
	{
		MessageSender sender = null;
		MessengerSetupDialog msd = null;
		TransferConfiguration tmpConfig = null;

		try
		{
			// The dialog edits a clone, so changes made for one send do not alter the shared
			// configuration.
			tmpConfig = (TransferConfiguration) config.clone();
			// make it a modal dialog
			msd = new MessengerSetupDialog(tmpConfig, parent, true);
			msd.setSendMode();
			msd.show();
		}
		catch (CloneNotSupportedException e)
		{
			// fall back to the shared configuration
			tmpConfig = config;
		}
		// Sending happens only when the dialog was confirmed; transfer errors are turned into an
		// error dialog instead of being passed on.
		if (msd.okClicked())
		{
			sender = new HotfolderMessageSender(tmpConfig, parent);
			try
			{
				sender.send(doc);
			}
			catch (MessageTransferException e)
			{
				SwingUtility.showErrorDialog(
					parent,
					res.getString("Message_could_not_be_sent") + e.getMessage());
			}
		}
	}

	public void receiveMessage(JFrame parent)
	{
		// Unlike sendMessage, no setup dialog is shown and the shared configuration is used as it
		// is.
		MessageReceiver receiver = new HotfolderMessageReceiver(config, parent);
		try
		{
			receiver.receive();
		}
		catch (MessageTransferException e)
		{
			SwingUtility.showErrorDialog(
				parent,
				res.getString("Message(s)_could_not_be_imported") + e.getMessage());
		}
	}

	public TransferConfiguration getConfig()
	{
		return config;
	}

	public void saveSetup()
	{
		config.saveSetup();
	}

	/**
	 * Matches file names exactly and case-sensitively against the registered entries.
	 */
	public boolean isTransformedFile(String fileName)
	{
		Iterator registeredFiles = transformedFiles.iterator();
		while (registeredFiles.hasNext())
		{
			TransformationInfo ti = (TransformationInfo) registeredFiles.next();
			if (ti.getFileName().equals(fileName))
			{
				return true;
			}
		}
		return false;
	}

	public TransformationInfo getTransformationInfo(String fileName)
	{
		Iterator registeredFiles = transformedFiles.iterator();
		while (registeredFiles.hasNext())
		{
			TransformationInfo ti = (TransformationInfo) registeredFiles.next();
			if (ti.getFileName().equals(fileName))
			{
				return ti;
			}
		}
		return null;
	}

	public void addTransformationInfo(String fileName, String dtdName)
	{
		TransformationInfo ti = new TransformationInfo(fileName, dtdName);
		transformedFiles.addElement(ti);
	}

	public Iterator getTransformationInfoIterator()
	{
		return transformedFiles.iterator();
	}

	/**
	 * Add an envelope setting, mapped to content file
	 *
	 * @param setting
	 */
	public void addEnvelopeSetting(EnvelopeSetting setting)
	{
		this.envelopeSettings.put(setting.getId(), setting);
	}

	/**
	 * Get an envelope setting for a file url.
	 *
	 * @param url
	 * @return EnvelopeSetting
	 */
	public EnvelopeSetting getEnvelopeSetting(String url)
	{
		// The exact key is tried first. For a url shorter than five characters with no exact
		// match, substring throws.
		if (this.envelopeSettings.containsKey(url))
		{
			return (EnvelopeSetting) this.envelopeSettings.get(url);
		}
		else
		{
			// also try the key without its first five characters
			if (this.envelopeSettings.containsKey(url.substring(5)))
			{
				return (EnvelopeSetting) this.envelopeSettings.get(url.substring(5));
			}
		}
		return null;
	}

	/**
	 * Check whether an envelope setting exists for the file name specified.
	 *
	 * @param id
	 * @return boolean
	 */
	public boolean hasEnvelopeSetting(String id)
	{
		if (this.envelopeSettings.containsKey(id))
		{
			return true;
		}
		else
		{
			// also try the key without its first five characters
			if (this.envelopeSettings.containsKey(id.substring(5)))
			{
				return true;
			}
		}
		return false;
	}

}
