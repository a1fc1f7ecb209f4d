/*
 * Stand-in for the editor's string helpers (the editor is not part of this project).
 */
package de.callalor.xe.tools;

public class StringUtil {

    /** Replaces every occurrence of search in text. */
    public static String replace(String text, String search, String replacement) {
        return text.replace(search, replacement);
    }
}
