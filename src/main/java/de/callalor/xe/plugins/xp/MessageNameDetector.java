package de.callalor.xe.plugins.xp;

/**
 * This interface specifies a simple method for retrieving the MessageName
 * from a source (e.g. a filename).
 * 
 * With this interface, specific strategies for extracting the message name within
 * a header-enveloped X/P message can be implemented (see impl.
 * <code>NodeMessageNameDetector</code>).
 */
public interface MessageNameDetector
{
	/**
	 * Try and detect the message name.
	 *
	 * @return String
	 */
	public String detectMessageName();
}
