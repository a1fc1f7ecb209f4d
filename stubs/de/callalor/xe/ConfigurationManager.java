/*
 * Stand-in for the editor's settings store (the editor is not part of this project). Values are
 * kept per owner class and key in "setup.properties" in the working folder, written on every
 * change, so a saved setup is there at the next start.
 */
package de.callalor.xe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigurationManager {
    private static ConfigurationManager instance = null;

    private final File file = new File(AppConfig.getInstance().getWorkingFolder(), "setup.properties");
    private final Properties properties = new Properties();

    private ConfigurationManager() {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    public String getProperty(Object owner, String key, String defaultValue) {
        return properties.getProperty(owner.getClass().getName() + "." + key, defaultValue);
    }

    public void setProperty(Object owner, String key, String value) {
        properties.setProperty(owner.getClass().getName() + "." + key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Editor setup");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
