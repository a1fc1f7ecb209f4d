/*
 * Replacement for the X/P library's DTD filter (the X/P libraries are not to be had): passes an XML
 * stream through without its document type declaration, internal subset included.
 */
package de.pontonconsulting.common.xml;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DtdFilterStream extends FilterInputStream {

    public DtdFilterStream(InputStream in) throws IOException {
        super(new ByteArrayInputStream(withoutDoctype(in.readAllBytes())));
    }

    private static byte[] withoutDoctype(byte[] document) {
        // one char a byte, so the other bytes come back as they were whatever the encoding
        String text = new String(document, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("<!DOCTYPE");
        if (start == -1) {
            return document;
        }
        int end = start;
        boolean inSubset = false;
        char quote = 0;
        for (; end < text.length(); end++) {
            char c = text.charAt(end);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '[' || c == ']') {
                inSubset = c == '[';
            } else if (c == '>' && !inSubset) {
                break;
            }
        }
        return (text.substring(0, start) + text.substring(Math.min(end + 1, text.length())))
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
