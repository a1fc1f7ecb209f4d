package de.callalor.xe.plugins.xp.ui;

import de.pontonconsulting.xmlpipe.message.BackEndMessage;

import java.io.File;

/**
 * Wraps one inbox file together with its parsed message; every getter reads from the message
 * parsed in the constructor.
 */
public class MessageTableModelEntry 
{
    private String version = null;
    private String docType = null;
    private String sender = null;
    private String filename = null;
    private File msgFile = null;
    private BackEndMessage msg = null;
    
    /**
     * Constructor MessageTableModelEntry 
     * 
     * @param msgFile
     */
    public MessageTableModelEntry(File msgFile) throws Exception
    {
        this.msgFile = msgFile;
        // Parsing happens here, so a file that is not a valid message fails construction and never
        // becomes a table row.
        this.msg = new BackEndMessage(msgFile);
    }
    
    /**
     * Method getDocType.
     * @return String
     */
    public String getDocType()
    {
        return this.msg.getMessageName();
    }

    /**
     * Method getVersion.
     * @return String
     */
    public String getVersion()
    {
        return this.msg.getDTDVersionNumberText();
    }

    /**
     * Method getSender.
     * @return String
     */
    public String getSender()
    {
        // A message without a sender organisation shows an empty sender; the table model does not
        // catch exceptions from getters.
        return this.msg.getSenderOrganisation() == null ? "" : this.msg.getSenderOrganisation().getText();
    }

    /**
     * Returns the msg.
     * @return BackEndMessage
     */
    public BackEndMessage getMsg()
    {
        return msg;
    }

    /**
     * Returns the msgFile.
     * @return File
     */
    public File getMsgFile()
    {
        return msgFile;
    }
}
