/*
 * Reads partners.xml under the xmlpipe web root next to the working folder and sorts each
 * Partner's LocalId into a local or a remote list. The iterator getters expose those lists after
 * collect has run.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.AppConfig;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PartnerCollector
{
	private Document document = null;

	/**
	 * Resolved once per instance from the AppConfig working folder, going one level up into
	 * xmlpipe/webroot.
	 */
	private final String partnersFile = AppConfig.getInstance().getWorkingFolder()+"/../xmlpipe/webroot/WEB-INF/config/partners.xml"; // NOT LOCALIZABLE
	private Vector remotePartners = new Vector();
	private Vector localPartners  = new Vector();

	public PartnerCollector()
	{
	}

	/**
	 * Partners carrying a PrivateKeyPassword attribute count as local, all others as remote; the
	 * lists are not cleared, so a second collect adds every ID again.
	 */
	public void collect() throws Exception
	{
		final String xpath = "/Partners/Partner"; //NOT LOCALIZABLE
		String partnerId = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(false);
		DocumentBuilder parser = dbf.newDocumentBuilder();
		document = parser.parse(new File(partnersFile));

		Node partnerNode = null;

		NodeList nl = XPathAPI.selectNodeList(document.getDocumentElement(), xpath);
		int len = nl.getLength();
		for (int i = 0; i < len; i++)
		{
			partnerId = null;
			// Partners without a LocalId attribute, or with an empty one, are skipped.
			partnerNode = XPathAPI.selectSingleNode(nl.item(i), "@LocalId"); //NOT LOCALIZABLE
			if (partnerNode != null && partnerNode.getFirstChild() != null)
				partnerId = partnerNode.getFirstChild().getNodeValue();
			
			if (partnerId != null)
			{
				if ( nl.item(i).getAttributes().getNamedItem("PrivateKeyPassword") == null) // NOT LOCALIZABLE
				{
					System.out.println("PartnerCollector.collect()->Found remote PartnerID "+partnerId); // NOT LOCALIZABLE
					remotePartners.add(partnerId);
				}
				else
				{
					System.out.println("PartnerCollector.collect()->Found local PartnerID "+partnerId); // NOT LOCALIZABLE
					localPartners.add(partnerId);
				}
			}
		}
	}

	public Iterator getLocalPartners()
	{
		return this.localPartners.iterator();
	}

	public Iterator getRemotePartners()
	{
		return this.remotePartners.iterator();
	}

	/**
	 * Returns a fresh list with all local IDs first and then all remote ones; duplicates between
	 * the two lists are kept.
	 */
	public Iterator getAllPartners()
	{
		Vector tmp = new Vector();
		tmp.addAll(this.localPartners);
		tmp.addAll(this.remotePartners);

		return tmp.iterator();
	}
}
