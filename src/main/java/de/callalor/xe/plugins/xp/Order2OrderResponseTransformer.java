/*
 * Produces an order response file. It serializes a DOM node to a UTF-8 string, cuts its first
 * default namespace declaration and runs the classpath stylesheet order2orderResponse.xsl over the
 * result into the target file. The node and target path are fixed at construction, and transform
 * returns the target's absolute path.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.tools.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class Order2OrderResponseTransformer {

   Node _node = null;
   String _targetFile = null;
  
  
   public Order2OrderResponseTransformer(Node doc,String targetFile) {
      
      _node = doc;
      _targetFile = targetFile;
      
   }  
   
   /**
    * Searches case-insensitively for xmlns=" and removes the text from there through the next
    * quote after the value start, e.g. <Order xmlns="urn:a" id="1"> becomes <Order  id="1">; text
    * without such a declaration comes back as is.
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
    * Returns the prefixes declared with xmlns: on the node itself, each with a trailing colon and
    * in the node's attribute-map order, skipping xsi; xmlns:cac and xmlns:xsi yield {"cac:"}.
    */
   protected String[] getNamespaces(Node root)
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
   /**
    * Identity transform of the node that includes an XML declaration; any failure is printed and
    * an empty string is returned.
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
		docString = new String(os.toByteArray(), StandardCharsets.UTF_8);
		return docString;                 
	}catch(Exception e){
		 e.printStackTrace(System.err);		 
	  }
	  return docString;            
   } 
   															

   public String transform() throws Exception
   {
	   Transformer transformer = null;
       									
       File outputFile = new File(_targetFile);		
       
       // strip the default namespace from the serialized document
       String docString = stripDefaultNamespace(serializeNode(_node));
       
       TransformerFactory tFactory =  TransformerFactory.newInstance();
       try
       {
    	   transformer = 
       			tFactory.newTransformer(new StreamSource(
       					Order2OrderResponseTransformer.class.getResourceAsStream("/properties/de/callalor/xe/plugins/xp/order2orderResponse.xsl")));
       }
       catch (TransformerConfigurationException e)
       {
    	   e.printStackTrace();
    	   // the caller must not go on with a target that was never written
    	   throw e;
       }
       
       // Encoded as UTF-8, the same charset serializeNode decoded with.
       ByteArrayInputStream bais = new ByteArrayInputStream(docString.getBytes(StandardCharsets.UTF_8));
       // The output is opened only after the stylesheet has compiled, so a compile failure neither
       // creates nor truncates the target; the finally block closes it even when the transform
       // throws.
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
