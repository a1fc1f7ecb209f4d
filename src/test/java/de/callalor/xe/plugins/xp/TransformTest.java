/*
 * Tests the two order transformations and the sending of their results. Order2Confirmation turns a
 * papiNet V1R10 PurchaseOrder into an OrderConfirmation, and Order2OrderResponseExtension turns a
 * UBL order into an OrderResponse. Each test starts with TestSetup.reset() and then feeds in a
 * document, either delivered and imported through ImportTest or written straight into IMPORT. It
 * then checks the written file, what Messenger recorded under that file's path, and whether the
 * file was shown.
 */
package de.callalor.xe.plugins.xp;

import static de.callalor.xe.plugins.xp.TestSetup.IMPORT;
import static de.callalor.xe.plugins.xp.TestSetup.deliver;
import static de.callalor.xe.plugins.xp.TestSetup.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;

/** papiNet > order confirmation and UBL > order response. */
public class TransformTest {

    @Test
    public void anImportedPurchaseOrderBecomesAnOrderConfirmation() throws Exception {
        TestSetup.reset();
        deliver("po.xml", ImportTest.PURCHASE_ORDER, "PurchaseOrder", "V1R10", "");
        ImportTest.importAll(false, false);

        // The import files po.xml into a subfolder of IMPORT, and the confirmation is written
        // beside it under the same base name with "_conf" added.
        new Order2Confirmation().invoke(TestSetup.root(TestSetup.open(new File(IMPORT, "2026/11/po.xml"))));

        File confirmation = new File(IMPORT, "2026/11/po_conf.xml");
        // Whitespace between tags is collapsed, so the contains checks below match whatever
        // indentation the writer used.
        String text = read(confirmation).replaceAll(">\\s+<", "><");
        // The root must point at the papiNet 1.10 OrderConfirmation schema as a "file:" location
        // under TestSetup.SCHEMAS.
        assertTrue(text.contains("<OrderConfirmation xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:noNamespaceSchemaLocation=\"file:"
                + new File(TestSetup.SCHEMAS, "papiNet1.10/OrderConfirmationV1R10.xsd").getPath() + "\">"));
        assertTrue(text.contains("<OrderConfirmationHeader><OrderConfirmationReference "
                + "OrderConfirmationReferenceType=\"PurchaseOrderNumber\">PO-7</OrderConfirmationReference>"));
        assertTrue(text.contains("<OrderConfirmationLineItem><PurchaseOrderLineItemNumber>1"));
        // Messenger keys its transformation info by the output file's path, so the same path is
        // used to look it up.
        assertEquals("OrderConfirmationV1R10.dtd",
                Messenger.getInstance().getTransformationInfo(confirmation.getPath()).getDtdName());
        assertTrue(ImportTest.shown(confirmation));
    }

    @Test
    public void aDocumentOfAnotherDtdIsNotTransformed() throws Exception {
        TestSetup.reset();
        // The dialog is answered with OK, and the Future yields the message it showed; it is read
        // only after invoke returns.
        Future<String> message = TestSetup.press("OK");
        new Order2Confirmation().invoke(TestSetup.root(
                SendTest.imported("invoice.xml", "Invoice", "papiNet1.10/InvoiceV1R10.xsd")));
        assertEquals("Only PurchaseOrders of Version V1R10 can be transformed to OrderConfirmations.", message.get());
        // IMPORT still holds a single entry, so no confirmation file was written beside the
        // invoice.
        assertEquals(1, IMPORT.list().length);
    }

    @Test
    public void ordersWithACommentBeforeTheRootAreTransformedWhole() throws Exception {
        TestSetup.reset();
        // The XML declaration and DOCTYPE are stripped, so the comment can stand first. The root
        // also gains the xsi schema location that a transformable PurchaseOrder carries.
        File po = TestSetup.write(new File(IMPORT, "po.xml"), "<!-- from the buyer -->" + ImportTest.PURCHASE_ORDER
                .replaceAll("<\\?.*\\?>|<!DOCTYPE.*>", "").replace("<PurchaseOrder>", "<PurchaseOrder "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:"
                        + new File(TestSetup.SCHEMAS, "papiNet1.10/PurchaseOrderV1R10.xsd").getPath() + "\">"));
        new Order2Confirmation().invoke(TestSetup.root(TestSetup.open(po)));
        assertTrue(read(new File(IMPORT, "po_conf.xml")).contains("PO-7</OrderConfirmationReference>"));

        File order = TestSetup.write(new File(IMPORT, "order.xml"), "<!-- from the buyer -->" + ImportTest.ORDER.substring(39));
        new Order2OrderResponseExtension().invoke(TestSetup.root(TestSetup.open(order)));
        assertTrue(read(new File(IMPORT, "order_2orderRes.xml")).contains("ORD-5"));
    }

    @Test
    public void anImportedUblOrderBecomesAnOrderResponseWithItsConversationId() throws Exception {
        TestSetup.reset();
        // Unlike the purchase order delivery, which passes an empty string here, this one carries
        // "conv-17", which must reappear on the response.
        deliver("order.xml", ImportTest.ORDER, "order", "1.0b", "conv-17");
        ImportTest.importAll(false, false);

        new Order2OrderResponseExtension().invoke(TestSetup.root(TestSetup.open(new File(IMPORT, "2026/11/order.xml"))));

        File response = new File(IMPORT, "2026/11/order_2orderRes.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so the root's UBL namespace can be checked. The XPath
        // steps use local-name() because the elements are namespaced and no prefixes are bound.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(response);
        assertEquals("urn:oasis:names:tc:ubl:OrderResponse:1:0-beta", doc.getDocumentElement().getNamespaceURI());
        assertEquals("ORD-5", XPathAPI.eval(doc, "/*/*[local-name()='OrderReference']/*").str());
        assertEquals("3", XPathAPI.eval(doc, "/*/*[local-name()='OrderLine']//*[local-name()='Quantity']").str());
        assertEquals("conv-17", Messenger.getInstance().getEnvelopeSetting(response.getPath()).getConversationID());
        assertTrue(ImportTest.shown(response));
    }

    @Test
    public void anOrderResponseIsSentWithItsConversationIdAndProcessingDirectives() throws Exception {
        TestSetup.reset();
        File response = TestSetup.write(new File(IMPORT, "response.xml"),
                "<OrderResponse xmlns=\"urn:oasis:names:tc:ubl:OrderResponse:1:0-beta\"><OrderReference>"
                        + "<BuyersID>ORD-5</BuyersID></OrderReference></OrderResponse>");
        // The conversation ID is registered under the response's path before sending, because the
        // sender looks up the envelope setting by that path.
        EnvelopeSetting setting = new EnvelopeSetting(response.getPath());
        setting.setConversationID("conv-17");
        Messenger.getInstance().addEnvelopeSetting(setting);

        SendTest.send(TestSetup.open(response), "papitest");

        File message = TestSetup.only(TestSetup.OUTBOX);
        // The outbox file is named after the document type plus digits, for example
        // OrderResponse-42.xml.
        assertTrue(message.getName().matches("OrderResponse-\\d+\\.xml"));
        assertEquals("conv-17", SendTest.header(message, "ConversationID"));
        assertEquals("1.0b", SendTest.header(message, "DTDVersionNumber"));
        assertEquals("urn:icann:rosettanet.org:bpid:3A4$2.0",
                SendTest.header(message, "ProcessingDirectives/Value[@Type='ebXmlService']"));
        assertEquals("ExampleHealth", SendTest.header(message, "ProcessingDirectives/Value[@Type='ebXmlToRole']"));
        assertFalse(read(message).contains("ORD-5"));
    }
}
