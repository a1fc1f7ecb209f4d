/*
 * Stand-in for the editor's XML helpers (the editor is not part of this project).
 */
package de.callalor.xe.tools;

import java.io.File;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class XmlUtility {

    /** Writes the node, with an XML declaration, into the file. */
    public static void saveNode(Node node, File file) throws TransformerException {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(file));
    }
}
