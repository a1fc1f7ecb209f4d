/*
 * Stand-in for the editor's attribute model (the editor is not part of this project).
 */
package de.callalor.xe.data.xml;

import org.w3c.dom.Node;

public class AttributeModel extends NodeModel {

    public AttributeModel(Node attribute) {
        super(attribute);
    }
}
