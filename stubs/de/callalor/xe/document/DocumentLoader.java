/*
 * Stand-in for the editor's document loading (the editor is not part of this project).
 */
package de.callalor.xe.document;

public interface DocumentLoader {

    public XmlDocument load() throws Exception;
}
