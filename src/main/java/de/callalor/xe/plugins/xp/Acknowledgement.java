/*
 * Reads an XML acknowledgement file into a DOM once, when the object is built, and exposes its
 * fields as strings. Parsing does not validate, is not namespace-aware and has external entities
 * turned off. Each getter hands a fixed absolute path under /XpAcknowledgment to getNodeValue,
 * which evaluates it with XPathAPI. If parsing fails, document stays null and every getter returns
 * "error". dump prints all the values to standard output.
 */
package de.callalor.xe.plugins.xp;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Acknowledgement {

  private File       ackFile  = null;
  private Document   document = null;

  /**
   * Parsing happens here and nowhere else, so later changes to the file are not seen by the
   * getters.
   */
  public Acknowledgement( File f ) {
    ackFile = f;
    parse();
  }
  
 public void dump() {
   System.out.println( "Dumping acknowledgement ..." );
   System.out.println( "MessageID: " + this.getMessageId() );
   System.out.println( "MessageTime: " + this.getMessageTime() );
   System.out.println( "ReferenceID: " + this.getReferenceId() );
   System.out.println( "RemoteReceptionTime: " + this.getRemoteReceptionTime() );
   System.out.println( "Result Code: " + this.getResultCode() );
   System.out.println( "Result Description: " + this.getResultDescription() );
   System.out.println( "Overall Result Code: " + this.getOverallResultCode() );
 }
  
  private void parse() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating( false );
    factory.setNamespaceAware( false );

    try {
      
      // do not resolve external entities
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      DocumentBuilder builder          = factory.newDocumentBuilder();
      // Parse and configuration failures are only printed, not rethrown, so construction still
      // succeeds with document left null.
      this.document                    = builder.parse( this.ackFile );
      
    } catch ( ParserConfigurationException ex ) {
      ex.printStackTrace();
    } catch ( SAXException ex ) {
      ex.printStackTrace();
    } catch ( IOException ex ) {
      ex.printStackTrace();
    }
    
  } /* parse(); */
  
  public String getMessageId() {
  
    return this.getNodeValue( "/XpAcknowledgment/MessageId" );
    
  } /* getMessageId() */
  
  public String getMessageTime() {
    
    return this.getNodeValue ( "/XpAcknowledgment/MessageTime" );

  } /* getMessageTime() */

  public String getReferenceId() {
    
    return this.getNodeValue( "/XpAcknowledgment/ReferenceId" );
    
  } /* getReferenceId() */

  public String getRemoteReceptionTime() {
    
    return this.getNodeValue( "/XpAcknowledgment/RemoteReceptionTime" );
  
  } /* getRemoteReceptionTime() */
  
  public String getResultCode() {
    
    return this.getNodeValue( "/XpAcknowledgment/Results/Code" );
    
  } /* getResultCode() */

  public String getResultDescription() {
    return this.getNodeValue( "/XpAcknowledgment/Results/Description" );
  } /* getResultDescription() */

  public String getOverallResultCode() {
    return this.getNodeValue( "/XpAcknowledgment/OverallResultCode" );
  } /* getOverallResultCode() */

  /**
   * Returns the text of the first child of the matched node, an empty string for an empty element,
   * or "error" when there is no document, no match or an XPath failure.
   */
  private String getNodeValue( String xpath ) {
    
    Node selectedNode = null;
    
    if ( this.document != null ) {
      
      try {
        
        // The document element is the context node, but every path passed in starts with "/", so
        // it is resolved from the document root. The first match in document order is returned, or
        // null.
        selectedNode = XPathAPI.selectSingleNode( this.document.getDocumentElement(), xpath );
      
      } catch ( TransformerException ex ) {
        
        ex.printStackTrace();
        return "error";
        
      }

    }
    
    // selectedNode is still null here either when no document was parsed or when the path matched
    // nothing.
    if ( selectedNode != null ) {
      // An empty element has no first child.
      return selectedNode.getFirstChild() == null ? "" : selectedNode.getFirstChild().getNodeValue(); 
    }
    
    // The same sentinel covers both a missing document and a path with no match, so callers cannot
    // tell these two cases apart.
    return "error";
    
  } /* getNodeValue( xpath ) */
  
} /* class Acknowledgement */
