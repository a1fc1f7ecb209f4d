/*
 * Stand-in for the editor's XPath helper (the editor is not part of this project).
 */
package de.callalor.xe.tools;

import de.callalor.xe.data.xml.NodeModel;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;

public class XPathUtil {

    /** The first node that the path selects from the context node, or null. */
    public static NodeModel selectSingleNode(NodeModel context, String xpath) throws TransformerException {
        Node node = XPathAPI.selectSingleNode(context.getNode(), xpath);
        return node == null ? null : new NodeModel(node);
    }
}
