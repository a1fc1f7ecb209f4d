/*
 * Example start: does the editor's part for this plug-in. It registers the plug-in's menu
 * extensions and its configurator with the editor stand-in, loads and initialises the
 * configurator, and opens a window for each document named on the command line, or an empty one.
 */

import de.callalor.xe.EditorApplication;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.xp.ImportMessageExtension;
import de.callalor.xe.plugins.xp.MessengerConfigurator;
import de.callalor.xe.plugins.xp.Order2Confirmation;
import de.callalor.xe.plugins.xp.Order2OrderResponseExtension;
import de.callalor.xe.plugins.xp.SendMessageExtension;
import de.callalor.xe.plugins.xp.SetupExtension;
import de.callalor.xe.tools.FileDescriptor;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.SwingUtilities;

public class EditorStart {

    public static void main(String[] args) throws Exception {
        EditorApplication editor = EditorApplication.getInstance();
        editor.addExtension(new ImportMessageExtension());
        editor.addExtension(new SendMessageExtension());
        editor.addExtension(new SetupExtension());
        editor.addExtension(new Order2Confirmation());
        editor.addExtension(new Order2OrderResponseExtension());
        MessengerConfigurator configurator = new MessengerConfigurator();
        // The setup is loaded before initialize runs, so the pages start from the stored values.
        configurator.loadSetup();
        // initialize builds Swing pages, so it runs on the event thread; invokeAndWait makes it
        // finish before the configurator is registered.
        SwingUtilities.invokeAndWait(() -> configurator.initialize(null));
        editor.addConfigurator(configurator);

        for (String name : args) {
            File file = new File(name).getAbsoluteFile();
            // The name is the "file:" form of the absolute path, so it doesn't depend on the
            // current folder.
            FileDescriptor fd = new FileDescriptor("file:" + file.getPath(), new FileInputStream(file));
            // Each document is loaded on this thread before its window is queued, so a load
            // failure ends start-up.
            XmlDocument doc = new DefaultDocumentLoader(fd,
                    EditorApplication.getLocalFileStoragePlugin(DefaultPluginManager.getInstance().getStoragePlugins()))
                    .load();
            SwingUtilities.invokeLater(() -> editor.newWindow(doc, false));
        }
        // With no names on the command line, one empty window is opened.
        if (args.length == 0) {
            SwingUtilities.invokeLater(() -> editor.newWindow(null, false));
        }
    }
}
