/*
 * Parser setup for a wordart list reply: each closing List element ends one row of twelve columns,
 * picid through category, indexed in the order of the array below.
 */
package iec.utils_wordart.xml;

public class WordartListHandler extends XMLHandler
{
	//XML Parsing Elements for your Handler
    private static final String[] xml_return = new String[]
    {
    	"picid", "picname", "url", "addtime", "size", "isnew", "popular", "usetimes", "favtimes", "author", "lang", "category"           
    };

    public String getListElement()
    {
        return "List";
    }

    public int getPropertyCount()
    {
        return xml_return.length;
    }

    public String getElementAt(int loc)
    {
        return xml_return[loc];
    }
}
