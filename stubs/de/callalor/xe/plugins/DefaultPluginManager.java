/*
 * Stand-in for the editor's plug-in manager (the editor is not part of this project): it knows the
 * one storage, the local files.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.plugins.storages.StoragePlugin;

import java.util.Vector;

public class DefaultPluginManager {
    private static DefaultPluginManager instance = null;

    private final Vector storagePlugins = new Vector();

    private DefaultPluginManager() {
        storagePlugins.add(new StoragePlugin(StoragePlugin.LOCAL_FILES));
    }

    public static synchronized DefaultPluginManager getInstance() {
        if (instance == null) {
            instance = new DefaultPluginManager();
        }
        return instance;
    }

    public Vector getStoragePlugins() {
        return storagePlugins;
    }
}
