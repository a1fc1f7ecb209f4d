/*
 * Stand-in for the editor's configurator base (the editor is not part of this project): the editor
 * calls loadSetup at start and shows the sub pages in its options dialog, then calls saveSetup.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.setup.AbstractConfigurationPage;
import de.callalor.xe.setup.SetupException;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

public abstract class AbstractConfiguratorPlugin {
    private final Vector subPages = new Vector();

    public void initialize(JFrame mainFrame) {
    }

    protected void addSubPage(AbstractConfigurationPage page) {
        subPages.add(page);
    }

    public Iterator getSubPages() {
        return subPages.iterator();
    }

    public abstract void loadSetup() throws SetupException;

    public abstract void saveSetup() throws SetupException;
}
