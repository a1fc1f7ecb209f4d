/*
 * Stand-in for the XML editor that loads this plug-in (the editor is not part of this project):
 * it keeps the registered menu extensions and configurators and opens plain document windows.
 * Each window shows its document as text; its menu bar holds the extensions under their top-level
 * menus and an options entry that shows the configurators' sub pages.
 */
package de.callalor.xe;

import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.AbstractConfiguratorPlugin;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.setup.AbstractConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class EditorApplication {
    private static EditorApplication instance = null;

    private final Vector extensions = new Vector();
    private final Vector configurators = new Vector();
    private int openWindows = 0;

    public static synchronized EditorApplication getInstance() {
        if (instance == null) {
            instance = new EditorApplication();
        }
        return instance;
    }

    /** The storage for local files among the given storages. */
    public static StoragePlugin getLocalFileStoragePlugin(Vector storagePlugins) throws Exception {
        for (Iterator it = storagePlugins.iterator(); it.hasNext();) {
            StoragePlugin storage = (StoragePlugin) it.next();
            if (StoragePlugin.LOCAL_FILES.equals(storage.getName())) {
                return storage;
            }
        }
        throw new Exception("No storage for local files");
    }

    public void addExtension(CallalorStandardExtension extension) {
        extensions.add(extension);
    }

    public void addConfigurator(AbstractConfiguratorPlugin configurator) {
        configurators.add(configurator);
    }

    /** Opens a window for the document, an empty one for null; the last window closed ends the editor. */
    public JFrame newWindow(final XmlDocument doc, boolean maximized) {
        final JFrame frame = new JFrame(doc == null ? "Untitled" : doc.getFileDescriptor().getUrl());
        RootAPI root = new RootAPI() {
            public XmlDocument getDocument() {
                return doc;
            }

            public JFrame getRootFrame() {
                return frame;
            }
        };
        JMenuBar menuBar = new JMenuBar();
        Map menus = new LinkedHashMap();
        for (Iterator it = extensions.iterator(); it.hasNext();) {
            CallalorStandardExtension extension = (CallalorStandardExtension) it.next();
            JMenu menu = (JMenu) menus.get(extension.getTopLevelMenuItem());
            if (menu == null) {
                menu = new JMenu(extension.getTopLevelMenuItem());
                menus.put(extension.getTopLevelMenuItem(), menu);
                menuBar.add(menu);
            }
            JMenuItem item = new JMenuItem(extension.getMenuItem());
            item.setEnabled(!extension.isDisabled());
            item.addActionListener(e -> extension.invoke(root));
            menu.add(item);
        }
        JMenu tools = new JMenu("Tools");
        JMenuItem options = new JMenuItem("Options...");
        options.addActionListener(e -> showOptions(frame));
        tools.add(options);
        menuBar.add(tools);
        frame.setJMenuBar(menuBar);

        JTextArea text = new JTextArea(doc == null ? "" : doc.getContent());
        text.setEditable(false);
        frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                if (--openWindows == 0) {
                    System.exit(0);
                }
            }
        });
        frame.setSize(800, 600);
        if (maximized) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        openWindows++;
        frame.setVisible(true);
        return frame;
    }

    /** The options dialog: one tab for each configurator's sub page, with Defaults, OK and Cancel. */
    private void showOptions(JFrame frame) {
        final JDialog dialog = new JDialog(frame, "Options", true);
        final Vector pages = new Vector();
        JTabbedPane tabs = new JTabbedPane();
        for (Iterator it = configurators.iterator(); it.hasNext();) {
            for (Iterator pit = ((AbstractConfiguratorPlugin) it.next()).getSubPages(); pit.hasNext();) {
                AbstractConfigurationPage page = (AbstractConfigurationPage) pit.next();
                page.onOpen();
                pages.add(page);
                tabs.addTab(page.getPageName(), page.getPanel());
                tabs.setToolTipTextAt(tabs.getTabCount() - 1, page.getPageTitle());
            }
        }
        JButton defaults = new JButton("Defaults");
        defaults.addActionListener(e -> {
            for (Iterator it = pages.iterator(); it.hasNext();) {
                ((AbstractConfigurationPage) it.next()).restoreDefaults();
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                for (Iterator it = pages.iterator(); it.hasNext();) {
                    ((AbstractConfigurationPage) it.next()).doChanges();
                }
                for (Iterator it = configurators.iterator(); it.hasNext();) {
                    ((AbstractConfiguratorPlugin) it.next()).saveSetup();
                }
                dialog.dispose();
            } catch (SetupException ex) {
                SwingUtility.showErrorDialog(dialog, "The setup could not be saved");
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(defaults);
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        SwingUtility.center(dialog);
        dialog.setVisible(true);
    }
}
