package de.callalor.xe.plugins.xp;

/**
 * I/O exceptions of message senders and receivers are reported through
 * this exception
 */
public class MessageTransferException extends Exception
{
	/**
	 * Holds the text given to the constructor; getMessage returns it instead of the text of the
	 * superclass.
	 */
	private String errMsg = "Unknown Error"; //$NON-NLS-1$

	/**
	 * Constructor for MessageTransferException.
	 */
	public MessageTransferException(String errorString)
	{
		super();
		this.errMsg = errorString;
	}

	public String getErrorDescription()
	{
		return errMsg;
	}

	// overwritten method
	public String getMessage()
	{
		return getErrorDescription();
	}
}
