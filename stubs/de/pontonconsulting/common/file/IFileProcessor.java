/*
 * Replacement for the X/P library's file processor (the X/P libraries are not to be had): what a
 * FolderMonitor hands the files it finds to.
 */
package de.pontonconsulting.common.file;

import java.io.File;

public interface IFileProcessor {

    public void process(File f);

    /** True while the file is being processed, so a later scan leaves it alone. */
    public boolean currentlyProcesses(File f);
}
