/*
 * Stand-in for a page of the editor's options dialog (the editor is not part of this project).
 */
package de.callalor.xe.setup;

import javax.swing.JPanel;

public abstract class AbstractConfigurationPage {

    public abstract String getPageName();

    public abstract String getPageTitle();

    public abstract JPanel getPanel();

    /** Called each time the page is shown. */
    public abstract void onOpen();

    public abstract void restoreDefaults();

    /** Called for OK, before the configurator saves its setup. */
    public abstract void doChanges() throws SetupException;
}
