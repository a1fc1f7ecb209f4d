/*
 * Stand-in for the editor's open document (the editor is not part of this project): a DOM and
 * where it came from.
 */
package de.callalor.xe.document;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.tools.FileDescriptor;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocument {
    private final FileDescriptor fileDescriptor;
    private final Document document;

    public XmlDocument(FileDescriptor fileDescriptor, Document document) {
        this.fileDescriptor = fileDescriptor;
        this.document = document;
    }

    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public Document getDOMDocument() {
        return document;
    }

    public NodeModel getRootNode() {
        return new NodeModel(document.getDocumentElement());
    }

    /** The document as it is now, serialized with an XML declaration. */
    public String getContent() {
        StringWriter text = new StringWriter();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
                    new StreamResult(text));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public Schema getSchema() {
        return new Schema();
    }

    /** The schema that the document names. */
    public class Schema {

        /**
         * The root's namespace; without one, the file name that ends the root's
         * xsi:noNamespaceSchemaLocation; else an empty string.
         */
        public String getTargetNamespace() {
            Element root = document.getDocumentElement();
            if (root.getNamespaceURI() != null) {
                return root.getNamespaceURI();
            }
            String location = root.getAttribute("xsi:noNamespaceSchemaLocation");
            return location.substring(location.lastIndexOf('/') + 1);
        }
    }
}
