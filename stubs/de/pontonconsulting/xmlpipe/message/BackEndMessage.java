/*
 * Replacement for the X/P library's back-end message (the X/P libraries are not to be had): the
 * message file that the hotfolders carry, in a plain XML format of its own,
 *
 *   <BackEndMessage>
 *     <Header> SenderOrganisation, ReceiverOrganisation, MessageName, DTDVersionNumber, TestFlag,
 *              ConversationID, TransmissionTimeStamp, ProcessingDirectives </Header>
 *     <MessageDocument> the message document, byte for byte, in base64 </MessageDocument>
 *   </BackEndMessage>
 */
package de.pontonconsulting.xmlpipe.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

public class BackEndMessage {
    private static final String[] HEADER_FIELDS = {"SenderOrganisation", "ReceiverOrganisation", "MessageName",
        "DTDVersionNumber", "TestFlag", "ConversationID", "TransmissionTimeStamp"};

    private final Document message;
    private final Element header;
    private final byte[] messageDocument;

    /** Reads a message file; a file in any other form is refused. */
    public BackEndMessage(File file) throws BackEndMessageException {
        try {
            message = new SAXReader().read(file);
        } catch (DocumentException e) {
            throw new BackEndMessageException(file.getName() + " is not a back-end message", e);
        }
        Element root = message.getRootElement();
        header = root.element("Header");
        if (!root.getName().equals("BackEndMessage") || header == null || root.element("MessageDocument") == null) {
            throw new BackEndMessageException(file.getName() + " is not a back-end message", null);
        }
        messageDocument = Base64.getMimeDecoder().decode(root.elementText("MessageDocument"));
    }

    /** A new message around the document, which must be well-formed XML; the header is empty. */
    public BackEndMessage(byte[] document) throws BackEndMessageException {
        try {
            readDocument(document);
        } catch (DocumentException e) {
            throw new BackEndMessageException("The message document is not well-formed", e);
        }
        messageDocument = document.clone();
        message = DocumentHelper.createDocument();
        Element root = message.addElement("BackEndMessage");
        header = root.addElement("Header");
        for (int i = 0; i < HEADER_FIELDS.length; i++) {
            header.addElement(HEADER_FIELDS[i]);
        }
        root.addElement("MessageDocument").setText(Base64.getEncoder().encodeToString(messageDocument));
    }

    private static Document readDocument(byte[] document) throws DocumentException {
        SAXReader reader = new SAXReader();
        // the DTD is not fetched: the document type declaration alone is kept
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return reader.read(new ByteArrayInputStream(document));
    }

    /** The header element of that name, added empty when the file has none. */
    private Element field(String name) {
        Element field = header.element(name);
        return field != null ? field : header.addElement(name);
    }

    public Element getSenderOrganisation() {
        return field("SenderOrganisation");
    }

    public Element getConversationID() {
        return field("ConversationID");
    }

    public Element getTransmissionTimeStamp() {
        return field("TransmissionTimeStamp");
    }

    public String getMessageName() {
        return field("MessageName").getText();
    }

    public String getDTDVersionNumberText() {
        return field("DTDVersionNumber").getText();
    }

    public void setSenderOrganisation(String id) {
        field("SenderOrganisation").setText(id);
    }

    public void setReceiverOrganisation(String id) {
        field("ReceiverOrganisation").setText(id);
    }

    public void setMessageName(String name) {
        field("MessageName").setText(name);
    }

    public void setDTDVersionNumber(String version) {
        field("DTDVersionNumber").setText(version);
    }

    /** "Test" or "Production". */
    public void setTestFlag(String testFlag) {
        field("TestFlag").setText(testFlag);
    }

    public void setConversationID(String id) {
        field("ConversationID").setText(id);
    }

    /** Adds an empty ProcessingDirectives element to the header, for the caller's Value elements. */
    public Element createProcessingDirectives() {
        return header.addElement("ProcessingDirectives");
    }

    public byte[] getMessageDocumentBytes() {
        return messageDocument.clone();
    }

    /** The message document's type declaration, or null when it has none or is not XML. */
    public DocumentType getDocumentType() {
        try {
            return readDocument(messageDocument).getDocType();
        } catch (DocumentException e) {
            return null;
        }
    }

    /** The message file; the transmission time is stamped now when it is unset. */
    public byte[] getBackEndMessageBytes() {
        if (getTransmissionTimeStamp().getText().isEmpty()) {
            getTransmissionTimeStamp().setText(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(message);
            writer.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
