package com.ellavia.memsvc;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Named URL resource. The name is set at construction, and the URL is null until setURL() is
 * called.
 */
public class URLResource implements Serializable
{
    private static final long serialVersionUID = -5747909121362799853L;
    
    private String url;
    private String name;
    private Vector resourceItems;
    
    public URLResource(String name)
    {
        this.name = name;
    }

    public boolean addItem(ResourceItem item)
    {
        return false;
    }

    public Enumeration getItems()
    {
        return null;
    }

    public String getURL()
    {
        // Null until setURL() has been called.
        return url;
    }

    public void removeAllItems()
    {
    }

    public boolean removeItem(ResourceItem item)
    {
        return false;
    }    
    
    public void setURL(String url)
    {
        this.url = url;
    }
}
