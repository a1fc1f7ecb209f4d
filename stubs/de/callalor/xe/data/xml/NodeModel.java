/*
 * Stand-in for the editor's node model (the editor is not part of this project): a view on a DOM
 * node whose changes go into the document.
 */
package de.callalor.xe.data.xml;

import org.w3c.dom.Node;

public class NodeModel {
    private final Node node;

    public NodeModel(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public String getNodeName() {
        return node.getNodeName();
    }

    /** The attribute's value, or the element's text. */
    public String getNodeValue() {
        return node.getTextContent();
    }

    public void setNodeValue(String value) {
        node.setTextContent(value);
    }

    /** The attribute of this element with the qualified name, or null. */
    public AttributeModel getAttribute(String qualifiedName) {
        Node attribute = node.getAttributes().getNamedItem(qualifiedName);
        return attribute == null ? null : new AttributeModel(attribute);
    }
}
