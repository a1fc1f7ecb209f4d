/*
 * Holds the messenger's transfer settings: hotfolder, acknowledgement and import folders, sender
 * and receiver ids, a timeout and four yes/no options. It moves them to and from
 * ConfigurationManager as string properties, keyed by the constants below and passed this as
 * owner. loadSetup reads every value; folders not stored fall back to default suffixes appended to
 * the installation or working folder. saveSetup writes everything back and skips null folders.
 * clone builds a separate holder with the same values through the setters, so changing one
 * instance's fields leaves the other unchanged.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.AppConfig;
import de.callalor.xe.ConfigurationManager;

import java.io.File;
import java.io.IOException;

public class TransferConfiguration {
    /**
     * Property keys; the stored names are the string values, so WAIT4ACK is stored as W4ACK and
     * DELETEMSGS as DELETE, and changing a value would lose settings already saved under the old
     * name.
     */
    private static final String SENDERID = "SENDERID";
    private static final String RECEIVERID = "RECEIVERID";
    private static final String TESTFLAG = "TESTFLAG";
    private static final String OUTBOX = "OUTBOX";
    private static final String INBOX = "INBOX";
    private static final String ACK = "ACK";
    private static final String XPINST = "XPINST";
    private static final String TIMEOUT = "TIMEOUT";
    private static final String IMPORT = "IMPORT";
    private static final String OPENMSGS = "OPENMSGS";
    private static final String DELETEMSGS = "DELETE";
    private static final String WAIT4ACK = "W4ACK";

    /**
     * The hotfolder defaults are path suffixes that loadSetup appends to the installation folder
     * path, not absolute locations on their own.
     */
    public final static String INBOX_DEFAULT = "" +
            "/xmlpipe/webroot/WEB-INF/hotfolder-1/inbox";
    public final static String OUTBOX_DEFAULT = "" +
            "/xmlpipe/webroot/WEB-INF/hotfolder-1/outbox";
    public final static String ACK_DEFAULT = "" +
            "/xmlpipe/webroot/WEB-INF/hotfolder-1/AckInbox";
    /**
     * This suffix is appended to the working folder, not to the installation folder.
     */
    public final static String IMPORT_DEFAULT = "/messages";
    public final static String SENDERID_DEFAULT = "userid";
    public final static String RECEIVERID_DEFAULT = "papitest";
    public final static boolean OPENMSG_DEFAULT = true;
    public final static boolean DELETEMSG_DEFAULT = false;
    public final static boolean TESTFLAG_DEFAULT = true;
    public final static boolean WAIT4ACK_DEFAULT = true;

    /**
     * These initial values hold until loadSetup runs; the folders stay null until then, and
     * saveSetup does not write null folders.
     */
    private boolean testFlag = true;
    private String senderId = "";
    private String receiverId = "";
    private File outboxFolder = null;
    private File inboxFolder = null;
    private File ackFolder = null;
    private File xpInstallation = null;
    private File importFolder = null;
    /**
     * Stored and reloaded as a decimal string; it starts at 5, the same value loadSetup falls back
     * to when nothing is stored.
     */
    private int timeOut = 5;
    private boolean openMsgs = false;
    private boolean deleteMsgs = false;
    private boolean wait4Ack = true;

    /**
     * Both ids start as RECEIVERID_DEFAULT until loadSetup or a setter replaces them.
     */
    public TransferConfiguration() {
        senderId = RECEIVERID_DEFAULT;
        receiverId = RECEIVERID_DEFAULT;
        testFlag = true;
    }

    /**
     * Builds a fresh instance through the setters rather than super.clone. Folder and id values
     * are shared references, but File and String are immutable, so a later setter call on one copy
     * replaces its reference without touching the other.
     */
    public Object clone() throws CloneNotSupportedException {
        TransferConfiguration tc = new TransferConfiguration();
        tc.setInboxFolder(getInboxFolder());
        tc.setOutboxFolder(getOutboxFolder());
        tc.setReceiverId(getReceiverId());
        tc.setSenderId(getSenderId());
        tc.setTestFlag(isTestFlag());
        tc.setXpInstallationFolder(getXpInstallationFolder());
        tc.setTimeOut(getTimeOut());
        tc.setAckFolder(getAckFolder());
        tc.setImportFolder(getImportFolder());
        tc.setOpenMsgs(isOpenMsgs());
        tc.setDeleteMsgs(isDeleteMsgs());
        tc.setWait4Ack(isWait4Ack());
        return tc;
    }

    public void loadSetup() {
        System.out.println("TransferConfiguration.loadSetup()->Loading messenger transfer configuration");
        // setup messenger
        try {
            // Each default is the installation folder path plus the suffix, then canonicalized.
            // With working folder /opt/app/work this gives
            // /opt/app/work/../xmlpipe/webroot/WEB-INF/hotfolder-1/outbox, which resolves to
            // /opt/app/xmlpipe/webroot/WEB-INF/hotfolder-1/outbox. The default is computed even
            // when a stored value exists.
            outboxFolder = new File(ConfigurationManager.getInstance().getProperty(this, OUTBOX,
                    new File(getXpInstallationFolder() + OUTBOX_DEFAULT).getCanonicalPath()));
            inboxFolder = new File(ConfigurationManager.getInstance().getProperty(this, INBOX,
                    new File(getXpInstallationFolder() + INBOX_DEFAULT).getCanonicalPath()));
            ackFolder = new File(ConfigurationManager.getInstance().getProperty(this, ACK,
                    new File(getXpInstallationFolder() + ACK_DEFAULT).getCanonicalPath()));
            // The import default sits directly in the working folder, for example
            // /opt/app/work/messages.
            importFolder = new File(ConfigurationManager.getInstance().getProperty(this, IMPORT,
                    new File(AppConfig.getInstance().getWorkingFolder() + IMPORT_DEFAULT).getCanonicalPath()));
        } catch (IOException ioex) {
            // If one canonical path fails, the folder fields after it in this block keep their
            // previous values, and loading goes on with the timeout, flags and ids.
            ioex.printStackTrace();
        }
        // A non-numeric stored value makes Integer.parseInt throw NumberFormatException, which is
        // not caught here and ends loadSetup before the flags and ids are read.
        timeOut = Integer.parseInt(ConfigurationManager.getInstance().getProperty(this, TIMEOUT, "5"));
        // Each flag is set in both directions, so a stored "false" comes back as false.
        if (ConfigurationManager.getInstance().getProperty(this, TESTFLAG, "true").equalsIgnoreCase("true")) {
            testFlag = true;
        } else {
            testFlag = false;
        }
        if (ConfigurationManager.getInstance().getProperty(this, OPENMSGS, "true").equalsIgnoreCase("true")) {
            openMsgs = true;
        } else {
            openMsgs = false;
        }
        // The comparison ignores case, so TRUE or True count as true and any other text, such as
        // yes, counts as false; this flag alone falls back to false when nothing is stored.
        if (ConfigurationManager.getInstance().getProperty(this, DELETEMSGS, "false").equalsIgnoreCase("true")) {
            deleteMsgs = true;
        } else {
            deleteMsgs = false;
        }
        if (ConfigurationManager.getInstance().getProperty(this, WAIT4ACK, "true").equalsIgnoreCase("true")) {
            wait4Ack = true;
        } else {
            wait4Ack = false;
        }
        // Ids are taken as stored, with no trimming and no empty check.
        senderId = ConfigurationManager.getInstance().getProperty(this, SENDERID, SENDERID_DEFAULT);
        receiverId = ConfigurationManager.getInstance().getProperty(this, RECEIVERID, RECEIVERID_DEFAULT);
    }

    public void saveSetup() {
        System.out.println("TransferConfiguration.saveSetup()->Saving messenger transfer configuration");
        // setup messenger
        if (outboxFolder != null) {
            // Null folders are not written, so an earlier stored value stays in place. Non-null
            // folders are saved as absolute, not canonical, paths: a relative File is resolved
            // against the current directory and any .. segments are kept.
            ConfigurationManager.getInstance().setProperty(this, OUTBOX, outboxFolder.getAbsolutePath());

        }
        if (inboxFolder != null) {
            ConfigurationManager.getInstance().setProperty(this, INBOX, inboxFolder.getAbsolutePath());

        }
        if (ackFolder != null) {
            ConfigurationManager.getInstance().setProperty(this, ACK, ackFolder.getAbsolutePath());
        }
        if (importFolder != null) {
            ConfigurationManager.getInstance().setProperty(this, IMPORT, importFolder.getAbsolutePath());
        }
        // Written as a decimal string, the form loadSetup parses back.
        ConfigurationManager.getInstance().setProperty(this, TIMEOUT, Integer.toString(timeOut));

        // Flags are always written as lowercase true or false, the text loadSetup compares
        // against.
        if (isTestFlag()) {
            ConfigurationManager.getInstance().setProperty(this, TESTFLAG, "true");
        } else {
            ConfigurationManager.getInstance().setProperty(this, TESTFLAG, "false");
        }
        if (isOpenMsgs()) {
            ConfigurationManager.getInstance().setProperty(this, OPENMSGS, "true");
        } else {
            ConfigurationManager.getInstance().setProperty(this, OPENMSGS, "false");
        }
        if (isDeleteMsgs()) {
            ConfigurationManager.getInstance().setProperty(this, DELETEMSGS, "true");
        } else {
            ConfigurationManager.getInstance().setProperty(this, DELETEMSGS, "false");
        }
        if (isWait4Ack()) {
            ConfigurationManager.getInstance().setProperty(this, WAIT4ACK, "true");
        } else {
            ConfigurationManager.getInstance().setProperty(this, WAIT4ACK, "false");
        }
        ConfigurationManager.getInstance().setProperty(this, SENDERID, senderId);
        ConfigurationManager.getInstance().setProperty(this, RECEIVERID, receiverId);
    }

    public File getInboxFolder() {
        return inboxFolder;
    }

    public File getOutboxFolder() {
        return outboxFolder;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isTestFlag() {
        return testFlag;
    }

    public void setInboxFolder(File inboxFolder) {
        this.inboxFolder = inboxFolder;
    }

    public void setOutboxFolder(File outboxFolder) {
        this.outboxFolder = outboxFolder;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setTestFlag(boolean testFlag) {
        this.testFlag = testFlag;
    }

    /**
     * Always derived from the working folder by appending /.. without canonicalizing, so the
     * returned path keeps the .. segment; loadSetup canonicalizes the paths it builds from it.
     */
    public File getXpInstallationFolder() {
        return new File(AppConfig.getInstance().getWorkingFolder() + "/..");
    }

    public void setXpInstallationFolder(File xpInstallation) {
        this.xpInstallation = xpInstallation;
    }

    public File getAckFolder() {
        return ackFolder;
    }

    public void setAckFolder(File ackFolder) {
        this.ackFolder = ackFolder;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public File getImportFolder() {
        return importFolder;
    }

    public void setImportFolder(File importFolder) {
        this.importFolder = importFolder;
    }

    public boolean isOpenMsgs() {
        return openMsgs;
    }

    public void setOpenMsgs(boolean openMsgs) {
        this.openMsgs = openMsgs;
    }

    public boolean isDeleteMsgs() {
        return deleteMsgs;
    }

    public void setDeleteMsgs(boolean deleteMsgs) {
        this.deleteMsgs = deleteMsgs;
    }

    public boolean isWait4Ack() {
        return wait4Ack;
    }

    public void setWait4Ack(boolean wait4Ack) {
        this.wait4Ack = wait4Ack;
    }
}
