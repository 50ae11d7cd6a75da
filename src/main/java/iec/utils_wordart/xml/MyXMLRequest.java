/*
 * Describes a request by its URL, XML body and parsing handler, plus result and UI callbacks.
 */
package iec.utils_wordart.xml;

public interface MyXMLRequest
{
	String myRequestURL();
	XMLHandler myRequestXMLHandler();
	String xmlBodyToSend();
		
	void handleResult(XMLHandler handler);
	void updateDatasToUI();
}
