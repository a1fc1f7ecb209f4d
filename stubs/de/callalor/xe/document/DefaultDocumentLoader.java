/*
 * Stand-in for the editor's document loader (the editor is not part of this project): parses the
 * descriptor's stream, namespace aware and without fetching a DTD.
 */
package de.callalor.xe.document;

import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.tools.FileDescriptor;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DefaultDocumentLoader implements DocumentLoader {
    private final FileDescriptor fileDescriptor;

    public DefaultDocumentLoader(FileDescriptor fileDescriptor, StoragePlugin storage) {
        this.fileDescriptor = fileDescriptor;
    }

    public XmlDocument load() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try (InputStream in = fileDescriptor.getInputStream()) {
            return new XmlDocument(fileDescriptor, dbf.newDocumentBuilder().parse(in));
        }
    }
}
