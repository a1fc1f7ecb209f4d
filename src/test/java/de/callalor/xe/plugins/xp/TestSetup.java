/*
 * Builds one temporary installation, shared by all tests, in the static initializer when the class
 * first loads. It holds a canonical temp folder XP, the hotfolders below it, and the working
 * folder WORK with its import and schema folders. reset empties the folders and points Messenger's
 * configuration at them. write, read, deliver and open make files and documents. find and press
 * drive the Swing dialogs from a background thread, so press has to be called before the action
 * that shows the dialog, and its future read afterwards.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.RootAPI;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.tools.FileDescriptor;
import de.pontonconsulting.xmlpipe.message.BackEndMessage;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The folders of one editor installation for all tests: the working folder W, the X/P hotfolders
 * below W/.., the import folder and the schema folder with the schema files the tests need. It
 * also plays the user in the jobs' modal dialogs.
 */
public class TestSetup {
    public static final File XP;
    public static final File WORK;
    public static final File INBOX;
    public static final File OUTBOX;
    public static final File ACK;
    public static final File IMPORT;
    public static final File SCHEMAS;

    static {
        try {
            // Made canonical so that its paths contain no symbolic links or relative parts when
            // tests compare them as strings.
            XP = Files.createTempDirectory("xp").toFile().getCanonicalFile();
        } catch (IOException e) {
            // A failure here fails class loading, so every test that uses TestSetup fails.
            throw new ExceptionInInitializerError(e);
        }
        WORK = new File(XP, "editor");
        // The hotfolder lies beside the config folder where the partners file is written, under
        // the same XP/xmlpipe/webroot/WEB-INF.
        File hotfolder = new File(XP, "xmlpipe/webroot/WEB-INF/hotfolder-1");
        INBOX = new File(hotfolder, "inbox");
        OUTBOX = new File(hotfolder, "outbox");
        ACK = new File(hotfolder, "AckInbox");
        IMPORT = new File(WORK, "messages");
        SCHEMAS = new File(WORK, "schemas");
        // Set before Messenger.init below, so that init runs with WORK as the working folder.
        System.setProperty("xe.workingFolder", WORK.getPath());
        // Every schema file holds the same empty schema; the tests only need the files to exist
        // where the assigner looks.
        String schema = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>";
        write(new File(SCHEMAS, "papiNet2.10/InvoiceV2R10.xsd"), schema);
        write(new File(SCHEMAS, "papiNet1.10/PurchaseOrderV1R10.xsd"), schema);
        write(new File(SCHEMAS, "papiNet1.10/OrderConfirmationV1R10.xsd"), schema);
        write(new File(SCHEMAS, "efet/trade-confirmation-document.xsd"), schema);
        Messenger.getInstance().init();
    }

    /** Empty hotfolders and import folder, and the Messenger's setup pointing at them. */
    public static TransferConfiguration reset() {
        // Each folder is deleted and recreated, so it exists and is empty. WORK and SCHEMAS are
        // left as they are.
        for (File folder : new File[] {INBOX, OUTBOX, ACK, IMPORT}) {
            delete(folder);
            folder.mkdirs();
        }
        // This is Messenger's own configuration, so the extensions see these values; it is
        // returned so tests can change more.
        TransferConfiguration config = Messenger.getInstance().getConfig();
        config.setInboxFolder(INBOX);
        config.setOutboxFolder(OUTBOX);
        config.setAckFolder(ACK);
        config.setImportFolder(IMPORT);
        config.setSenderId("userid");
        config.setReceiverId("papitest");
        // The defaults: test flag on, no waiting for an acknowledgement, and no opening or
        // deleting on import.
        config.setTestFlag(true);
        config.setWait4Ack(false);
        config.setOpenMsgs(false);
        config.setDeleteMsgs(false);
        return config;
    }

    public static void delete(File file) {
        // Deletes children before the folder itself, because a folder must be empty to be removed.
        // listFiles returns null for plain files and missing paths, which ends the recursion.
        // Delete results are ignored.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    public static File write(File file, String text) {
        // Creates missing parent folders, and wraps IOException so the static initializer and
        // callers need not declare it.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A back-end message in the inbox, as the X/P server delivers it. */
    public static File deliver(String fileName, String document, String messageName, String version,
            String conversationId) throws Exception {
        // Wraps the document bytes in a back-end message with sender, name, version, conversation
        // id and a fixed transmission time stamp; the import derives the dated folder from that
        // stamp.
        BackEndMessage message = new BackEndMessage(document.getBytes(StandardCharsets.UTF_8));
        message.setSenderOrganisation("papitest");
        message.setMessageName(messageName);
        message.setDTDVersionNumber(version);
        message.setConversationID(conversationId);
        message.getTransmissionTimeStamp().setText("2026-11-30T08:00:00");
        File file = new File(INBOX, fileName);
        // The whole back-end message is written, not the bare document.
        Files.write(file.toPath(), message.getBackEndMessageBytes());
        return file;
    }

    /** What the editor hands an extension chosen in a window of the document. */
    public static RootAPI root(XmlDocument doc) {
        // Only the document varies between roots; the frame is always null.
        return new RootAPI() {
            public XmlDocument getDocument() {
                return doc;
            }

            public JFrame getRootFrame() {
                return null;
            }
        };
    }

    /** The file loaded as the editor loads a document it opens. */
    public static XmlDocument open(File file) throws Exception {
        // Uses the same "file:" prefix as EditorStart, but builds the local-files storage plugin
        // directly instead of looking it up.
        FileDescriptor fd = new FileDescriptor("file:" + file.getAbsolutePath(), new FileInputStream(file));
        return new DefaultDocumentLoader(fd, new StoragePlugin(StoragePlugin.LOCAL_FILES)).load();
    }

    /** The only file in the folder. */
    public static File only(File folder) {
        File[] files = folder.listFiles();
        // A missing folder, for which listFiles returns null, fails the same way.
        if (files == null || files.length != 1) {
            throw new AssertionError("Expected one file in " + folder);
        }
        return files[0];
    }

    /**
     * Searches depth-first in component order and checks each component before its children. It
     * returns the first component of the type that passes the test, or null.
     */
    public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Object child = container.getComponent(i);
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Future<String> press(String button) {
        return press(button, window -> {
        });
    }

    /**
     * In the next window shown with the button, runs the action on it, then presses the button; the
     * result is the window's option pane message, or an empty string.
     */
    public static Future<String> press(String button, Consumer<Window> action) {
        // Polls up to 200 times, 50 ms apart (about ten seconds). Each poll runs on the event
        // thread, the thread Swing uses for its components.
        FutureTask<String> task = new FutureTask<>(() -> {
            String[] message = new String[1];
            for (int i = 0; i < 200 && message[0] == null; i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        // Acts on a showing window that holds a button with exactly this text.
                        // Once a message is set, later windows in the same poll are skipped.
                        AbstractButton b = window.isShowing()
                                ? find(window, AbstractButton.class, x -> button.equals(x.getText())) : null;
                        if (b != null && message[0] == null) {
                            // The action runs while the dialog is still open, before the click.
                            action.accept(window);
                            // The message is read before the click. A window without an option
                            // pane gives an empty string.
                            JOptionPane pane = find(window, JOptionPane.class, x -> true);
                            message[0] = pane == null ? "" : String.valueOf(pane.getMessage());
                            // The click is queued with invokeLater, so it runs after this poll
                            // returns rather than inside it.
                            SwingUtilities.invokeLater(b::doClick);
                        }
                    }
                });
            }
            // The AssertionError reaches the caller wrapped in an ExecutionException from get.
            if (message[0] == null) {
                throw new AssertionError("No window showed the button " + button);
            }
            return message[0];
        });
        // Runs on its own thread, so the caller can go on to start the action that shows the
        // dialog.
        new Thread(task).start();
        return task;
    }
}
