/*
 * Checks, without any dialog, the rules the jobs rest on: reading a version from a file name,
 * writing a schema location, telling local from remote partners, reading an acknowledgement file,
 * and Messenger's lookups of transformed files and envelope settings. Snippets are parsed with a
 * default DOM builder. setUp resets the setup once for the class, and loading TestSetup sets the
 * working folder and writes the schema files the assigner looks for.
 */
package de.callalor.xe.plugins.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/** The rules that the jobs rest on and that need no dialog. */
public class RulesTest {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Returns only the document element, the node the assigner works on.
     */
    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
    }

    @BeforeClass
    public static void setUp() {
        TestSetup.reset();
    }

    @Test
    public void versionIsTheFirstVersionStringInTheFileName() {
        // The version is the first run of V, digits, R, digits, in the case it was written in. A
        // namespace with no such run gives null, and so does "V2R", which has no release digits.
        assertEquals("V2R10", new FilenameSchemaVersionDetector("InvoiceV2R10.xsd").detect());
        assertEquals("v1r10", new FilenameSchemaVersionDetector("orderv1r10.xml").detect());
        assertNull(new FilenameSchemaVersionDetector("urn:oasis:names:tc:ubl:Order:1:0-beta").detect());
        assertNull(new FilenameSchemaVersionDetector("V2R").detect());
    }

    @Test
    public void schemaAssignerPointsAtTheVersionFolderAndReplacesAnOldLocation() throws Exception {
        // The old location is replaced by a "file:" path into the schema folder for the version,
        // and the xsi prefix is declared on the root.
        Element root = parse("<Invoice xmlns:xsi='" + XSI + "' xsi:noNamespaceSchemaLocation='old.xsd'/>");
        new DefaultSchemaAssigner("Invoice", "V2R10").assign(root);
        assertEquals("file:" + new File(TestSetup.SCHEMAS, "papiNet2.10/InvoiceV2R10.xsd").getPath(),
                root.getAttributeNS(XSI, "noNamespaceSchemaLocation"));
        assertEquals(XSI, root.getAttribute("xmlns:xsi"));
    }

    @Test
    public void schemaAssignerTakesTheEfetSchemaByName() throws Exception {
        // For this root name the schema comes from a fixed folder and file named for the document
        // type, not from a version folder.
        Element root = parse("<TradeConfirmationDocument/>");
        new DefaultSchemaAssigner("TradeConfirmationDocument", "2.00").assign(root);
        assertEquals("file:" + new File(TestSetup.SCHEMAS, "efet/trade-confirmation-document.xsd").getPath(),
                root.getAttributeNS(XSI, "noNamespaceSchemaLocation"));
    }

    @Test
    public void schemaAssignerRefusesAnUnknownVersionAndAMissingSchema() throws Exception {
        // Both failures must leave the root untouched: the check at the end finds no attributes at
        // all.
        Element root = parse("<Invoice/>");
        try {
            // A version with no schema folder is refused, and the message quotes the version.
            new DefaultSchemaAssigner("Invoice", "V9R99").assign(root);
            fail();
        } catch (Exception e) {
            assertEquals("Unsupported message version (V9R99)", e.getMessage());
        }
        try {
            // The version is known, but no schema file was written for this name under SCHEMAS, so
            // the error names the file it expected.
            new DefaultSchemaAssigner("DeliveryMessage", "V2R10").assign(root);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("DeliveryMessageV2R10.xsd' but it doesn't exist"));
        }
        assertEquals(0, root.getAttributes().getLength());
    }

    @Test
    public void partnersWithAPrivateKeyPasswordAreLocal() throws Exception {
        // A partner with a PrivateKeyPassword counts as local. Other partners with a LocalId are
        // remote, in file order. A partner without a LocalId appears in neither list.
        TestSetup.write(new File(TestSetup.XP, "xmlpipe/webroot/WEB-INF/config/partners.xml"),
                "<Partners><Partner LocalId='userid' PrivateKeyPassword='x'/><Partner LocalId='papitest'/>"
                        + "<Partner LocalId='other'/><Partner Name='no id'/></Partners>");
        PartnerCollector partners = new PartnerCollector();
        partners.collect();
        assertEquals(List.of("userid"), list(partners.getLocalPartners()));
        assertEquals(List.of("papitest", "other"), list(partners.getRemotePartners()));
    }

    /**
     * Takes a raw Iterator, because the collector's getters are used without a type parameter.
     */
    private static List<Object> list(Iterator it) {
        List<Object> list = new ArrayList<>();
        it.forEachRemaining(list::add);
        return list;
    }

    @Test
    public void acknowledgementGivesItsValuesOrErrorWhenUnreadable() throws Exception {
        File ack = TestSetup.write(new File(TestSetup.XP, "ack/XpAck.xml"),
                "<XpAcknowledgment><MessageId>MID42</MessageId><MessageTime>2026-12-12T10:00:00</MessageTime>"
                        + "<Results><Code>200</Code><Description>Delivered</Description></Results>"
                        + "<OverallResultCode>Success</OverallResultCode></XpAcknowledgment>");
        Acknowledgement acknowledgement = new Acknowledgement(ack);
        assertEquals("MID42", acknowledgement.getMessageId());
        assertEquals("2026-12-12T10:00:00", acknowledgement.getMessageTime());
        assertEquals("200", acknowledgement.getResultCode());
        assertEquals("Delivered", acknowledgement.getResultDescription());
        assertEquals("Success", acknowledgement.getOverallResultCode());
        // A field the file doesn't contain reads as "error".
        assertEquals("error", acknowledgement.getReferenceId());

        // A truncated file that cannot be parsed also yields "error" for the overall result code.
        TestSetup.write(ack, "<XpAcknowledgment>");
        assertEquals("error", new Acknowledgement(ack).getOverallResultCode());
    }

    @Test
    public void messengerFindsTheFirstRegistrationAndSettingsWithOrWithoutFilePrefix() {
        Messenger messenger = Messenger.getInstance();
        // Registering the same path twice keeps the first DTD name. The transformed-file lookup
        // needs the exact path, so a "file:" prefix misses, while envelope settings are found with
        // or without the prefix.
        messenger.addTransformationInfo("/in/po.xml", "PurchaseOrderV1R10.dtd");
        messenger.addTransformationInfo("/in/po.xml", "Other.dtd");
        assertTrue(messenger.isTransformedFile("/in/po.xml"));
        assertFalse(messenger.isTransformedFile("file:/in/po.xml"));
        assertEquals("PurchaseOrderV1R10.dtd", messenger.getTransformationInfo("/in/po.xml").getDtdName());

        EnvelopeSetting setting = new EnvelopeSetting("/in/order.xml");
        messenger.addEnvelopeSetting(setting);
        assertSame(setting, messenger.getEnvelopeSetting("/in/order.xml"));
        assertSame(setting, messenger.getEnvelopeSetting("file:/in/order.xml"));
        assertTrue(messenger.hasEnvelopeSetting("file:/in/order.xml"));
        assertFalse(messenger.hasEnvelopeSetting("file:/in/other.xml"));
    }
}
