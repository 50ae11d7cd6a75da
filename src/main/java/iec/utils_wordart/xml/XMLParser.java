/*
 * Posts an XML body over HTTP with server failover, and parses a reply either with SAX into an
 * XMLHandler or into a DOM Document. sendXML moves the URL onto the current server from UtilsShare
 * and reports bad attempts with UtilsShare.failServer. It loops until a 200 reply is read or
 * get_CURRENT_SERVER returns the server just tried. parse and readXMLDocument both read the string
 * as UTF-8 bytes, try to turn off external entities, and log parser errors with printStackTrace.
 */
package iec.utils_wordart.xml;

import iec.utils_wordart.IECServerManager;
import iec.utils_wordart.UtilsShare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * How to Use:<br/><br/>
 * 
 * 1. Create XMLHandler.<br/>
 * 2. XMLParser.sendXML() to get XML data from server.<br/>
 * 3. XMLParser.parse() to parse XML data into XMLHandler.<br/>
 */
public class XMLParser
{
	boolean addNode()
	{
		return false;
	}

	public static String sendXML(String nUrl, String xml)
	{
		String ret = "";
		boolean reconnect = true;
		// oServer is the server at entry. Only when nUrl contains it is that substring swapped for
		// a later server, so with oServer "A" and current "B", every "A" in the URL becomes "B".
		String oServer = UtilsShare.get_CURRENT_SERVER();
		String domain = "";
		while (reconnect)
		{
			// The loop stops when get_CURRENT_SERVER still returns the server just tried, so each
			// attempt after the first needs a different current server.
			if (domain.equalsIgnoreCase(UtilsShare.get_CURRENT_SERVER()))
			{
				break;
			}
			domain = UtilsShare.get_CURRENT_SERVER();
			String url = nUrl;
			if (nUrl.contains(oServer) && domain.equalsIgnoreCase(oServer) == false)
			{
				url = nUrl.replace(oServer, domain);
			}
			reconnect = true;
			long start = System.currentTimeMillis();
			HttpClient hc = new DefaultHttpClient();
			try
			{
				HttpPost hp = new HttpPost(url);
				hp.setHeader("Content-Type", "text/html");
				hp.setHeader("encoding", "utf-8");
				hp.setEntity(new StringEntity(xml));
				HttpResponse hr = null;
				try
				{
					hr = hc.execute(hp);
				}
				catch (Exception e)
				{
					UtilsShare.failServer(domain);
					e.printStackTrace();
					// continue goes back to the server check, and the finally block still shuts
					// the client down first.
					continue;
				}
				if (hr.getStatusLine().getStatusCode() == 200)
				{
					ret = EntityUtils.toString(hr.getEntity());
					// A 200 reply slower than delaySecond seconds is still returned but reports
					// the server as failed; with a delaySecond of 5, a 6000 ms reply does this.
					if ((System.currentTimeMillis() - start) > IECServerManager.delaySecond * 1000)
					{
						UtilsShare.failServer(domain);
					}
					reconnect = false;
				}
				else
				{
					// On a status other than 200, ret keeps its earlier value and the loop tries
					// again if the current server has changed.
					UtilsShare.failServer(domain);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// For these exceptions reconnect stays true and failServer is not called, so the
				// next pass repeats the server check.
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				// An IOException can also come from reading the body, so ret is cleared to avoid
				// returning a partial read.
				ret = "";
				e.printStackTrace();
			}
			finally
			{
				// closes the try's connection, also when a reply was not read
				hc.getConnectionManager().shutdown();
			}
		}
		if (ret.length() > 0)
		{
			// strip anything before the first tag
			for (; ret.length() > 1 && ret.charAt(0) != '<';)
			{
				// Leading characters are removed one at a time, so "ab<x/>" becomes "<x/>". A
				// reply with no '<' shrinks to its last character, because the loop stops at
				// length 1.
				ret = new String(ret.toCharArray(), 1, ret.length() - 1);
			}
		}
		return ret;
	}

	public static void parse(final String xmlContent, final XMLHandler handler)
	{
		try
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness fills in localName, which XMLHandler compares in startElement
			// and endElement.
			factory.setNamespaceAware(true);
			try
			{
				// With external entities off, the parser does not load outside resources named in
				// the document.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
				// not every parser supports these features
			}
			final SAXParser saxParser = factory.newSAXParser();
			final ByteArrayInputStream bais = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
			// If parsing fails partway, the error is only printed, and the handler keeps what it
			// gathered so far, so isStatusSuccess is false if Status was never reached.
			saxParser.parse(bais, handler);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static Document readXMLDocument(final String XMLString)
	{
		Document document = null;

		ByteArrayInputStream bais = null;

		try
		{
			bais = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
		}
		catch (final UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
		}

		// bais is null only if UTF-8 encoding threw, and then an exception is thrown instead of a
		// null being returned.
		if (bais == null)
		{
			throw new NullPointerException("Null ByteArrayInputStream");
		}

		try
		{
			final DocumentBuilderFactory saxFactory = DocumentBuilderFactory.newInstance();
			try
			{
				saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (final ParserConfigurationException e)
			{
				// not every parser supports these features
			}
			final DocumentBuilder saxBuilder = saxFactory.newDocumentBuilder();
			document = saxBuilder.parse(bais);
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
		catch (final ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (final FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (final SAXException e)
		{
			e.printStackTrace();
		}

		// Null when any of the caught parser or I/O errors happened.
		return document;
	}
}
