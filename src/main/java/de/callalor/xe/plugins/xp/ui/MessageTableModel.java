/*
 * Supplies a four-column Swing table of the message files found in the configured inbox folder.
 * The constructor parses each file once into a MessageTableModelEntry held in msgs. The row
 * methods read only from that list, so later changes in the folder are not seen.
 */
package de.callalor.xe.plugins.xp.ui;

import de.callalor.xe.plugins.xp.TransferConfiguration;

import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MessageTableModel extends AbstractTableModel 
{
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xp.MessageTableModel");
    
    /**
     * The order must match the switch in getValueAt: sender, document type, version, file name.
     */
    final String[] columnNames = {res.getString("Sender"), res.getString("Document_Type"), res.getString("Version"), res.getString("Filename")};
    
    private Vector msgs = null;
    
    public MessageTableModel(TransferConfiguration configuration)
    {
        this.msgs = new Vector();
        populate(configuration);
    }
    
    public MessageTableModelEntry getEntry(int i)
    {
        return (MessageTableModelEntry)this.msgs.get(i);
    }
    
    private void populate(TransferConfiguration configuration) 
    {
        File msgInbox = configuration.getInboxFolder();
        File[] msgFiles = msgInbox.listFiles();
        // listFiles returns null when the inbox is not a directory or cannot be read, and the
        // table then has zero rows.
        if (msgFiles == null)
        {
            return;
        }
        
        MessageTableModelEntry entry = null;
        for (int i = 0; i < msgFiles.length; i++)
        {
            try
            {
                entry = new MessageTableModelEntry(msgFiles[i]);
                this.msgs.add(entry);
            }
            catch (Exception e)
            {
                // A file that fails to parse is skipped, so row indices count parsed files only.
                // With files a, b and c where b fails, row 1 is c.
                System.out.println("MessageTableModel.populate()->Couldn't parse message: " + msgFiles[i].getName());
            }
        }       
    }

	public int getRowCount()
	{
		return this.msgs.size();
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Object getValueAt(int row, int column)
	{
		MessageTableModelEntry entry = (MessageTableModelEntry)this.msgs.elementAt(row);
		
		switch(column)
		{
			case 0: return entry.getSender();
			case 1: return entry.getDocType();
			case 2: return entry.getVersion();			
			case 3: return entry.getMsgFile().getName();			
		}
		
		// Any column index outside 0 to 3 yields an empty cell.
		return null;
	}
}
