/*
 * Builds a small XML element tree and turns it into a string. Each node has a name, text data,
 * parallel attribute name and value lists, and ordered children. trim writes the opening tag with
 * its attributes, then the text, then each child recursively, then the closing tag. The text is
 * URL-encoded only when the static UTF_8 flag is set.
 */
package iec.utils_wordart.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Node
{
    /**
     * A static flag, so it applies to every node. When true, trim URL-encodes DATA (a space
     * becomes +) but leaves attribute values as they are.
     */
    static boolean UTF_8 = false;
    Node Parent;
    List<Node> Children = new ArrayList<Node>();
    /**
     * atts and values are parallel lists: index i of each forms one attribute, and addAtt keeps
     * them the same length.
     */
    List<String> atts = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    String NAME = "";
    String DATA = "";

    public Node()
    {
    }

    public Node(String name)
    {
        this.NAME = name;
    }

    public Node(String name, int data)
    {
        this.NAME = name;
        this.DATA = "" + data;
    }

    public Node(String name, String data)
    {
        this.NAME = name;
        this.DATA = data;
    }

    public void addAtt(String name, String value)
    {
        this.atts.add(name);
        this.values.add(value);
    }

    public void addChildren(String name, String data)
    {
        this.Children.add(new Node(name, data));
    }

    /**
     * The float is turned into text by string concatenation, so 1.5f becomes "1.5".
     */
    public void addChildren(String name, float f)
    {
        this.Children.add(new Node(name, "" + f));
    }

    public void addChildren(String name, int data)
    {
        this.Children.add(new Node(name, data));
    }

    public void addChildren(String name)
    {
        this.Children.add(new Node(name, ""));
    }

    public void addChildren(Node node)
    {
        this.Children.add(node);
    }

    public String trim()
    {
        return trim(false);
    }

    /**
     * Every call in this class passes false, so nothing is printed; the recursion also passes
     * false for each child.
     */
    private String trim(boolean print)
    {
        String s = ("");
        s += ("<" + this.NAME);
        int i;
        if(this.atts.size() > 0)
        {
            for (i = 0; i < this.atts.size(); i++)
            {
                String name = this.atts.get(i);
                // An attribute is skipped if its name is null or empty, or if no value exists at
                // its index.
                if(name != null && name.length() > 0)
                {
                    if(this.values.size() > i)
                        s += (" " + name + "=\"" + this.values.get(i) + "\"");
                }
            }
        }
        // The tag is never self-closing: Node("a") with child ("b","x") gives <a><b>x</b></a>, and
        // an empty node gives <a></a>.
        s += (">");
        if(UTF_8)
        {
            String strUtf = this.DATA;
            try
            {
                strUtf = URLEncoder.encode(this.DATA, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                // If encoding fails, strUtf still holds the raw DATA, so the text is written
                // unencoded.
                e.printStackTrace();
            }
            s += (strUtf);
        }
        else
        {
            s += (this.DATA);
        }
        for (i = 0; i < this.Children.size(); i++)
        {
            s += (this.Children.get(i).trim(false));
        }
        s += ("</" + this.NAME + ">");
        if(print)
            System.out.println(s);
        return s;
    }
}
