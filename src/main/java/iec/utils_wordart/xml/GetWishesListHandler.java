/*
 * Parser setup for a wish list reply: each closing List element ends one result row holding the
 * wtext and addtime values, in that column order.
 */
package iec.utils_wordart.xml;

public class GetWishesListHandler extends XMLHandler
{
	//XML Parsing Elements for your Handler
    private static final String[] xml_return = new String[]
    {
        "wtext", "addtime"            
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
