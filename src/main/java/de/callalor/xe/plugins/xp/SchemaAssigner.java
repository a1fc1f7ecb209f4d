package de.callalor.xe.plugins.xp;

import org.w3c.dom.Node;

/**
 * Gives a document root a schema assignment; assign may return a different node from the one
 * passed in.
 */
public interface SchemaAssigner
{	
	/**
	 * @param node	- root node of the input document
	 * @return 		- return a node with an assigned schema 
	 * @throws Exception if the schema cannot be assigned
	 */
	public Node assign(Node node) throws Exception;
}
