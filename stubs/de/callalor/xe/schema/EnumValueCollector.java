/*
 * Stand-in for the editor's schema reader (the editor is not part of this project): the
 * xs:enumeration values that the document's schema file, named by its root's
 * xsi:noNamespaceSchemaLocation, gives for the node's name.
 */
package de.callalor.xe.schema;

import de.callalor.xe.data.xml.NodeModel;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class EnumValueCollector {

    public Iterator getEnumValues(NodeModel node) {
        Vector values = new Vector();
        String location = node.getNode().getOwnerDocument().getDocumentElement()
                .getAttribute("xsi:noNamespaceSchemaLocation");
        if (location.startsWith("file:")) {
            location = location.substring(5);
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document schema = dbf.newDocumentBuilder().parse(new File(location));
            NodeList enumValues = XPathAPI.selectNodeList(schema, "//*[@name='" + node.getNodeName()
                    + "']//*[local-name()='enumeration']/@value");
            for (int i = 0; i < enumValues.getLength(); i++) {
                values.add(enumValues.item(i).getNodeValue());
            }
        } catch (Exception e) {
            System.out.println("EnumValueCollector.getEnumValues()->No schema values for " + node.getNodeName()
                    + ": " + e.getMessage());
        }
        return values.iterator();
    }
}
