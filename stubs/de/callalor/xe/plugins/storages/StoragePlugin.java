/*
 * Stand-in for the editor's document storages (the editor is not part of this project): a storage
 * is known by its name only.
 */
package de.callalor.xe.plugins.storages;

public class StoragePlugin {
    public static final String LOCAL_FILES = "Local files";

    private final String name;

    public StoragePlugin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
