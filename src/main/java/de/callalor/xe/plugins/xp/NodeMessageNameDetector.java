/*
 * Looks up the enumeration values that EnumValueCollector returns for the node and gives back the
 * first one that equals the stored message name ignoring case, in the value's own spelling, or
 * null if none matches.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.EnumValueCollector;

import java.util.Iterator;

public class NodeMessageNameDetector implements MessageNameDetector
{
	private NodeModel _node = null;
	private String _messageName = null;

	public NodeMessageNameDetector(NodeModel node, String msgName)
	{
		_node = node;
		_messageName = msgName;
	}

	public String detectMessageName()
	{
		EnumValueCollector	evc = new EnumValueCollector();
		Iterator it = evc.getEnumValues(_node);
		while(it.hasNext())
		{
			String s = (String)it.next();
			if (s.equalsIgnoreCase(_messageName))
				return s;
		}
		return null;
	}
}
