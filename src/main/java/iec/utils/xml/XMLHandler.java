/*
 * Collects, during a SAX parse, the text of a set of named child elements into one String array
 * per occurrence of a list element. It also keeps the text of the Status and Status-Description
 * elements. Subclasses supply the child names through getPropertyCount and getElementAt and may
 * override the list and root element names; init reads all of them from the constructor.
 * startElement records the current element, and characters appends its text to the matching slot.
 * endElement then either stores the collected row and resets the slots or, at the root, calls
 * endHandle.
 */
package iec.utils.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLHandler extends DefaultHandler {

	/**
	 * 要解析出来内容子元素
	 */
	private String[] XMLDatas;
	/**
	 * xml数据资料头（各子元素名称）
	 */
	private String[] xmlDataHead;

	/**
	 * 根元素名称
	 */
	private String rootElementName = DEFAULT_ROOT_ELEMENT;
	/**
	 *  每次需要分析的列表元素
	 */
	private String listElementName = DEFAULT_ROOT_ELEMENT;
	/**
	 * 结果列表
	 */
	private List<String[]> resultList = new ArrayList<String[]>();
	/**
	 * Name of the element whose text is being read. It is cleared at every end tag, so whitespace
	 * between elements is not added to any slot.
	 */
	String curElement = "";

	private String statusCode = "";
	private String statusDesc = "";
	private static final String DEFAULT_ROOT_ELEMENT = "Project-Response";
	/**
	 * 是否解析完毕标志
	 */
	public boolean end = false;

	
	public XMLHandler() {
		super();
		init();
	}

	/**
	 * Runs from the constructor, so subclass overrides of these getters are called before the
	 * subclass's own fields are initialised.
	 */
	public void init() {
		listElementName = getListElement();
		rootElementName = getRootElement();
		xmlDataHead = new String[getPropertyCount()];
		for (int i = 0; i < xmlDataHead.length; i++) {
			xmlDataHead[i] = getElementAt(i);
		}
		initXMLdatas();
	}
	
	public abstract String getElementAt(int index);
	
	public abstract int getPropertyCount();

	public String getRootElement() {
		return DEFAULT_ROOT_ELEMENT;
	}

	public String getListElement() {
		return DEFAULT_ROOT_ELEMENT;
	}

	/**
	 * 处理Status 和 Status-Description，其他子元素存入XMLDatas
	 * @param ch
	 * @param start
	 * @param length
	 */
	private void commonHandle(char[] ch, int start, int length) {
		if (curElement.equalsIgnoreCase("Status")) { // 这里代表是读的是Status Code
			// Drops each space that is followed by another space, and every tab except one in the
			// final position, so "a  \tb" becomes "a b". One element's text can arrive over
			// several calls, so results are appended rather than assigned.
			char[] _ch = new char[length];
			int n = 0;
			for (int j = 0; j < length; j++) 
			{   // 去掉连续空格和Tab
				if (j < length - 1
						&& ((ch[start + j] == ' ' && ch[start + j + 1] == ' ') || ch[start
								+ j] == '\t')) {
				} else {
					_ch[n] = ch[start + j];
					n++;
				}
			}
			statusCode += new String(_ch, 0, n);
		} else if (curElement.equalsIgnoreCase("Status-Description")) {
			char[] _ch = new char[length];
			int n = 0;
			for (int j = 0; j < length; j++) {
				if (j < length - 1
						&& ((ch[start + j] == ' ' && ch[start + j + 1] == ' ') || ch[start
								+ j] == '\t')) {
				} else {
					_ch[n] = ch[start + j];
					n++;
				}
			}
			statusDesc += new String(_ch, 0, n);
		} else {
			// 其余元素，只截取需要的数据
			for (int i = 0; i < XMLDatas.length; i++) {
				if (curElement.equalsIgnoreCase(xmlDataHead[i])) {
					char[] _ch = new char[length];
					int n = 0;
					for (int j = 0; j < length; j++) {
						if (j < length - 1
								&& ((ch[start + j] == ' ' && ch[start + j + 1] == ' ') || ch[start
										+ j] == '\t')) {
						} else {
							_ch[n] = ch[start + j];
							n++;
						}
					}
					XMLDatas[i] += new String(_ch, 0, n);
					break;
				}
			}
		}
	}

	/**
	 * Slots start as empty strings so that appending works and rows for absent elements hold ""
	 * rather than null.
	 */
	private void initXMLdatas() {
		XMLDatas = new String[xmlDataHead.length];
		for (int j = 0; j < xmlDataHead.length; j++) {
			XMLDatas[j] = "";
		}
	}

	/**
	 * 如果子类需要在结束分析时处理事务，可以覆盖此方法
	 */
	public void endHandle() {
	}

	/**
	 * 在此保证一个节点只进行一次单节点处理
	 */
	public void endElement(String uri, String localName, String qName) {
		// With the defaults, the list and root names are the same, so the root's end tag records a
		// row and this branch does not reach endHandle.
		if (listElementName.length() > 0
				&& localName.equalsIgnoreCase(listElementName)) {
			singleHandle();
		} else if (localName.equalsIgnoreCase(rootElementName)) {
			endHandle();
		}
		curElement = "";
	}

	/**
	 * 处理单节点
	 */
	private void singleHandle() {
		// The row is copied before the slots are reset, so later parsing does not change stored
		// rows.
		String[] object = new String[XMLDatas.length];
		for (int i = 0; i < object.length; i++) {
			object[i] = XMLDatas[i];
		}

		resultList.add(object);
		initXMLdatas();
	}

	/**
	 * 把当前元素拿出来，方便characters处理时识别出文本内容属于哪个元素
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curElement = localName;
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (length > 0) {
			commonHandle(ch, start, length);
		}
	}

	/**
	 * 判断返回状态是否成功
	 * @return true--成功，false--失败
	 */
	public boolean isStatusSuccess() {
		// The comparison is exact after whitespace collapsing, so spaces or newlines around the
		// Status text make this false.
		return "200".equals(statusCode);
	}

	/**
	 * 获取状态描述
	 * @return 描述
	 */
	public String getStatusDesc() {
		return statusDesc;
	}
	
	/**
	 * 解析完毕后，获取解析到的数目
	 * @return 解析到的数目
	 */
	public int getResultCount() {
		return resultList!=null?resultList.size():0;
	}
	
	/**
	 * 获取指定下标的解析后的数据
	 * @param index 下标
	 * @return 数据组
	 */
	public String[] getResultAtIndex(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getResultCount() - 1.
		return resultList.get(index);
	}
}
