package iec.utils_wordart.xml;

//can parse the xml which has status elements only
public class SimpleHandler extends XMLHandler
{
    public int getPropertyCount()
    {
    	return 0;
    }

    public String getElementAt(int loc)
    {
        return null;
    }
}
