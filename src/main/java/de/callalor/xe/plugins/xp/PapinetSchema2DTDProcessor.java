/*
 * Turns a schema-based papiNet document into a DTD-based one when the Messenger has transformation
 * info for its file path. The root element is serialized, the xsi and java namespace declarations
 * and the noNamespaceSchemaLocation attribute are cut out, and a DOCTYPE naming the recorded DTD
 * is inserted after the XML declaration. Files without that info are returned as their plain
 * content bytes.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.tools.StringUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class PapinetSchema2DTDProcessor
{
   /**
    * The two declarations are removed only in exactly this spelling; the schema location attribute
    * must be present, since a missing one makes indexOf return -1 and substring throw.
    */
   protected static String stripSchemaDeclarations(String doc)
   {   
	    doc = StringUtil.replace(doc, "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"", ""); //NOT LOCALIZABLE
	    doc = StringUtil.replace(doc, "xmlns:java=\"http://xml.apache.org/xalan/java\"", ""); //NOT LOCALIZABLE
        int posStart = 0;
        int posEnd = 0;
        String sLoc = "xsi:noNamespaceSchemaLocation=\""; //NOT LOCALIZABLE
        int pos = doc.indexOf( sLoc );
        posStart = pos;
        posEnd = doc.indexOf("\"", pos+sLoc.length());
        String m = doc.substring( posStart, posEnd + 1 );
        doc = StringUtil.replace( doc, m, "" );
        System.out.println(m);

        return doc;
   }
   
   /**
    * Inserts the DOCTYPE, always for root Envelope, right after the first <? ... ?> block, e.g.
    * <?xml version="1.0"?><Envelope> becomes <?xml version="1.0"?>, a newline, <!DOCTYPE Envelope
    * SYSTEM "a.dtd"> and then <Envelope>.
    */
   protected static String addDocType(String doc, String docType)
   {
	   String dt = "<!DOCTYPE Envelope SYSTEM \""+docType+"\">"; //NOT LOCALIZABLE
	   String sDt = "<?";
	   
       int posStart = 0;
       int posEnd = 0;
       // posFix skips the two characters of <? so the search for ?> starts after the opening, and
       // the +2 keeps ?> inside the extracted block.
       int posFix = 2;
	   // find starting position
       posStart = doc.indexOf(sDt);
       // find closing position
       posEnd = doc.indexOf("?>", posStart+posFix)+2;
       // extract the xml start tag <?... ?>
       String xmlSt = doc.substring(posStart, posEnd);
       
       System.out.println(xmlSt);

	   return StringUtil.replace( doc, (xmlSt), (xmlSt+"\n"+dt));
   }
   
   /**
    * Same prefix collection as in Order2OrderResponseTransformer: the xmlns: prefixes of the node
    * except xsi, each ending in a colon.
    */
   protected static String[] getNamespaces(Node root)
   {
	   String [] nsp = null;
	   Vector    nspList = new Vector();
	   int nl = root.getAttributes().getLength();
	   int nr=0;
	   String p = "";
	   
	   for (int i = 0; i < nl; i++)
	   {
		   if (root.getAttributes().item(i).getNodeName().startsWith("xmlns:"))
		   {
			   int idx = root.getAttributes().item(i).getNodeName().indexOf(':');			   
			   p=root.getAttributes().item(i).getNodeName().substring(idx+1);
			   if (p.equals("xsi"))
				   continue;
			   nspList.add(p+":");
		   }
	   }
	   
	   nsp = new String[nspList.size()];
	   Iterator it = nspList.iterator();
	   while(it.hasNext())
	   {
		   nsp[nr++] = it.next().toString();
	   }
	   return nsp;
   }
   
   protected static String serializeNode(Node node)
   {
	String docString = "";
	try{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		TransformerFactory tFactory  = TransformerFactory.newInstance();
		Transformer	transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");             
        transformer.transform(new DOMSource(node), new StreamResult(os));
		docString = new String(os.toByteArray(), StandardCharsets.UTF_8);
		return docString;                 
	}catch(Exception e){
		 e.printStackTrace(System.err);		 
	  }
	  return docString;            
   }
   
  /**
   * process the byte array of the given XmlDocument according to its transformation info and return the result.
   * 
   * @param doc
   * @param filePath
   */
  public static byte[] processXmlDocument(XmlDocument doc, String filePath)
  {         	
      if (Messenger.getInstance().isTransformedFile(filePath))
      {
          String dtdName = Messenger.getInstance().getTransformationInfo(filePath).getDtdName();
          
          // strip namespaces
          String strippedDoc = stripSchemaDeclarations(serializeNode(doc.getDOMDocument().getDocumentElement()));
          // add <!DOCTYPE> entry using .dtd name
          String finalDoc = addDocType(strippedDoc, dtdName);
          // UTF-8, as the serializer's XML declaration says
          return finalDoc.getBytes(StandardCharsets.UTF_8);          
      }
     // Untransformed documents are encoded with the platform default charset, unlike the UTF-8
     // path above.
     return doc.getContent().getBytes();      
  }
}
