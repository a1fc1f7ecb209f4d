/*
 * Builds the path of an XSD file under the configured schema folder from a message name and
 * version. It checks that the file exists, then rewrites the root element's xsi attributes so that
 * xsi:noNamespaceSchemaLocation points to "file:" plus that path. The version is tested first,
 * against three papiNet releases. Only for other versions does the message name select a fixed
 * etso or efet schema file, and any other combination throws. The given element is changed in
 * place and returned.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.AppConfig;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DefaultSchemaAssigner implements SchemaAssigner {
	private String messageName = null;
	private String messageVersion = null;

	/**
	 * Subfolder names placed directly under AppConfig's schema folder; the name/file pairs below
	 * map a root message name to a fixed schema file.
	 */
	private final String V1R10FOLDER = "papiNet1.10";
	private final String V2R00FOLDER = "papiNet2.00";
	private final String V2R10FOLDER = "papiNet2.10";
	private final String OBLFOLDER = "OBL";
	private final String EFETFOLDER = "efet";
	private final String	ETSOFOLDER = "etso";
	private final String EFET_TRADECONFIRMATION = "TradeConfirmationDocument";
	private final String EFET_TRADECONFIRMATION_DOC = "trade-confirmation-document.xsd";
	private final String EFET_ACKNO_REJECT = "AcknowledgementRejectionDocument";
	private final String EFET_ACKNO_REJECT_DOC = "acknowledgement-rejection-document.xsd";
	private final String EFET_AUTHENT_CANC = "AuthenticationCancellationDocument";
	private final String EFET_AUTHENT_CANC_DOC = "authentication-cancellation-document.xsd";
	private final String	ETSO_SCHEDULE = "ScheduleMessage";
	private final String ETSO_SCHEDULE_DOC = "schedule-xml.xsd";
	
	private final String	OBS_V1_1FOLDER = "obs1.1";


	public DefaultSchemaAssigner(String messageName, String messageVersion) {
		this.messageName = messageName;
		this.messageVersion = messageVersion;
	}

	public Node assign(Node documentElement) throws Exception {
		// Used only by the papiNet branches. For example, name "DeliveryMessage" and version
		// "V2R10" give "DeliveryMessageV2R10.xsd" under papiNet2.10. The version keeps the
		// caller's letter case even though the tests below ignore case.
		String xsdFileName = messageName + messageVersion + ".xsd";
		AppConfig config = AppConfig.getInstance();
		String schemaFolder = config.getSchemaFolder();

		String xsdAbsolutePath = null;
		// A null messageVersion throws NullPointerException here, before any name is looked at.
		if (messageVersion.equalsIgnoreCase("V2R00")) {
			xsdAbsolutePath = schemaFolder + File.separator + V2R00FOLDER +
					File.separator + xsdFileName;
		}
		else {
			if (messageVersion.equalsIgnoreCase("V2R10")) {
				xsdAbsolutePath = schemaFolder + File.separator + V2R10FOLDER +
						File.separator + xsdFileName;
			}
			else {
				if (messageVersion.equalsIgnoreCase("V1R10")) {
				  xsdAbsolutePath = schemaFolder + File.separator + V1R10FOLDER +
						File.separator + xsdFileName;
				}
				else {
					// Reached only for versions other than V2R00, V2R10 and V1R10; from here the
					// message name alone selects the schema, and the version is ignored.
					if (messageName.equalsIgnoreCase(ETSO_SCHEDULE)) {
						xsdAbsolutePath = schemaFolder + File.separator + ETSOFOLDER +
								File.separator + ETSO_SCHEDULE_DOC;
						}
					else{
						if (messageName.equalsIgnoreCase(EFET_ACKNO_REJECT)) {
							xsdAbsolutePath = schemaFolder + File.separator + EFETFOLDER +
									File.separator + EFET_ACKNO_REJECT_DOC;
							}
					else{		
						   if (messageName.equalsIgnoreCase(EFET_AUTHENT_CANC)) {
					           xsdAbsolutePath = schemaFolder + File.separator + EFETFOLDER +
									File.separator + EFET_AUTHENT_CANC_DOC;
		
					         }
					      else {
				              if (messageName.equalsIgnoreCase(EFET_TRADECONFIRMATION)) {
					              xsdAbsolutePath = schemaFolder + File.separator + EFETFOLDER +
									File.separator + EFET_TRADECONFIRMATION_DOC;
					          }
					          else{
							      // Reached when neither the version nor the message name matched
							      // any known case.
							      throw new Exception("Unsupported message version (" + 
												messageVersion + ")");
					          }
				          }
					}
						}
				}
			}
		}
		// The existence check comes before any attribute change, so a missing schema leaves the
		// element untouched.
		if (!new File(xsdAbsolutePath).exists() ) throw new Exception(
				"Assuming path to schema file is '" + 
				xsdAbsolutePath + "' but it doesn't exist");
		
		// The absolute path is prefixed with "file:"; for example, /schemas/etso/schedule-xml.xsd
		// becomes file:/schemas/etso/schedule-xml.xsd.
		String noNamespaceSchemaLocation = "file:" + xsdAbsolutePath;

		Node noNamespaceSchemaLocationAttribute = null;

		NamedNodeMap attributes = documentElement.getAttributes();
		// Names are collected first and removed in a second loop, because removing items while
		// indexing the live NamedNodeMap would shift the remaining indices and skip attributes.
		Vector attributesToDelete = new Vector(2);
		for (int i = 0; i < attributes.getLength(); i++) {
			Node currentAttribute = attributes.item(i);
			System.out.println(currentAttribute.getNodeName() + " = " +
					currentAttribute.getNodeValue() + " NS=" +
					currentAttribute.getNamespaceURI() );
			// This is a literal match on the qualified name, so only attributes written with the
			// "xsi" prefix are removed.
			if ( currentAttribute.getNodeName().equals("xmlns:xsi") ||
					currentAttribute.getNodeName().equals(
					"xsi:noNamespaceSchemaLocation") ) {
				attributesToDelete.addElement(currentAttribute.getNodeName());
			}
		}
		// Remove unqualified xmlns:xsi and xsi:noNamespaceSchemaLocation attributes (may not even be there).  
		for (Enumeration e = attributesToDelete.elements(); e.hasMoreElements();) {
			String attributeNameToDelete = (String) e.nextElement();
			documentElement.getAttributes().removeNamedItem(attributeNameToDelete);
		}

		// Try to retrieve qualified (with namespace) attribute representing xsi:noNamespaceSchemaLocation.  
		if ((noNamespaceSchemaLocationAttribute =documentElement.getAttributes().getNamedItemNS(
				"http://www.w3.org/2001/XMLSchema-instance",
				"noNamespaceSchemaLocation"	)) != null) {	// CHANGING/SETTING existing value
			// The existing attribute was found by namespace URI and local name, so its prefix does
			// not matter; only its value is replaced.
			System.out.println(
					"DefaultSchemaAssinger.assign()->" +
					"SETTING xsi:noNamespaceSchemaLocation to " +
					noNamespaceSchemaLocation);
			noNamespaceSchemaLocationAttribute.setNodeValue(noNamespaceSchemaLocation);
		} else {	// CREATING
			System.out.println(
					"DefaultSchemaAssinger.assign()->"+
					"CREATING xsi:noNamespaceSchemaLocation with value " +
					noNamespaceSchemaLocation);
			// The prefix "xmlns" is not part of the namespace. It is reserved for
			// the namespace declarations itself.  
			if (documentElement.getAttributes().getNamedItemNS(
					"http://www.w3.org/2000/xmlns/", "xsi") == null) {
				// The xmlns:xsi declaration is added only when absent, so the xsi prefix of the
				// attribute created below is bound without duplicating a declaration.
				Attr xsi = documentElement.getOwnerDocument().createAttributeNS(
						"http://www.w3.org/2000/xmlns/",	"xmlns:xsi");
				xsi.setValue("http://www.w3.org/2001/XMLSchema-instance");
				((Element)documentElement).setAttributeNodeNS(xsi);
			}
			noNamespaceSchemaLocationAttribute =
				documentElement.getOwnerDocument().createAttributeNS( 
					"http://www.w3.org/2001/XMLSchema-instance",
					"xsi:noNamespaceSchemaLocation");
			((Attr)noNamespaceSchemaLocationAttribute).setValue(
					noNamespaceSchemaLocation );    
			((Element)documentElement).setAttributeNodeNS(
					(Attr)noNamespaceSchemaLocationAttribute);
		}

		// The same node that was passed in, now modified; no copy is made.
		return documentElement;
	}
	
}
