/*
 * Replacement for the X/P library's folder monitor (the X/P libraries are not to be had): every
 * scan period it hands each regular file in the folder and its subfolders to the processor, until
 * it is stopped.
 */
package de.pontonconsulting.common.file;

import java.io.File;
import java.io.FileNotFoundException;

public class FolderMonitor implements Runnable {
    private final File folder;
    private final long scanMillis;
    private final IFileProcessor processor;
    private volatile boolean scanning = false;

    public FolderMonitor(File folder, long scanMillis, IFileProcessor processor) throws FileNotFoundException {
        if (!folder.isDirectory()) {
            throw new FileNotFoundException("No folder " + folder.getAbsolutePath());
        }
        this.folder = folder;
        this.scanMillis = scanMillis;
        this.processor = processor;
    }

    public void startScanThread() {
        scanning = true;
        Thread thread = new Thread(this, "FolderMonitor " + folder.getName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the scanning; a scan under way hands on no further file. */
    public void stopScanThread() {
        scanning = false;
    }

    public void run() {
        while (scanning) {
            scan(folder);
            try {
                Thread.sleep(scanMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && scanning; i++) {
            if (files[i].isDirectory()) {
                scan(files[i]);
            } else if (files[i].isFile() && !processor.currentlyProcesses(files[i])) {
                processor.process(files[i]);
            }
        }
    }
}
