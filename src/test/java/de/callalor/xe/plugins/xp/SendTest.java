/*
 * Runs the send job and the acknowledgement dialog. Most tests write a document shaped like an
 * imported one into IMPORT, open it through TestSetup.open, and run SendMessageExtension while a
 * helper picks the receiver and presses Send. They then inspect the single file in OUTBOX. header
 * reads one header field of that back-end message with XPath, and label polls the visible windows
 * for a label with a given text to follow the acknowledgement dialog.
 */
package de.callalor.xe.plugins.xp;

import static de.callalor.xe.plugins.xp.TestSetup.ACK;
import static de.callalor.xe.plugins.xp.TestSetup.OUTBOX;
import static de.callalor.xe.plugins.xp.TestSetup.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.callalor.xe.document.XmlDocument;
import de.pontonconsulting.xmlpipe.message.BackEndMessage;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.junit.Test;

/** Messenger > Send Message and the acknowledgement. */
public class SendTest {

    /** A document as Import leaves it, with its schema location, opened in the editor. */
    static XmlDocument imported(String name, String root, String schema) throws Exception {
        // The root carries a "file:" noNamespaceSchemaLocation into SCHEMAS, the form an import
        // leaves behind. Its single Number child makes the sent body easy to match.
        File file = TestSetup.write(new File(TestSetup.IMPORT, name),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:"
                        + new File(TestSetup.SCHEMAS, schema).getPath() + "\"><Number>7</Number></" + root + ">");
        return TestSetup.open(file);
    }

    /** Sends the document, pressing Send in the setup dialog after the action. */
    static void send(XmlDocument doc, String receiver) throws Exception {
        // The receiver box is found by the receiver id that reset preselects, then switched to the
        // requested receiver before Send is pressed.
        Future<String> pressed = TestSetup.press("Send",
                window -> TestSetup.find(window, JComboBox.class, c -> c.getSelectedItem().equals("papitest"))
                        .setSelectedItem(receiver));
        new SendMessageExtension().invoke(TestSetup.root(doc));
        pressed.get();
    }

    static String header(File message, String field) throws Exception {
        // Parses the message file and takes the text of the named header child. If the field is
        // missing, selectSingleNode returns null and the call fails with a NullPointerException.
        return XPathAPI.selectSingleNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(message),
                "/BackEndMessage/Header/" + field).getTextContent();
    }

    static JLabel label(String text) throws Exception {
        // A one-element array lets the lambda run by invokeAndWait hand back what it finds.
        JLabel[] found = new JLabel[1];
        // Tries up to 100 times, 50 ms apart (about five seconds), searching showing windows on
        // the event thread. It returns null if the label never appears, and callers assert against
        // that.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && found[0] == null) {
                        found[0] = TestSetup.find(window, JLabel.class, l -> text.equals(l.getText()));
                    }
                }
            });
        }
        return found[0];
    }

    @Test
    public void aSchemaDocumentGoesToTheOutboxAsABackEndMessage() throws Exception {
        TestSetup.reset();
        send(imported("invoice.xml", "Invoice", "papiNet2.10/InvoiceV2R10.xsd"), "partner2");

        // only fails unless exactly one file was written.
        File message = TestSetup.only(OUTBOX);
        // The file is named after the message name plus a number.
        assertTrue(message.getName().matches("Invoice-\\d+\\.xml"));
        // Sender and test flag come from the setup that reset wrote, the receiver from the dialog
        // choice, and name and version from the schema file name.
        assertEquals("userid", header(message, "SenderOrganisation"));
        assertEquals("partner2", header(message, "ReceiverOrganisation"));
        assertEquals("Test", header(message, "TestFlag"));
        assertEquals("Invoice", header(message, "MessageName"));
        assertEquals("V2R10", header(message, "DTDVersionNumber"));
        // Inside the back-end message, the document's schema location is cut down to the bare file
        // name.
        String document = new String(new BackEndMessage(message).getMessageDocumentBytes(), StandardCharsets.UTF_8);
        assertTrue(document.contains("xsi:noNamespaceSchemaLocation=\"InvoiceV2R10.xsd\""));
    }

    @Test
    public void theAcknowledgementInAMidFolderShowsTheResult() throws Exception {
        // With waiting switched on, acknowledgement files already present, loose and in a MID
        // folder, must be gone once the send is done, so the ack folder is empty.
        TestSetup.reset().setWait4Ack(true);
        TestSetup.write(new File(ACK, "XpAck.xml"), "<XpAcknowledgment/>");
        TestSetup.write(new File(ACK, "MID1/XpAck.xml"), "<XpAcknowledgment/>");
        send(imported("invoice.xml", "Invoice", "papiNet2.10/InvoiceV2R10.xsd"), "papitest");
        assertEquals(0, ACK.list().length);
        assertNotNull(label("Waiting"));

        // The answer arrives afterwards in a new MID folder, and the waiting dialog must switch to
        // the success text.
        TestSetup.write(new File(ACK, "MID2/XpAck.xml"),
                "<XpAcknowledgment><MessageId>MID2</MessageId><MessageTime>2026-12-12T10:00:00</MessageTime>"
                        + "<Results><Code>0</Code><Description/></Results>"
                        + "<OverallResultCode>Success</OverallResultCode></XpAcknowledgment>");
        assertNotNull(label("Message was successfully sent"));
        TestSetup.press("Close").get();
    }

    @Test
    public void aV1R10DocumentIsSentInDtdForm() throws Exception {
        TestSetup.reset();
        send(imported("po.xml", "PurchaseOrder", "papiNet1.10/PurchaseOrderV1R10.xsd"), "papitest");

        File message = TestSetup.only(OUTBOX);
        // A V1R10 document keeps the version in the file name. The whole file is an XML
        // declaration, a DOCTYPE naming the DTD derived from the schema name, and the root without
        // any xsi attribute; \s* allows for whitespace left where the attributes were removed.
        assertTrue(message.getName().matches("PurchaseOrderV1R10-\\d+\\.xml"));
        String sent = read(message);
        assertTrue(sent.matches("<\\?xml[^>]*\\?>\n<!DOCTYPE Envelope SYSTEM \"PurchaseOrderV1R10.dtd\">"
                + "<PurchaseOrder\\s*><Number>7</Number></PurchaseOrder>\\s*"));
        assertFalse(sent.contains("xsi"));
    }

    @Test
    public void aV1R10DocumentWithACommentBeforeItsRootIsSentWhole() throws Exception {
        TestSetup.reset();
        // A comment before the root must not stop the root and its content from being sent.
        // Whitespace before > is squeezed out before the check.
        File file = TestSetup.write(new File(TestSetup.IMPORT, "po.xml"), "<?xml version=\"1.0\"?><!-- from the buyer -->"
                + "<PurchaseOrder xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:"
                + new File(TestSetup.SCHEMAS, "papiNet1.10/PurchaseOrderV1R10.xsd").getPath() + "\"><Number>7</Number></PurchaseOrder>");
        send(TestSetup.open(file), "papitest");
        assertTrue(read(TestSetup.only(OUTBOX)).replaceAll("\\s+>", ">").contains("<PurchaseOrder><Number>7</Number></PurchaseOrder>"));
    }

    @Test
    public void aDocumentWithoutASchemaVersionIsRefused() throws Exception {
        TestSetup.reset();
        Future<String> error = TestSetup.press("OK");
        try {
            // The sender is called directly, so its exception reaches the test. It still shows an
            // error dialog, which the OK helper closes.
            new HotfolderMessageSender(Messenger.getInstance().getConfig(), null).send(imported("note.xml", "Note", "Note.xsd"));
            fail();
        } catch (MessageTransferException e) {
            // "Note.xsd" holds no version run, so the type version cannot be found.
            assertEquals("Unable to auto-detect the document type version", e.getMessage());
        }
        assertTrue(error.get().startsWith("Could not auto-detect"));
        assertEquals(0, OUTBOX.list().length);
    }

    @Test
    public void aMissingOutboxIsReported() throws Exception {
        // The outbox is pointed at a folder that was never created.
        TestSetup.reset().setOutboxFolder(new File(TestSetup.XP, "nowhere"));
        Future<String> error = TestSetup.press("OK");
        send(imported("invoice.xml", "Invoice", "papiNet2.10/InvoiceV2R10.xsd"), "papitest");
        assertEquals("Message could not be sent: The hotfolder's outbox folder doesn't exist", error.get());
    }
}
