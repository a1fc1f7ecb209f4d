/*
 * Stand-in for the editor's application settings (the editor is not part of this project). The
 * working folder is the system property "xe.workingFolder", else the current folder; the schema
 * folder is "schemas" below it, and new documents go to the working folder itself.
 */
package de.callalor.xe;

import java.io.File;

public class AppConfig {
    private static AppConfig instance = null;

    private final String workingFolder;

    private AppConfig() {
        workingFolder = new File(System.getProperty("xe.workingFolder", ".")).getAbsolutePath();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getWorkingFolder() {
        return workingFolder;
    }

    public String getSchemaFolder() {
        return workingFolder + File.separator + "schemas";
    }

    public String getDocumentFolder() {
        return workingFolder;
    }

    public boolean isOpenLoadedDocsMaximized() {
        return false;
    }
}
