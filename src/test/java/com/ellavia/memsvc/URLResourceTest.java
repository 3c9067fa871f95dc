/*
 * Checks that a URL resource lists its items in the order they were added, drops one item on
 * removal and holds none after removing all.
 */
package com.ellavia.memsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class URLResourceTest
{
    @Test
    public void urlResourceKeepsListsAndRemovesItems()
    {
        URLResource res = new URLResource("docs");
        ResourceItem first = new ResourceItem("index", "/index.html");
        ResourceItem second = new ResourceItem("faq", "/faq.html");
        assertTrue(res.addItem(first));
        assertTrue(res.addItem(second));
        // Collections.list copies the enumeration into a list, so the lists compare by element and
        // order.
        assertEquals(Collections.list(res.getItems()), Arrays.asList(first, second));
        assertTrue(res.removeItem(first));
        assertEquals(Collections.singletonList(second), Collections.list(res.getItems()));
        res.removeAllItems();
        assertTrue(Collections.list(res.getItems()).isEmpty());
    }
}
