/*
 * Serializable named URL entry that holds an ordered, synchronized Vector of ResourceItem objects.
 * Items are added, removed or cleared through wrapper methods and read back as an Enumeration.
 */
package com.ellavia.memsvc;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class URLResource implements Serializable
{
    private static final long serialVersionUID = -5747909121362799853L;
    
    private String url;
    private String name;
    /**
     * The Vector accepts duplicates and nulls, and it keeps items in insertion order.
     */
    private Vector resourceItems = new Vector();
    
    public URLResource(String name)
    {
        this.name = name;
    }

    public boolean addItem(ResourceItem item)
    {
        return resourceItems.add(item);
    }

    public Enumeration getItems()
    {
        return resourceItems.elements();
    }

    public String getURL()
    {
        return url;
    }

    public void removeAllItems()
    {
        resourceItems.removeAllElements();
    }

    public boolean removeItem(ResourceItem item)
    {
        // Removes only the first item that matches by equals, and returns false when none matches.
        return resourceItems.remove(item);
    }    
    
    public void setURL(String url)
    {
        this.url = url;
    }
}
