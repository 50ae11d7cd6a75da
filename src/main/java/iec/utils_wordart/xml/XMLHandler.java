/*
 * A base SAX handler that collects status text and rows of named text values from a server reply.
 * Subclasses supply the column element names through getPropertyCount and getElementAt, and may
 * override getListElement and getRootElement. The constructor calls these once, before any
 * subclass constructor body runs, so they must not depend on subclass instance fields. During
 * parsing, text in Status and Status-Description builds statusCode and statusDesc, and text in a
 * column element builds that column. Each closing list element copies the columns into resultList
 * and clears them. The results are read after parse returns.
 */
package iec.utils_wordart.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLHandler extends DefaultHandler
{
	private static final String DEFAULT_ROOT_ELEMENT = "Project-Response";
	private String[] XMLDatas;
	private String rootElementName = DEFAULT_ROOT_ELEMENT;
	/**
	 * With the default, the list and root names are equal, so the root's closing tag stores one
	 * row.
	 */
	private String listElementName = DEFAULT_ROOT_ELEMENT;// e.g. List

	private List<String[]> resultList = new ArrayList<String[]>();
	private String[] xmlDataHead;
	String curElement = "";
	private String statusCode = "";
	private String statusDesc = "";
	public boolean end = false;

	abstract public int getPropertyCount();

	abstract public String getElementAt(int loc);

	public XMLHandler()
	{
		listElementName = getListElement();
		rootElementName = getRootElement();

		// A count of zero, as in SimpleHandler, gives empty arrays, so only the status text is
		// captured.
		xmlDataHead = new String[getPropertyCount()];

		for (int i = 0; i < xmlDataHead.length; i++)
			xmlDataHead[i] = getElementAt(i);

		initXMLdatas();
	}

	public String getRootElement()
	{
		return DEFAULT_ROOT_ELEMENT;
	}

	public String getListElement()
	{
		return DEFAULT_ROOT_ELEMENT;
	}

	private void commonHandle(char[] ch, int start, int length)
	{
		// Names match without regard to case, and the text is appended because SAX may deliver one
		// element's text in several chunks.
		if (curElement.equalsIgnoreCase("Status"))
		{
			char[] _ch = new char[length];
			int n = 0;
			for (int j = 0; j < length; j++)
			{
				// Filter: drop a space that another space follows, and drop a tab unless it is the
				// last character. For example "a  b\t" becomes "a b\t", since the trailing tab is
				// at the last index and is kept.
				if ((j < length - 1) && (ch[start + j] == ' ') && (ch[start + j + 1] == ' '))
				{
					continue;
				}
				else if ((j < length - 1) && ch[start + j] == '\t')
				{
					continue;
				}
				_ch[n++] = ch[start + j];
			}

			statusCode = statusCode + new String(_ch, 0, n);
		}
		else if (curElement.equalsIgnoreCase("Status-Description"))
		{
			char[] _ch = new char[length];
			int n = 0;
			for (int j = 0; j < length; j++)
			{
				if ((j < length - 1) && (ch[start + j] == ' ') && (ch[start + j + 1] == ' '))
				{
					continue;
				}
				else if ((j < length - 1) && ch[start + j] == '\t')
				{
					continue;
				}
				_ch[n++] = ch[start + j];
			}

			statusDesc = statusDesc + new String(_ch, 0, n);
		}
		else
		{
			for (int i = 0; i < XMLDatas.length; i++)
			{
				// The first column whose name matches gets the text; the break means a repeated
				// name in the column list fills only its first slot.
				if (curElement.equalsIgnoreCase(xmlDataHead[i]))
				{
					char[] _ch = new char[length];
					int n = 0;
					for (int j = 0; j < length; j++)
					{
						if ((j < length - 1) && (ch[start + j] == ' ') && (ch[start + j + 1] == ' '))
						{
							continue;
						}
						else if ((j < length - 1) && ch[start + j] == '\t')
						{
							continue;
						}
						_ch[n++] = ch[start + j];
					}

					XMLDatas[i] += new String(_ch, 0, n);
					break;
				}
			}
		}
	}

	private void initXMLdatas()
	{
		XMLDatas = new String[xmlDataHead.length];
		for (int j = 0; j < xmlDataHead.length; j++)
		{
			XMLDatas[j] = "";
		}
	}

	public void endHandle()
	{

	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// The list check runs first, so when the list and root names are equal, the root's end
		// stores a row and endHandle is not called.
		if ((listElementName.length() > 0) && localName.equalsIgnoreCase(listElementName))
		{
			singleHandle();
		}
		else if (localName.equalsIgnoreCase(rootElementName))
		{
			endHandle();
		}
		// Clearing curElement keeps whitespace between tags from being added to the column that
		// just closed.
		curElement = "";
	}

	private void singleHandle()
	{
		// The stored row gets its own array, and initXMLdatas then starts the next row with empty
		// strings.
		String[] object = new String[XMLDatas.length];
		for (int i = 0; i < object.length; i++)
			object[i] = XMLDatas[i];

		resultList.add(object);

		initXMLdatas();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException   
	{
		// localName is used, so with namespace awareness a prefixed element still matches by its
		// local part.
		curElement = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (length > 0)
			commonHandle(ch, start, length);
	}

	public boolean isStatusSuccess()
	{
		// The text must match exactly after the space and tab filtering above.
		return ("200".equals(statusCode));
	}

	public String getStatusDesc()
	{
		return statusDesc;
	}

	public int getResultCount()
	{
		return (resultList != null) ? resultList.size() : 0;
	}

	public String[] getResultAtIndex(int i)
	{
		// Valid indexes run from 0 to getResultCount() - 1; others throw from ArrayList.
		return resultList.get(i);
	}
}
