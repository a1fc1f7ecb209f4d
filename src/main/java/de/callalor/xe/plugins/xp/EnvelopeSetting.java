package de.callalor.xe.plugins.xp;

/**
 * Envelope values kept for one content file, whose path is the id; the conversation id is carried
 * from an imported message to the documents made from it and into the message sent.
 */
public class EnvelopeSetting
{
	/**
	 * The id is fixed at construction; the conversation id stays null until it is set.
	 */
	private String id = null;
	private String conversationID = null;

	public EnvelopeSetting(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getConversationID()
	{
		return conversationID;
	}

	public void setConversationID(String conversationID)
	{
		this.conversationID = conversationID;
	}
}
