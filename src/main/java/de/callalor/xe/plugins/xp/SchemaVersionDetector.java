/*
 * Contract with a single method, detect, that takes no arguments and returns a String.
 */
package de.callalor.xe.plugins.xp;

public interface SchemaVersionDetector {

    public String detect();

}
