/*
 * Tests the filter rules of the browsers against the running service. It covers how EQ and NE
 * treat wildcard and escape characters in group names and that an unknown filter field is refused.
 * It also checks that a caller who is not an admin sees only their own organization's users and
 * groups and cannot browse organizations.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.GroupBrowser;
import com.ellavia.memsvc.ObjectBrowser;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.util.BrowserFilter;
import com.ellavia.memsvc.util.FieldValue;
import com.ellavia.memsvc.util.Order;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BrowserRulesTest
{
    /** The names of the groups of the organization whose name passes the comparison. */
    private static List groups(SecurityContext caller, OrganizationKey org, int op, String name)
        throws Exception
    {
        GroupBrowser browser = caller.getGroupBrowser();
        // Restricting to one fresh organization keeps groups made by other tests out of the
        // result.
        browser.setFilter(BrowsersTest.eq(GroupBrowser.ORG_KEY, org.getId())
            .and(new BrowserFilter(GroupBrowser.NAME, op, name)));
        // Sorting by name fixes the order, so results can be compared to a list with equals.
        browser.setSortingOrders(Collections.singletonList(new Order(GroupBrowser.NAME)));
        return BrowsersTest.names(browser.getGroupList());
    }

    @Test
    public void wildcardsAndEscapes() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        OrganizationKey org = BrowsersTest.org(admin, MemsvcTestSupport.unique("wild"));
        // The names differ only in the middle character and are already in ascending character
        // order, so a sorted result keeps the array's order.
        String[] names = {"a%b", "a*b", "a\\b", "a_b", "axyb"};
        for (int i = 0; i < names.length; i++) {
            BrowsersTest.group(admin, org, names[i], null);
        }
        int eq = BrowserFilter.EQ;
        // An unescaped star in an EQ value matches any characters, so a*b matches all five names,
        // including axyb.
        assertEquals(Arrays.asList(names), groups(admin, org, eq, "a*b"));
        // Escaping the star makes it literal, which leaves only the name that contains one.
        assertEquals(Arrays.asList(new String[] {"a*b"}),
            groups(admin, org, eq, FieldValue.escape("a*b")));
        assertEquals(Arrays.asList(new String[] {"a\\b"}),
            groups(admin, org, eq, FieldValue.escape("a\\b")));
        assertEquals(Arrays.asList(new String[] {"a%b"}), groups(admin, org, eq, "a%b"));
        // NE drops only the exact a_b, which shows that underscore is literal here, as the percent
        // sign is above.
        assertEquals(Arrays.asList(new String[] {"a%b", "a*b", "a\\b", "axyb"}),
            groups(admin, org, BrowserFilter.NE, "a_b"));
        try {
            // A backslash before b is not an escape sequence, so the value is refused as invalid
            // data.
            groups(admin, org, eq, "a\\b");
            fail("a backslash before b is no escape sequence");
        } catch (CataInvalidDataException expected) {
        }
    }

    @Test(expected = CataInvalidDataException.class)
    public void unknownFieldIsRefused() throws Exception
    {
        ObjectBrowser browser = MemsvcTestSupport.adminLogin().getUserBrowser();
        // The user browser does not filter on password; the test expects invalid data either from
        // setting the filter or from fetching.
        browser.setFilter(BrowsersTest.eq("password", "*"));
        browser.next();
    }

    @Test
    public void nonAdminSeesOwnOrganizationOnly() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("own");
        OrganizationKey org = BrowsersTest.org(admin, p);
        BrowsersTest.org(admin, p + "x");
        BrowsersTest.user(admin, p, p, "Ann", "Own");
        BrowsersTest.user(admin, p + "x", p + "x", "Bob", "Other");
        BrowsersTest.group(admin, org, p + "g", null);
        // The password follows the user helper, which sets pw- plus the login.
        SecurityContext caller = MemsvcTestSupport.start().login(p, "pw-" + p);
        UserBrowser users = caller.getUserBrowser();
        // This pattern also matches the other organization's user p+x, who must still be left out.
        users.setFilter(BrowsersTest.eq(UserBrowser.LOGIN, p + "*"));
        assertEquals(Arrays.asList(new String[] {p}), BrowsersTest.names(users.getUserList()));
        assertEquals(Arrays.asList(new String[] {p + "g"}),
            BrowsersTest.names(caller.getGroupBrowser().getGroupList()));
        try {
            caller.getOrganizationBrowser().getOrganizationList();
            fail("only an Ellavia admin browses organizations");
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }
}
