/*
 * Stand-in for the editor's setup failure (the editor is not part of this project).
 */
package de.callalor.xe.setup;

public class SetupException extends Exception {
}
