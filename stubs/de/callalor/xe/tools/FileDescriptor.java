/*
 * Stand-in for the editor's document source (the editor is not part of this project): the
 * document's URL, "file:" and its path for local files, and the stream to read it from.
 */
package de.callalor.xe.tools;

import java.io.InputStream;

public class FileDescriptor {
    private final String url;
    private final InputStream inputStream;

    public FileDescriptor(String url, InputStream inputStream) {
        this.url = url;
        this.inputStream = inputStream;
    }

    public String getUrl() {
        return url;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
