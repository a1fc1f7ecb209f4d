/*
 * Stand-in for the editor's menu extension base (the editor is not part of this project): the
 * editor shows getMenuItem under getTopLevelMenuItem and calls invoke when it is chosen.
 */
package de.callalor.xe.plugins.extensions;

import de.callalor.xe.RootAPI;

public abstract class CallalorStandardExtension {

    public abstract String getMenuItem();

    public abstract String getTopLevelMenuItem();

    public abstract void invoke(RootAPI rapi);

    public String getCategory() {
        return "General";
    }

    /** A disabled entry is shown greyed out. */
    public boolean isDisabled() {
        return false;
    }
}
