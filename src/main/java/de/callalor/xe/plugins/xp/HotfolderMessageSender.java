/*
 * Delivers an XML document to a hotfolder by writing it as a file into the configured outbox
 * folder and, if waiting for acknowledgements is switched on, watching the ack folder until an
 * acknowledgement file arrives. send first checks that both folders exist. It then picks one of
 * three paths from the schema target namespace and the Messenger's transformation registry: UBL
 * order responses go through sendUBL, documents registered for DTD transformation are patched and
 * converted, and all others are wrapped in a BackEndMessage envelope. The ack wait shares
 * folderMonitor and ackDialog with the inner AckProcessor, which fills the dialog and stops the
 * scan.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.xp.ui.AckDialog;
import de.callalor.xe.tools.XPathUtil;
import de.callalor.xe.ui.SwingUtility;
import de.pontonconsulting.common.file.FolderMonitor;
import de.pontonconsulting.common.file.IFileProcessor;
import de.pontonconsulting.xmlpipe.message.BackEndMessage;
import de.pontonconsulting.xmlpipe.message.BackEndMessageException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.xml.transform.TransformerException;

import org.dom4j.Element;

public class HotfolderMessageSender implements MessageSender
{
	/**
	 * Supplies the localized texts for exceptions and error dialogs, looked up by key.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.HotfolderMessageSender");

	/**
	 * Stays null until send starts an acknowledgement wait; stopScanThread depends on it being
	 * set.
	 */
	private FolderMonitor folderMonitor = null;
	private AckDialog ackDialog = null;
	private JFrame parent = null;
	private String outbox = null;
	private TransferConfiguration config = null;

	/**
	 * The acknowledgement dialog is built up front so that AckProcessor can update it, but it is
	 * only shown when send waits for an acknowledgement.
	 */
	public HotfolderMessageSender(TransferConfiguration config, JFrame parent)
	{
		this.config = config;
		this.parent = parent;
		// ack. dialog is not a modal dialog
		ackDialog = new AckDialog(this, parent, false);
	}

	public void stopScanThread()
	{
		// Requires that send has already created folderMonitor, which it does only when isWait4Ack
		// is true; AckProcessor calls this once an acknowledgement has been read.
		folderMonitor.stopScanThread();
		ackDialog.doLayout();
	}

	/**
	 * Both folders are checked before anything is written, so a missing folder fails fast with a
	 * MessageTransferException and nothing is sent.
	 */
	public void send(XmlDocument doc) throws MessageTransferException
	{
		// check if this class has been initialized
		// correctly
		if (!config.getOutboxFolder().exists())
		{
			throw new MessageTransferException(res.getString("The_hotfolders_outbox_folder_doesnt_exist"));
		}
		if (!config.getAckFolder().exists())
		{
			throw new MessageTransferException(res.getString("The_hotfolders_acknowledgement_folder_doesnt_exist"));
		}
		System.out.println("HotfolderMessageSender.send()->Sending Message via Hotfolder ...");

		// The file name used as a key in the Messenger registries is the URL without its first
		// five characters, and "tempFile" when the document has no URL; a URL shorter than five
		// characters would make substring throw.
		String myFileSource = doc.getFileDescriptor().getUrl();
		String myFileName = null;
		boolean fileAlreadyTransformed = false;
		if (myFileSource != null)
		{
			myFileName = myFileSource.substring(5);
			fileAlreadyTransformed = Messenger.getInstance().isTransformedFile(myFileName);
		}
		else
		{
			myFileName = "tempFile";
		}

		String detectedVersionNumber = null;
		String detectedSchemaNamespaceBase = null;
		String schemaNamespace = doc.getSchema().getTargetNamespace();

		// version and namespace base are only detected for namespaces
		// not listed here
		if (!(schemaNamespace.equalsIgnoreCase("urn:oasis:names:tc:ubl:OrderResponse:1:0-beta")
			|| schemaNamespace.equalsIgnoreCase("trade-confirmation-document.xsd")
			|| schemaNamespace.equalsIgnoreCase("acknowledgement-rejection-document.xsd")
			|| schemaNamespace.equalsIgnoreCase("authentication-cancellation-document.xsd")
			|| schemaNamespace.equalsIgnoreCase("acknowledgement-xml.xsd")
			|| schemaNamespace.equalsIgnoreCase("anomaly-xml.xsd")
			|| schemaNamespace.equalsIgnoreCase("confirmation-xml.xsd")
			|| schemaNamespace.equalsIgnoreCase("schedule-xml.xsd")))
		{
			// The namespace base is the namespace cut just before "<version>.xsd": for an example
			// namespace "abcV1R10.xsd" with version "V1R10" the base is "abc". It stays null when
			// no version is found.
			detectedVersionNumber = new FilenameSchemaVersionDetector(schemaNamespace).detect();
			detectedSchemaNamespaceBase = detectedVersionNumber == null ? null : schemaNamespace.substring(0, schemaNamespace.indexOf(detectedVersionNumber + ".xsd"));
			// Only a V1R10 version, in any letter case, registers a not yet transformed file for
			// DTD conversion, and the DTD name is base + version + ".dtd". Because the file is
			// registered under myFileName, later sends of the same file take the transformed path
			// straight away.
			if (!fileAlreadyTransformed && detectedVersionNumber != null && detectedVersionNumber.equalsIgnoreCase("V1R10"))
			{
				// set DTD file name
				String dtdName = detectedSchemaNamespaceBase + detectedVersionNumber + ".dtd";
				Messenger.getInstance().addTransformationInfo(myFileName, dtdName);
				fileAlreadyTransformed = true;
			}
		}

		FileOutputStream fos = null;

		// The UBL namespace wins over the registry, so a UBL document never takes the transformed
		// path even if it is registered.
		if (schemaNamespace.equalsIgnoreCase("urn:oasis:names:tc:ubl:OrderResponse:1:0-beta"))
		{
			// send UBL messages!
			sendUBL(doc);
		}
		else if (fileAlreadyTransformed)
		{
			try
			{
				try
				{
					// try to access TestFlag
					NodeModel testFlagNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/Payload/MessageMetaData/DocumentInfo/@TestFlag");
					// try to access the message name
					NodeModel mNameNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/Payload/MessageMetaData/DocumentInfo/@MessageName");
					// try to access the dtd version number
					NodeModel dtdNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/Payload/MessageMetaData/DocumentInfo/DTDVersionNumber");
					// try to access sender organisation
					NodeModel senderNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/TransmissionInformation/TransmissionOrganisationIdentifiers/SenderOrganisation");
					// try to access receiver organisation
					NodeModel receiverNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/TransmissionInformation/TransmissionOrganisationIdentifiers/ReceiverOrganisation");
					// try to access transferid
					NodeModel transferIDNode = XPathUtil.selectSingleNode(doc.getRootNode(), "/Envelope/TransmissionCharacteristics/TransferID");

					// change testflag
					if (testFlagNode != null)
					{
						// Each XPath lookup may return null, so each envelope field is only
						// rewritten when it is present in the document.
						testFlagNode.setNodeValue(config.isTestFlag() ? "Test" : "Production");
					}
					// change message name
					if (mNameNode != null)
					{
						// The message name is derived from the existing attribute node and the
						// namespace base found above.
						mNameNode.setNodeValue(new NodeMessageNameDetector(mNameNode, detectedSchemaNamespaceBase).detectMessageName());
					}
					// change dtd version number
					if (dtdNode != null)
					{
						// Upper-casing turns a detected "v1r10" into "V1R10" in the envelope.
						dtdNode.setNodeValue(detectedVersionNumber.toUpperCase());
					}
					// change sender node value
					if (senderNode != null)
					{
						senderNode.setNodeValue(config.getSenderId());
					}
					// change receiver node value
					if (receiverNode != null)
					{
						receiverNode.setNodeValue(config.getReceiverId());
					}
					// reset transferid node value
					if (transferIDNode != null)
					{
						// The TransferID is emptied rather than removed, so the element stays in
						// the document.
						transferIDNode.setNodeValue("");
					}

				}
				catch (TransformerException e)
				{
					// changing values in source file didn't work
					// just let it be that way ...
				}
				// delete old content of the ack folder
				deleteFolder(config.getAckFolder());
				// The time in milliseconds makes the outbox file name unique per send. Two sends
				// in the same millisecond with the same prefix would produce the same name, and
				// FileOutputStream would overwrite the first file.
				Date myDate = new Date();

				// write DTD file name and Papinet file
				String dtdName = Messenger.getInstance().getTransformationInfo(myFileName).getDtdName();
				// cut off the ".dtd" inside the name ...
				String dtdNameWithoutSuffix = dtdName.substring(0, dtdName.indexOf('.'));

				String papinetCompatibleFileName = dtdNameWithoutSuffix + "-" + String.valueOf(myDate.getTime()) + ".xml";

				// The output file is created directly in the outbox folder under the name built
				// above.
				fos = new FileOutputStream(new File(config.getOutboxFolder().getAbsolutePath() + File.separator + papinetCompatibleFileName));
				try
				{
					// The written bytes are produced by converting the document for the
					// registration found under myFileName, not by the raw document content.
					fos.write(PapinetSchema2DTDProcessor.processXmlDocument(doc, myFileName));
					// force written
					fos.flush();
				}
				finally
				{
					// Closing in finally releases the file handle even when write or flush fails;
					// that IOException still reaches the catch below.
					fos.close();
				}
			}
			catch (FileNotFoundException e)
			{
				System.out.println("HotfolderMessageSender.send()->FileNotFound");
				// Only the localized text is carried on; the underlying exception is printed to
				// the console as a short marker and then discarded.
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
			catch (IOException e)
			{
				System.out.println("HotfolderMessageSender.send()->IOException");
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
		}
		else
		{

			// message has to be enveloped, which requires removing the namespace declaration in the root node
			AttributeModel schemaLocation = doc.getRootNode().getAttribute("xsi:schemaLocation");
			// xsi:schemaLocation is preferred, and xsi:noNamespaceSchemaLocation is used only when
			// the former is absent.
			if (schemaLocation == null)
			{
				schemaLocation = doc.getRootNode().getAttribute("xsi:noNamespaceSchemaLocation");
			}

			// cut off namespace path
			if (schemaLocation != null)
			{
				if (schemaLocation.getNodeValue().lastIndexOf("/") != -1)
				{
					// Only the part after the last slash is kept, so "a/b/c.xsd" becomes "c.xsd";
					// a value without a slash stays unchanged.
					schemaLocation.setNodeValue(
						schemaLocation.getNodeValue().substring(
							schemaLocation.getNodeValue().lastIndexOf("/") + 1));
				}
				System.out.println("HotfolderMessageSender.send()->Removed namespace declaration in document to be sent");
			}

			// create X/P back end message
			BackEndMessage bem = null;
			try
			{
				// The envelope wraps the current content encoded with the platform default
				// charset, so the schemaLocation change above is included.
				bem = new BackEndMessage(doc.getContent().getBytes());
				bem.setTestFlag(config.isTestFlag() ? "Test" : "Production");
				bem.setReceiverOrganisation(config.getReceiverId());
				bem.setSenderOrganisation(config.getSenderId());
				bem.setMessageName(doc.getRootNode().getNodeName());
				// here we detect the version string
				if (schemaNamespace.equalsIgnoreCase("trade-confirmation-document.xsd")
					|| schemaNamespace.equalsIgnoreCase("acknowledgement-rejection-document.xsd")
					|| schemaNamespace.equalsIgnoreCase("authentication-cancellation-document.xsd"))
				{
					// These three namespaces get fixed versions instead of detection; every other
					// namespace falls to the suffix detector below.
					detectedVersionNumber = "2.00";
				}
				else if (
					(schemaNamespace.equalsIgnoreCase("acknowledgement-xml.xsd")
						|| schemaNamespace.equalsIgnoreCase("anomaly-xml.xsd")
						|| schemaNamespace.equalsIgnoreCase("confirmation-xml.xsd")
						|| schemaNamespace.equalsIgnoreCase("schedule-xml.xsd")))
				{
					detectedVersionNumber = "v2R3";
				}
				else
				{
					// automatic detection based on the version suffix
					detectedVersionNumber = new FilenameSchemaVersionDetector(doc.getSchema().getTargetNamespace()).detect();
				}

				// abort if no version could be detected
				if (detectedVersionNumber == null)
				{
					// The user sees this dialog, and Messenger.sendMessage also shows its own
					// error dialog when it catches the exception thrown next.
					SwingUtility.showErrorDialog(res.getString("Could_not_auto_detect_schema_version_for_the_papinet_document_type"));
					System.out.println("HotfolderMessageSender.send()->Unable to auto detect doctype version! Aborting ...");
					throw new MessageTransferException(res.getString("Unable_to_auto_detect_doctype_version"));
				}

				System.out.println("HotfolderMessageSender.send()->Detected doctype version is: " + detectedVersionNumber);

				// "v2R3" is stored as "V2R3".
				bem.setDTDVersionNumber(detectedVersionNumber.toUpperCase());
			}
			catch (BackEndMessageException e)
			{
				throw new MessageTransferException(res.getString("Couldnt_create_envelope_for_message"));
			}
			// delete old content of the ack folder
			deleteFolder(config.getAckFolder());
			try
			{
				Date myDate = new Date();
				// The file name is the root element name plus the time in milliseconds, for
				// example "Invoice-1000.xml".
				String papinetCompatibleFileName = bem.getMessageName() + "-" + String.valueOf(myDate.getTime()) + ".xml";
				fos = new FileOutputStream(new File(config.getOutboxFolder().getAbsolutePath() + File.separator + papinetCompatibleFileName));
				try
				{
					fos.write(bem.getBackEndMessageBytes());
					// force written
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
			catch (FileNotFoundException e)
			{
				System.out.println("HotfolderMessageSender.send()->FileNotFound");
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
			catch (IOException e)
			{
				System.out.println("HotfolderMessageSender.send()->IOException");
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
		}
		System.out.println("Message was stored in the hotfolder's outbox folder and is waiting to be delivered.");
		// Nothing more happens after writing unless acknowledgements are awaited; the message then
		// simply waits in the outbox.
		if (config.isWait4Ack())
		{
			// The dialog is non-modal, so send returns while the dialog stays open and the monitor
			// keeps scanning in the background.
			ackDialog.show();
			// scan the ack folder every half second
			long scanMillis = 500;
			try
			{
				// A FileNotFoundException here is only printed, so send still returns normally and
				// the dialog stays open with no scan running.
				folderMonitor = new FolderMonitor(config.getAckFolder(), scanMillis, new AckProcessor());
				folderMonitor.startScanThread();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every XpAck.xml file (case-insensitive) and recursively empties every subfolder
	 * whose name starts with "MID"; other entries are kept. File.delete only removes empty
	 * directories, so a MID folder that still holds other files remains.
	 */
	private void deleteFolder(File f)
	{
		File[] files = f.listFiles();
		// Relies on f being an existing directory, which send checks for the ack folder before
		// calling.
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile() && files[i].getName().equalsIgnoreCase("XpAck.xml"))
			{
				files[i].delete();
			}
			else if (files[i].isDirectory() && files[i].getName().startsWith("MID"))
			{
				deleteFolder(files[i]);
				files[i].delete();
			}
		}
	}

	/**
	 * Builds the same kind of envelope as send, but with a fixed version "2.00". Failures here are
	 * only printed and never reported to the caller.
	 */
	private void sendEFET(XmlDocument doc)
	{
		try
		{
			BackEndMessage bem = new BackEndMessage(doc.getContent().getBytes());
			bem.setTestFlag(config.isTestFlag() ? "Test" : "Production");
			bem.setReceiverOrganisation(config.getReceiverId());
			bem.setSenderOrganisation(config.getSenderId());
			bem.setMessageName(doc.getRootNode().getNodeName());
			bem.setDTDVersionNumber("2.00");
			// delete old content of the ack folder
			deleteFolder(config.getAckFolder());
			Date myDate = new Date();
			String papinetCompatibleFileName = bem.getMessageName() + "-" + String.valueOf(myDate.getTime()) + ".xml";

			try
			{
				FileOutputStream fos = new FileOutputStream(new File(config.getOutboxFolder().getAbsolutePath() + File.separator + papinetCompatibleFileName));
				fos.write(bem.getBackEndMessageBytes());
				// force written
				fos.flush();
				fos.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (BackEndMessageException e1)
		{
			e1.printStackTrace();
		}

	}

	/**
 	 * Sends an UBL order response through the outbox folder.
	* @param doc XmlDocument
	*/
	private void sendUBL(XmlDocument doc) throws MessageTransferException
	{
		// Version "1.0b" is fixed for UBL order responses, and no version detection takes place.
		BackEndMessage bem = null;

		try
		{
			bem = new BackEndMessage(doc.getContent().getBytes());
			bem.setTestFlag(config.isTestFlag() ? "Test" : "Production");
			bem.setReceiverOrganisation(config.getReceiverId());
			bem.setSenderOrganisation(config.getSenderId());
			bem.setMessageName(doc.getRootNode().getNodeName());
			bem.setDTDVersionNumber("1.0b");

			// set conversationID
			String source = doc.getFileDescriptor().getUrl();
			if (source != null)
			{
				// The same five-character cut as in send yields the registry key.
				// hasEnvelopeSetting then also tries that key with another five characters
				// dropped.
				String file = source.substring(5);
				if (Messenger.getInstance().hasEnvelopeSetting(file))
				{
					EnvelopeSetting envelopeSetting = Messenger.getInstance().getEnvelopeSetting(file);
					bem.setConversationID(envelopeSetting.getConversationID());
				}
			}

			// The processing directives receive eight Value children, each told apart by its Type
			// attribute and carrying a fixed text.
			Element el = bem.createProcessingDirectives();

			Element tmpEl = null;

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlService");
			tmpEl.setText("urn:icann:rosettanet.org:bpid:3A4$2.0");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlServiceType");
			tmpEl.setText("string");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlAction");
			tmpEl.setText("Request Purchase Order");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlCpaId");
			tmpEl.setText("uri:ExampleHealth-and-ExampleVendor-cpa-noAcks");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlSyncReply");
			tmpEl.setText("false");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlDuplicateElimination");
			tmpEl.setText("false");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlFromRole");
			tmpEl.setText("Supplier");

			tmpEl = el.addElement("Value");
			tmpEl.addAttribute("Type", "ebXmlToRole");
			tmpEl.setText("ExampleHealth");

			// delete old content of the ack folder
			deleteFolder(config.getAckFolder());
			Date myDate = new Date();
			String papinetCompatibleFileName = bem.getMessageName() + "-" + String.valueOf(myDate.getTime()) + ".xml";

			FileOutputStream fos = null;

			try
			{
				fos = new FileOutputStream(new File(config.getOutboxFolder().getAbsolutePath() + File.separator + papinetCompatibleFileName));
				try
				{
					fos.write(bem.getBackEndMessageBytes());
					// force written
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// File errors and envelope errors end up as a MessageTransferException with a
				// localized message, after the stack trace has been printed.
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new MessageTransferException(res.getString("Couldnt_write_message_to_filesystem"));
			}
		}
		catch (BackEndMessageException e1)
		{
			e1.printStackTrace();
			throw new MessageTransferException(res.getString("Couldnt_create_envelope_for_message"));
		}
	}

	/**
	 * As an inner class, each processor works on the enclosing sender's ackDialog and
	 * folderMonitor.
	 */
	public class AckProcessor implements IFileProcessor
	{
		private FolderMonitor folderMonitor = null;
		private File processed = null;
		private HotfolderMessageSender sender = null;

		public void process(File f)
		{
			System.out.println("AckProcessor.process()->Acknowledgement folder has been detected (" + f.getAbsolutePath() + ")");
			processed = f;

			// read ack file
			File ackFile = processed;
			// A missing or empty file returns without stopping the scan, so the monitor keeps
			// looking on its next pass.
			if (!ackFile.exists() || ackFile.length() == 0)
			{
				System.out.println("AckProcessor.process()->Acknowledgement file has not been delivered within scan time");
				return;
			}

			if (ackFile.length() == 0)
			{
				System.out.println("AckProcessor.process()->AckFile is empty!!!!");
			}

			Acknowledgement ack = new Acknowledgement(ackFile);
			// The dialog is filled and re-laid out before the scan stops, so the acknowledgement
			// is visible once monitoring ends.
			ackDialog.update(ack);
			ackDialog.invalidate();
			ackDialog.validate();
			stopScanThread();
		}

		public boolean currentlyProcesses(File f)
		{
			// Always reports that no file is being processed.
			return false;
		};
	}
}
