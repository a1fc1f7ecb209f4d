/*
 * Replacement for the X/P library's back-end message failure (the X/P libraries are not to be had).
 */
package de.pontonconsulting.xmlpipe.message;

public class BackEndMessageException extends Exception {

    public BackEndMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
