package de.callalor.xe.plugins.xp;

import de.callalor.xe.document.XmlDocument;

/**
 * Specifies an interface for implementing messages transfers.
 * The corresponding receiving implementation for this interface is
 * <code>MessageReceiver</code>.
 */
public interface MessageSender
{
	/**
	 * Perform message transfer.
	 * <br>
	 * @param doc
	 * @throws MessageTransferException
	 */
	public void send(XmlDocument doc) throws MessageTransferException;
}
