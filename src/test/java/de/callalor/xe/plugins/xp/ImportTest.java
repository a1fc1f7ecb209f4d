/*
 * Runs the import job from start to finish. Each test resets the folders, drops back-end messages
 * into the inbox with deliver, and runs ImportMessageExtension while a background helper answers
 * its dialogs. It then checks the imported files, what Messenger recorded for them, and what is
 * left in the inbox. importAll drives the import dialog: it reads the table rows, sets the Open
 * and Delete boxes and presses Import. shown tells whether an imported file got a window. Each
 * helper is started with press before invoke, because it polls from its own thread for the dialog
 * that invoke brings up.
 */
package de.callalor.xe.plugins.xp;

import static de.callalor.xe.plugins.xp.TestSetup.IMPORT;
import static de.callalor.xe.plugins.xp.TestSetup.INBOX;
import static de.callalor.xe.plugins.xp.TestSetup.deliver;
import static de.callalor.xe.plugins.xp.TestSetup.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

/** Messenger > Import Messages. */
public class ImportTest {
    /**
     * An invoice with neither a DOCTYPE nor a schema reference, so the import has to add a
     * noNamespaceSchemaLocation.
     */
    static final String INVOICE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Invoice InvoiceType=\"Invoice\"><InvoiceHeader><InvoiceNumber>INV-1</InvoiceNumber>"
            + "</InvoiceHeader></Invoice>";
    /**
     * A purchase order that carries a DOCTYPE, which the import must replace with a schema
     * location while recording the DTD name.
     */
    static final String PURCHASE_ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE PurchaseOrder SYSTEM \"PurchaseOrderV1R10.dtd\">\n"
            + "<PurchaseOrder><PurchaseOrderHeader><PurchaseOrderNumber>PO-7</PurchaseOrderNumber>"
            + "</PurchaseOrderHeader><PurchaseOrderLineItem><PurchaseOrderLineItemNumber>1"
            + "</PurchaseOrderLineItemNumber></PurchaseOrderLineItem><PurchaseOrderSummary>"
            + "<TotalNumberOfLineItems>1</TotalNumberOfLineItems></PurchaseOrderSummary></PurchaseOrder>";
    /**
     * A namespaced order that already declares the xsi prefix; the second test also uses a copy
     * with that declaration cut out.
     */
    static final String ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Order xmlns=\"urn:oasis:names:tc:ubl:Order:1:0-beta\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
            + "xmlns:cbc=\"urn:oasis:names:tc:ubl:CommonBasicComponents:1:0-beta\" "
            + "xmlns:cac=\"urn:oasis:names:tc:ubl:CommonAggregateComponents:1:0-beta\">"
            + "<cbc:ID>ORD-5</cbc:ID><cac:OrderLine><cac:LineItem><cbc:ID>1</cbc:ID><cbc:Quantity>3</cbc:Quantity>"
            + "</cac:LineItem></cac:OrderLine></Order>";

    /** Imports the inbox's messages, with the boxes of the dialog as given, and returns its rows. */
    static List<String> importAll(boolean open, boolean delete) throws Exception {
        // The rows are added inside the action, which runs on the event thread through
        // invokeAndWait. They are read only after pressed.get() returns, so the list is complete
        // by then.
        List<String> rows = new ArrayList<>();
        Future<String> pressed = TestSetup.press("Import", window -> {
            // The dialog is taken to hold one table; find returns the first JTable it meets in
            // depth-first order.
            JTable table = TestSetup.find(window, JTable.class, t -> true);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Columns 0 to 3 are joined with spaces, giving for example "papitest Invoice
                // V2R10 invoice.xml".
                rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " "
                        + table.getValueAt(row, 2) + " " + table.getValueAt(row, 3));
            }
            // Selecting every row makes the job import every listed message.
            table.selectAll();
            TestSetup.find(window, JCheckBox.class, b -> b.getText().startsWith("Open")).setSelected(open);
            TestSetup.find(window, JCheckBox.class, b -> b.getText().startsWith("Delete")).setSelected(delete);
        });
        // The extension is handed a root with no document, as when nothing is open.
        new ImportMessageExtension().invoke(TestSetup.root(null));
        pressed.get();
        // Sorting keeps the result independent of the order in which the dialog lists the
        // messages.
        rows.sort(null);
        return rows;
    }

    /**
     * Compares each showing frame's title with "file:" plus the absolute path, the same prefix the
     * descriptors in TestSetup.open use.
     */
    static boolean shown(File file) {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().equals("file:" + file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void importsTheChosenMessagesIntoTheDatedFolderWithTheirSchemas() throws Exception {
        TestSetup.reset();
        deliver("invoice.xml", INVOICE, "Invoice", "V2R10", "");
        deliver("po.xml", PURCHASE_ORDER, "PurchaseOrder", "V1R10", "");
        // This file is not a back-end message, so it must stay out of the table and remain in the
        // inbox.
        TestSetup.write(new File(INBOX, "readme.txt"), "not a message");

        // Only the two delivered messages appear, sorted, each shown as sender, message name,
        // version and file name.
        assertEquals(List.of("papitest Invoice V2R10 invoice.xml", "papitest PurchaseOrder V1R10 po.xml"),
                importAll(true, true));

        // The dated subfolders come from the transmission time stamp that deliver writes into each
        // message.
        File invoice = new File(IMPORT, "2026/11/invoice.xml");
        // The schema location is a "file:" path to the schema in the folder that matches the
        // message version.
        assertTrue(read(invoice).contains("xsi:noNamespaceSchemaLocation=\"file:"
                + new File(TestSetup.SCHEMAS, "papiNet2.10/InvoiceV2R10.xsd").getPath() + "\""));
        File po = new File(IMPORT, "2026/11/po.xml");
        // The DOCTYPE is dropped in favour of a schema location. Messenger keeps the DTD name
        // under the file's absolute path, and the invoice, which had no DOCTYPE, is not registered
        // as transformed.
        assertFalse(read(po).contains("DOCTYPE"));
        assertTrue(read(po).contains("papiNet1.10" + File.separator + "PurchaseOrderV1R10.xsd\""));
        assertEquals("PurchaseOrderV1R10.dtd",
                Messenger.getInstance().getTransformationInfo(po.getAbsolutePath()).getDtdName());
        assertFalse(Messenger.getInstance().isTransformedFile(invoice.getAbsolutePath()));

        // With Delete checked, the two imported messages leave the inbox and only the non-message
        // file stays.
        assertArrayEquals(new String[] {"readme.txt"}, INBOX.list());
        // With Open checked, each imported file is shown in a window.
        assertTrue(shown(invoice) && shown(po));
    }

    @Test
    public void anOblOrderGetsItsSchemaLocationAndConversationIdInAFolderMadeOnRequest() throws Exception {
        // The import folder points at a folder that doesn't exist yet, so the job has to ask
        // before creating it.
        TransferConfiguration config = TestSetup.reset();
        File importFolder = new File(IMPORT, "new");
        config.setImportFolder(importFolder);
        deliver("order.xml", ORDER, "order", "1.0b", "conv-17");
        deliver("order2.xml", ORDER.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", ""), "order",
                "1.0b", "conv-18");

        // The Yes helper is started before importAll's own helper. The two poll side by side, and
        // each clicks the first showing window that has its button.
        Future<String> question = TestSetup.press("Yes");
        importAll(false, false);
        assertEquals("The folder for the imported messages doesn't exist. Create it?", question.get());

        File order = new File(importFolder, "2026/11/order.xml");
        String imported = read(order);
        // For a namespaced root, schemaLocation pairs the namespace with the schema file name, and
        // no noNamespaceSchemaLocation is written.
        assertTrue(imported.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:schemaLocation=\"urn:oasis:names:tc:ubl:Order:1:0-beta UBL-Order-1.0-beta.xsd\""));
        assertFalse(imported.contains("noNamespaceSchemaLocation"));
        // The conversation id from the back-end message is kept as an envelope setting under the
        // imported file's absolute path.
        assertEquals("conv-17", Messenger.getInstance().getEnvelopeSetting(order.getAbsolutePath()).getConversationID());
        // Where the source lacked the xsi declaration, the import inserts it, followed by
        // schemaLocation, straight after the default namespace and before the other prefixes.
        assertTrue(read(new File(importFolder, "2026/11/order2.xml")).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Order xmlns=\"urn:oasis:names:tc:ubl:Order:1:0-beta\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:schemaLocation=\"urn:oasis:names:tc:ubl:Order:1:0-beta UBL-Order-1.0-beta.xsd\" xmlns:cbc="));
        // With Delete and Open both off, the inbox file stays and no window opens.
        assertTrue(new File(INBOX, "order.xml").exists());
        assertFalse(shown(order));
    }

    @Test
    public void aMissingInboxIsReported() throws Exception {
        // The inbox is pointed at a folder that was never created, so the job fails before any
        // dialog with a table appears.
        TestSetup.reset().setInboxFolder(new File(TestSetup.XP, "nowhere"));
        Future<String> error = TestSetup.press("OK");
        new ImportMessageExtension().invoke(TestSetup.root(null));
        // The error reaches the user as a message in a dialog closed with OK, and the helper
        // returns that message.
        assertEquals("Message(s) could not be imported: The hotfolder's inbox folder doesn't exist", error.get());
    }
}
