/*
 * Adds a papiNet menu action that turns the open purchase order into an order confirmation. invoke
 * derives the source and target paths and registers transformation info with the Messenger
 * singleton. It then runs Order2ConfirmationTransformer to write the target file, reparses it and
 * passes its root through a SchemaAssigner, saves the result, loads it through the local file
 * storage plugin and opens it in a new editor window. The registered DTD names are what
 * PapinetSchema2DTDProcessor later reads for these files.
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
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Order2Confirmation extends CallalorStandardExtension {

   private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.order2conf");
   private static ResourceBundle msg = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.Messages");

   public String getMenuItem() {
      return msg.getString("MENU_ITEM");
   }

   public String getTopLevelMenuItem() {
	      return "papiNet";
   }
   public void invoke(RootAPI editorAPI) {

       XmlDocument doc = editorAPI.getDocument();

       String filePath = doc.getFileDescriptor().getUrl();

	   String documentURI = doc.getSchema().getTargetNamespace();
	   // The detected version locates the schema base name: the namespace must contain version +
	   // .xsd, else indexOf gives -1 and substring throws; namespace abcV1R10.xsd with version
	   // V1R10 gives base abc.
	   String docVersion = new FilenameSchemaVersionDetector(documentURI).detect();

       // PO Schema Namespace
       String schemaNamespaceBase = documentURI.substring(0, documentURI.indexOf(docVersion+".xsd"));

       // An unsaved document has no URL, so a path in the document folder is built from the base
       // and the current time, e.g. folder /docs, base abc and time 1000 give
       // file:/docs/abc1000.xml.
       if(filePath == null){
	    	   filePath = "file:"+AppConfig.getInstance().getDocumentFolder()+File.separator + schemaNamespaceBase + System.currentTimeMillis()+".xml";
       }
       // substring(5) drops the file: prefix; a V1R10 source that is not yet registered is
       // recorded with the DTD name base + version + .dtd.
       if (!Messenger.getInstance().isTransformedFile(filePath.substring(5)) && docVersion.equalsIgnoreCase("V1R10")){
    	   Messenger.getInstance().addTransformationInfo(filePath.substring(5),schemaNamespaceBase+docVersion+".dtd");
       }

       String sourceFileName = filePath.substring(5);
       String targetFileNameSuffix = sourceFileName.substring(0, sourceFileName.lastIndexOf('.'));
       // appending extension specific suffix
       targetFileNameSuffix += res.getString("CONF_FILE_EXTENSION");

       String targetFileName = targetFileNameSuffix+".xml";

       if (( Messenger.getInstance().isTransformedFile(sourceFileName) || docVersion.equalsIgnoreCase("V1R10"))){
    	 // Only a source whose recorded DTD name equals PO_DTD is transformed; any other
    	 // registered or V1R10 source gets the message below instead.
    	 if(Messenger.getInstance().getTransformationInfo(sourceFileName).getDtdName().equalsIgnoreCase(res.getString("PO_DTD"))){
	      Order2ConfirmationTransformer o2cT = new Order2ConfirmationTransformer(doc.getDOMDocument().getDocumentElement(),
	    		                                                                 targetFileName);
	      try{

	    	  o2cT.transform();
	    	  // Registering the target with OC_DTD makes the Messenger report it as a transformed
	    	  // file with that DTD name.
	    	  Messenger.getInstance().addTransformationInfo(targetFileName,res.getString("OC_DTD"));
	          /*Add Papinet schema */
	          File file = new File(targetFileName);
	          // The written file is parsed without validation or namespace awareness; its root
	          // goes to the assigner, and the returned node is saved over the same file before
	          // that file is loaded.
	          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	          dbf.setValidating(false);
	          dbf.setNamespaceAware(false);
	          DocumentBuilder parser = dbf.newDocumentBuilder();
	          Document extDoc = parser.parse(file);

	          SchemaAssigner sa = new DefaultSchemaAssigner("OrderConfirmation","V1R10");
	          Node node = sa.assign(extDoc.getDocumentElement());

	          XmlUtility.saveNode(node,file);
	      StoragePlugin storage = EditorApplication.getLocalFileStoragePlugin(DefaultPluginManager.getInstance().getStoragePlugins());
	      FileDescriptor targetFile = new FileDescriptor("file:"+targetFileName, new FileInputStream(targetFileName));
	      DocumentLoader loader = new DefaultDocumentLoader(targetFile, storage);
	      XmlDocument document = loader.load();

	      if (document != null) {
	    	  EditorApplication.getInstance().newWindow(document, AppConfig.getInstance().isOpenLoadedDocsMaximized());
	      }
	      }catch(Exception e){
	     	e.printStackTrace();
	     	SwingUtility.showErrorDialog(editorAPI.getRootFrame(), "The order could not be transformed: " + e.getMessage());
	      }

    	 }
    	 else
    	 {
       	  JOptionPane.showMessageDialog(editorAPI.getRootFrame(),"Only PurchaseOrders of Version V1R10 can be transformed to OrderConfirmations.");
    	 }

       }
   }

   public boolean isDisabled()
   {
        // Enabled only when the ACTIVATED resource equals 1, ignoring case; any other value
        // disables the menu item.
        String activated = res.getString("ACTIVATED");

        if(activated.equalsIgnoreCase("1"))
          return false;
        else
          return true;
   }

}
