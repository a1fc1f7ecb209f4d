package de.callalor.xe.plugins.xp;

import de.callalor.xe.tools.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Turns a serialized purchase order node into an order confirmation file with the bundled
 * order2conf.xsl.
 */
public class Order2ConfirmationTransformer {

   Node _node = null;
   String _targetFile = null;


   public Order2ConfirmationTransformer(Node doc,String targetFile) {

      _node = doc;
      _targetFile = targetFile;

   }

   /**
    * Removes the first default namespace declaration, found ignoring case, and every other
    * identical copy of that text; if the value has no closing quote, posEnd is -1 and substring
    * throws.
    */
   protected String stripDefaultNamespace(String doc)
   {
        int posStart = -1;
        int posEnd = -1;
        int pos = doc.toLowerCase().indexOf( "xmlns=\"" );
        if ( pos != -1 )
        {
            posStart = pos;
            // closing quote of the default namespace value
            posEnd = doc.indexOf( "\"", pos + 7 );
            String m = doc.substring( posStart, posEnd + 1 );
            return StringUtil.replace( doc, m, "" );
        }
        return doc;
    }

   /**
    * Serializes the node with an identity transform; prefixes are kept.
    * On failure an empty string is returned.
    */
   protected String serializeNode(Node node)
   {
	String docString = "";
	try{
	//	Get the Transformer class using factory
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		TransformerFactory tFactory  = TransformerFactory.newInstance();
	// Create an identity transformer to serialize the node
		Transformer	transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");

		// 				Do the transformation
        transformer.transform(new DOMSource(node), new StreamResult(os));
		// Bytes are decoded as UTF-8, the serializer's encoding.
		docString = new String(os.toByteArray(), StandardCharsets.UTF_8);
		return docString;
	}catch(Exception e){
		 e.printStackTrace(System.err);
	  }
	  return docString;
   }

   /**
    * Writes the result to the target file and returns its absolute path.
    */
   public String transform() throws Exception
   {
       File outputFile = new File(_targetFile);

       // strip the default namespace from the serialized document
       String docString = stripDefaultNamespace(serializeNode(_node));


       TransformerFactory tFactory =  TransformerFactory.newInstance();

       Transformer transformer = tFactory.newTransformer(new StreamSource(Order2ConfirmationTransformer.class.getResourceAsStream("/properties/de/callalor/xe/plugins/xp/order2conf.xsl"))); //NOT LOCALIZABLE
       ByteArrayInputStream bais = new ByteArrayInputStream(docString.getBytes(StandardCharsets.UTF_8));
       FileOutputStream out = new FileOutputStream(outputFile);
       try
       {
           transformer.transform(new StreamSource(bais), new StreamResult(out));
       }
       finally
       {
           out.close();
       }

       return outputFile.getAbsolutePath();
   }
}
