package de.callalor.xe.plugins.xp;

import de.callalor.xe.AppConfig;
import de.callalor.xe.EditorApplication;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.DocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.xp.ui.ImportMessagesDialog;
import de.callalor.xe.plugins.xp.ui.MessageTableModelEntry;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;
import de.callalor.xe.ui.SwingUtility;
import de.pontonconsulting.common.xml.DtdFilterStream;
import de.pontonconsulting.xmlpipe.message.BackEndMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.DocumentType;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Copies messages chosen in a dialog from the hotfolder inbox into the dated import folder,
 * prepares them for editing and optionally deletes and opens them.
 */
public class HotfolderMessageReceiver implements MessageReceiver {

	private static ResourceBundle res = ResourceBundle
	.getBundle("properties.de.callalor.xe.plugins.xp.HotfolderMessageReceiver");

	private TransferConfiguration config = null;
	private JFrame parent = null;

	public HotfolderMessageReceiver(TransferConfiguration config, JFrame parent) {
		this.config = config;
		this.parent = parent;
	}

	/**
	 * Calculates the target file for an imported message. The file receives the
	 * same name as the inbox message file. Imports go to the configured import
	 * folder, into the subfolder <import-folder>/<year>/<month>, taken from the
	 * message's transmission timestamp or, if there is none, from the current
	 * date. Missing directories are created.
	 */
	private File getTargetFile(MessageTableModelEntry msgFileEntry) {

		// Expects a timestamp starting "yyyy-mm" or similar; characters 0-3 give the year and 5-6
		// the month.
		String timestampText = msgFileEntry.getMsg().getTransmissionTimeStamp()
		.getText();
		Calendar now = Calendar.getInstance();
		String year = Integer.toString(now.get(Calendar.YEAR));
		// Calendar months start at 0, so 1 is added; March gives "03".
		String month = String.format("%02d", now.get(Calendar.MONTH) + 1);

		// Use message transmission as timestamp source if available
		if (timestampText != null) {
			if (!timestampText.equalsIgnoreCase("")) {
				// PRECONDITION: Timestamp text exists and has length of 7 or
				// more.
				year = timestampText.substring(0, 4);
				// A non-empty timestamp shorter than 7 characters throws
				// StringIndexOutOfBoundsException here.
				month = timestampText.substring(5, 7);
			}
		}

		// Calculate target file paths
		String importFolderPath = config.getImportFolder()
		.getAbsolutePath();
		String yearFolderPath = importFolderPath + File.separator + year;
		String monthFolderPath = yearFolderPath + File.separator + month;

		File targetFolder = new File(monthFolderPath);

		// Create intermediate target directories if necessary
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}

		// Keeps the inbox file name, so a second import of the same name in the same month
		// overwrites the first.
		return new File(targetFolder.getAbsolutePath() + File.separator
				+ msgFileEntry.getMsgFile().getName());
	}

	/**
	 * Parses without namespace awareness, then rewrites the file in place with the schema
	 * reference set on the root element.
	 */
	private void assignSchema(File targetFile, String messageName, String version) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(false);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(targetFile);
		SchemaAssigner schemaAssigner = new DefaultSchemaAssigner(messageName, version);
		Node schemaAssignedNode = schemaAssigner.assign(doc.getDocumentElement());
		XmlUtility.saveNode(schemaAssignedNode, targetFile);
	}

	public void receive() throws MessageTransferException {

		StoragePlugin localFilesStorage = null;
		try {
			// A missing storage plugin is tolerated; it only disables opening the imported
			// messages later.
			localFilesStorage = EditorApplication.getLocalFileStoragePlugin(DefaultPluginManager.getInstance().getStoragePlugins());
		}
		catch (Exception e) {
			System.out.println("HotfolderMessageReceiver.receive()->Couldn't get storage plugin for local files");
			;
		}
		if (!config.getImportFolder().exists()) {
			int choice = SwingUtility.showYesNoDialog(parent, res.getString( "Directory_doesnt_exist" ), 
					res.getString( "The_folder_for_the_imported_messages_doesnt_exist" ) );
			// Choice 0 is the first button of the yes/no dialog; any other answer aborts the
			// import.
			if (choice == 0) {
				config.getImportFolder().mkdirs();
			} else
				throw new MessageTransferException(
						res.getString( "The_editors_import_directory_doesnt_exist" ));
		}
		if (!config.getInboxFolder().exists()) {
			throw new MessageTransferException(
					res.getString( "The_hotfolders_inbox_folder_doesnt_exist" ));
		}
		TransferConfiguration tempConfig = null;
		try {
			// A clone lets the dialog change options for this run without altering the shared
			// configuration.
			tempConfig = (TransferConfiguration) config.clone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("HotfolderMessageReceiver.receive()->Couldn't create modifiable configuration object. Using global one");
			tempConfig = config;
		}
		ImportMessagesDialog dialog = new ImportMessagesDialog(tempConfig,
				parent, true);
		dialog.show();
		if (dialog.okClicked()) {
			for (Iterator it = dialog.getSelectedMessages(); it.hasNext();) {

				MessageTableModelEntry currentMessageEntry = (MessageTableModelEntry) it
				.next();
				byte[] entryMessageContent = currentMessageEntry.getMsg()
				.getMessageDocumentBytes();

				// The target directories are created by getTargetFile if necessary.
				File targetFile = getTargetFile(currentMessageEntry);

				try {
					// The raw message bytes are written first because every later step reads and
					// rewrites the target file.
					OutputStream out = new FileOutputStream(targetFile);
					try {
						out.write(entryMessageContent);
						out.flush();
					} finally {
						out.close();
					}
					if ( isDTDMessage( currentMessageEntry.getMsg() ) ) {
						// filter the document through the DTD filter
						processDTDDocument( targetFile );
						// register the systemID of the DTD for this file
						Messenger.getInstance().addTransformationInfo(targetFile
								.getAbsolutePath(), currentMessageEntry.getMsg()
								.getDocumentType().getSystemID());
					}
					//Assign schema to non-OBL messages
					if ( !isOBLMessage(currentMessageEntry.getMsg()) ) {
						// The DTD version text is passed as the schema version, so it must match
						// one of the version folders or a known message name, or the import
						// aborts.
						assignSchema(targetFile,
								currentMessageEntry.getMsg().getMessageName(),
								currentMessageEntry.getMsg().getDTDVersionNumberText());
					} else if( isOBLMessage(currentMessageEntry.getMsg()) ){
						//filter the document through the DTD filter
						processDTDDocument(targetFile);
						//add the schemaLocation to the document
						addOBLSchemaLocation(targetFile); 
						EnvelopeSetting oblEnvelopeSetting = 
							new EnvelopeSetting( targetFile.getAbsolutePath() );
						oblEnvelopeSetting.setConversationID(
								currentMessageEntry.getMsg().
								getConversationID().getText());

						Messenger.getInstance().addEnvelopeSetting(oblEnvelopeSetting);					
					}

					// Now do other actions as deleting original file, opening
					// it in editor, etc..
					if (tempConfig.isDeleteMsgs()) {
						System.out
						.println("HotfolderMessageReceiver.receive()->Deleting message from inbox folder: "
								+ currentMessageEntry.getMsgFile().getName());
						// The inbox file is deleted only after all conversion steps succeeded for
						// this message.
						currentMessageEntry.getMsgFile().delete();
					}

					if (tempConfig.isOpenMsgs()) {
						if (localFilesStorage != null) {
							try {
								FileDescriptor fd = new FileDescriptor("file:"
										+ targetFile.getAbsolutePath(),
										new FileInputStream(targetFile));

								DocumentLoader docLoader = new DefaultDocumentLoader(
										fd, localFilesStorage);
								XmlDocument doc = docLoader.load();
								if (doc != null) {
									EditorApplication.getInstance().newWindow(
											doc,
											AppConfig.getInstance()
											.isOpenLoadedDocsMaximized());
								}
							}
							catch (Exception ex) {
								SwingUtility.showErrorDialog(parent, 
										res.getString( "Couldnt_open_the_imported_message" ) + 
										ex.getMessage());
								System.out
								.println("HotfolderMessageReceiver.receive()->Couldn't open imported message in the editor: "
										+ targetFile.getAbsolutePath());
							}
						}
					}
				}
				catch (Exception e) {
					// Any failure stops the whole loop; messages already processed stay imported
					// and earlier inbox deletions are not undone.
					throw new MessageTransferException( e.getMessage() );
				}
			}
		}
	}

	/**
	 * Returns if the given {@link BackEndMessage} document is a DTD-based
	 * document.
	 */
	protected boolean isDTDMessage(BackEndMessage message) {
		String systemID = "";
		DocumentType currentDocType = message.getDocumentType();
		if (currentDocType != null) {			
			systemID = currentDocType.getSystemID();
		}
		// A document without a doctype keeps systemID "" and is treated as not DTD-based.
		if (systemID != null && systemID.toLowerCase().endsWith(".dtd") ) return true;
		return false;
	}

	/**
	 * Filters the given file through a {@link DtdFilterStream} and replaces it
	 * with the result.
	 */
	protected void processDTDDocument(File targetFile) throws IOException {
		try {
			// create the temp file
			File tempFile = new File(targetFile.getAbsoluteFile() + ".temp");
			FileInputStream rawDoc = new FileInputStream(targetFile);
			FileOutputStream filteredDoc = new FileOutputStream(tempFile);
			DtdFilterStream filteredReader = new DtdFilterStream(rawDoc);
			int t = 0;
			try {
				while ((t = filteredReader.read()) != -1) {
					filteredDoc.write(t);
				}
			} finally {
				filteredDoc.close();
				filteredReader.close();
				rawDoc.close();
			}
			// rename file
			String origFileName = targetFile.getAbsoluteFile().getAbsolutePath();
			// The original is replaced only when it could be deleted; otherwise the temp file is
			// left next to it.
			if (targetFile.delete()) {
				tempFile.renameTo(new File(origFileName));
			}

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	} // processDTDDocument

	protected boolean isEFETMessage(BackEndMessage message) {
		if (message.getMessageName().equalsIgnoreCase("TradeConfirmation")
				||
				message.getMessageName().equalsIgnoreCase(
				"AcknoledgementRejection")) {
			return true;
		}
		return false;
	}

	protected boolean isOBLMessage(BackEndMessage message) {
		// Both the name "order" and the version "1.0b" must match, ignoring case.
		if (message.getMessageName().equalsIgnoreCase("order") &&
				message.getDTDVersionNumberText().equalsIgnoreCase("1.0b")) {
			return true;
		} else
			return false;
	}

	protected void addOBLSchemaLocation(File targetFile) throws IOException {
		BufferedReader in;
		String zeile = null;
		StringBuffer sb = new StringBuffer();

		try {
			// read file into stringBufferr
			in = new BufferedReader(new FileReader(targetFile));
			while ((zeile = in.readLine()) != null) {
				sb.append(zeile);
				sb.append("\n");
			}
			in.close();
			// Only update file when namespace declaration has been found and if no schemaLocation is
			// is already present in the document.
			if( sb.indexOf( "xmlns" ) != -1 
					&& sb.indexOf("xsi:schemaLocation") == -1) {
				// Offsets 7 and 11 are the lengths of the searched prefixes, so the namespace
				// is the text between the quotes after xmlns=.
				int xmlnsPos = sb.indexOf( "xmlns=\"" );
				int endNamespace = sb.indexOf( "\"", xmlnsPos + 7 );
				String namespace = sb.substring( xmlnsPos + 7, endNamespace );
				// Inserts just after the closing quote of the xmlns:xsi value; without that
				// declaration it is inserted, with the xsi declaration, after the default namespace.
				int xsiPos = sb.indexOf( "xmlns:xsi=\"" );
				int insertPos = xsiPos == -1 ? endNamespace + 1 : sb.indexOf( "\"", xsiPos + 11 ) + 1;
				String schemaFileName = null;
				if (namespace.equalsIgnoreCase( "urn:oasis:names:tc:ubl:Order:1:0-beta" )) {
					schemaFileName = "UBL-Order-1.0-beta.xsd";
				} else if (namespace.equalsIgnoreCase( "urn:oasis:names:tc:ubl:OrderResponse:1:0-beta" )) {
					schemaFileName = "UBL-OrderResponse-1.0-beta.xsd";
				}
				// An unknown namespace leaves schemaFileName null, which is written as the literal
				// "null".
				String key = ( xsiPos == -1 ? " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" : "" )
					+ " xsi:schemaLocation=\"" + namespace + " " + schemaFileName + "\"";
				sb.insert( insertPos, key );
	
	
				// write StringBuffer  to targetFile
				PrintWriter out = new PrintWriter(new FileOutputStream(
						targetFile));
				// println appends one more line break to the text, which already ends with one.
				out.println(sb.toString());
				out.flush();
				out.close();
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
