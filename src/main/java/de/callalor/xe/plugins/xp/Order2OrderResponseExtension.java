/*
 * Adds a UBL menu action that turns the open UBL order into an order response. It derives the
 * target path, copies the source's conversation ID into a new envelope setting, runs
 * Order2OrderResponseTransformer to write the target, then reparses and resaves it and opens it in
 * a new window. isDisabled returns true unconditionally.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.AppConfig;
import de.callalor.xe.EditorApplication;
import de.callalor.xe.RootAPI;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.DocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;
import de.callalor.xe.ui.SwingUtility;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Order2OrderResponseExtension extends CallalorStandardExtension
{
	private static final String UBL_ORDER = "urn:oasis:names:tc:ubl:Order:1:0-beta";
	
	public String getMenuItem() {
		return "Transform to OrderResponse";
	}
	
	public String getTopLevelMenuItem() {
		return "UBL";
	}
	
	public void invoke(RootAPI editorAPI) {
		XmlDocument doc = editorAPI.getDocument();
		
		String filePath = doc.getFileDescriptor().getUrl();
		String documentURI = doc.getSchema().getTargetNamespace();
		
		// Other documents are ignored without any message; the namespace comparison ignores case.
		if ( documentURI.equalsIgnoreCase(UBL_ORDER) )
		{
			// substring(5) drops the file: prefix; the name must contain .xml or substring throws,
			// e.g. file:/d/o.xml gives source /d/o.xml and target /d/o_2orderRes.xml.
			String sourceFileName = filePath.substring(5);
			String targetFileNameSuffix = sourceFileName.substring(0, sourceFileName.lastIndexOf(".xml"));
			// appending extension specific suffix
			targetFileNameSuffix += "_2orderRes";
			
			String targetFileName = targetFileNameSuffix+".xml";

			// carry the envelope setting over to the target file
		    if ( Messenger.getInstance().hasEnvelopeSetting(sourceFileName))
		    {
				// Only the conversation ID is carried over to the target's new envelope setting,
				// and only when the source has a setting.
				EnvelopeSetting envSet = Messenger.getInstance().getEnvelopeSetting(sourceFileName);
	    		// create envelope setting for the given file
	    		EnvelopeSetting newEnvSet = new EnvelopeSetting(targetFileName);
	    		String convId = envSet.getConversationID();
	    		// copy ConversationID
	    		newEnvSet.setConversationID(convId);
	    		// and add it to the messenger
	    		Messenger.getInstance().addEnvelopeSetting(newEnvSet);
		    }
	
		    Order2OrderResponseTransformer o2oR = new Order2OrderResponseTransformer(doc.getDOMDocument().getDocumentElement(),
		                                                                             targetFileName);
			// Any failure from transforming, parsing, saving or loading is caught here and shown
			// to the user with the exception message.
			try
			{
				o2oR.transform();
				
				File file = new File(targetFileName);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setValidating(false);
				dbf.setNamespaceAware(false);
				DocumentBuilder parser = dbf.newDocumentBuilder();
				Document extDoc = parser.parse(file);
				// The target is reparsed and its root saved back unchanged before it is loaded
				// into the editor.
				Node node = extDoc.getDocumentElement();			
				XmlUtility.saveNode(node,file);
				
				StoragePlugin storage = EditorApplication.getLocalFileStoragePlugin(DefaultPluginManager.getInstance().getStoragePlugins());
				FileDescriptor targetFile = new FileDescriptor("file:"+targetFileName, new FileInputStream(targetFileName));
				DocumentLoader loader = new DefaultDocumentLoader(targetFile, storage);
				XmlDocument document = loader.load();
				if (document != null) {
					EditorApplication.getInstance().newWindow(document, AppConfig.getInstance().isOpenLoadedDocsMaximized());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				SwingUtility.showErrorDialog(editorAPI.getRootFrame(), "The order could not be transformed: " + e.getMessage());
			}
		}
	}
	
	public boolean isDisabled()
    {
          return true;
    }	
}
