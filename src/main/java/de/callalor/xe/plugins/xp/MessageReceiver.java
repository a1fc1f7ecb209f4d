package de.callalor.xe.plugins.xp;

/**
 * Specifies an interface for implementing receiving messages.
 * The corresponding sending implementation for this interface is
 * <code>MessageSender</code>.
 */
public interface MessageReceiver
{
	/**
	 * Perform message receiving.
	 * <br>
	 * @throws MessageTransferException
	 */
	public void receive() throws MessageTransferException;
}
