/*
 * Stand-in for the editor's plug-in API (the editor is not part of this project): what an
 * extension is handed when its menu entry is chosen.
 */
package de.callalor.xe;

import de.callalor.xe.document.XmlDocument;

import javax.swing.JFrame;

public interface RootAPI {

    /** The document of the window the entry was chosen in, or null for an empty window. */
    public XmlDocument getDocument();

    public JFrame getRootFrame();
}
