/*
 * Tests the user, group, organization and resource browsers end to end. Static helpers create
 * organizations, users and groups through an admin context and are also used by the rules test in
 * this package. Each test builds data under a unique name prefix, then sets a filter tree built
 * from eq with and, or and not, a sort order and sometimes paging or selected fields. It then
 * compares the returned names with the expected list.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupBrowser;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationBrowser;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceBrowser;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.BrowserFilter;
import com.ellavia.memsvc.util.Order;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BrowsersTest
{
    static OrganizationKey org(SecurityContext admin, String name) throws Exception
    {
        return admin.getAccessControlManager().createOrganization(new Organization(name));
    }

    static void user(SecurityContext admin, String org, String login, String first, String last)
        throws Exception
    {
        User user = new User();
        user.setLogin(login);
        // Every user gets the password pw- plus the login, which callers rely on to log in as that
        // user.
        user.setPassword("pw-" + login);
        user.setOrganizationName(org);
        user.setFirstName(first);
        user.setLastName(last);
        admin.getUserManager().createUser(user);
    }

    static void group(SecurityContext admin, OrganizationKey org, String name, String type)
        throws Exception
    {
        Group group = new Group(null, org, name, "desc");
        group.setType(type);
        admin.getAccessControlManager().createGroup(group);
    }

    /** The names (or logins) of the objects, in order. */
    static List names(List objects)
    {
        String[] names = new String[objects.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = objects.get(i);
            // Anything that is not a user, group or resource is cast to an organization, so any
            // other type fails with a class cast.
            names[i] = o instanceof User ? ((User)o).getLogin() : o instanceof Group
                ? ((Group)o).getName() : o instanceof Resource ? ((Resource)o).getName()
                : ((Organization)o).getName();
        }
        return Arrays.asList(names);
    }

    static BrowserFilter eq(String field, Object value)
    {
        return new BrowserFilter(field, BrowserFilter.EQ, value);
    }

    @Test
    public void usersFilteredSortedAndPaged() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("ub");
        org(admin, p);
        org(admin, p + "other");
        user(admin, p, p + "1", "Ann", "Smith");
        user(admin, p, p + "2", "Bob", "Smithers");
        user(admin, p, p + "3", "Cy", "Smith");
        user(admin, p, p + "4", "Di", "Jones");
        user(admin, p + "other", p + "5", "Ed", "Smith");
        UserBrowser browser = admin.getUserBrowser();
        // Ann, Bob and Cy match Smith*, Smithers included; Di has another last name and Ed another
        // organization, so descending login gives 3, 2, 1.
        browser.setFilter(eq(UserBrowser.ORG_NAME, p).and(eq(UserBrowser.LAST_NAME, "Smith*")));
        browser.setSortingOrders(Collections.singletonList(
            new Order(UserBrowser.LOGIN, Order.DESCENDING)));
        // With pages of two the results fit a cursor between rows: next from 0 gives 3 and 2, then
        // 1, then nothing at the end; previous then gives 2 and 1, then 3; last and relative(-1)
        // leave it at 2, so previous gives 3 and 2; seek(1) then next gives 2 and 1.
        browser.setStep(2);
        assertEquals(Arrays.asList(p + "3", p + "2"), names(browser.next()));
        assertEquals(Arrays.asList(p + "1"), names(browser.next()));
        assertEquals(0, browser.next().size());
        assertEquals(Arrays.asList(p + "2", p + "1"), names(browser.previous()));
        assertEquals(Arrays.asList(p + "3"), names(browser.previous()));
        browser.last();
        browser.relative(-1);
        assertEquals(Arrays.asList(p + "3", p + "2"), names(browser.previous()));
        browser.seek(1);
        assertEquals(Arrays.asList(p + "2", p + "1"), names(browser.next()));
        // The full list ignores the step and holds all three matches.
        assertEquals(3, browser.getUserList().size());
    }

    @Test
    public void usersByMapAndCreationTime() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("um");
        // The interval runs from a minute before the test start to a minute after it, bracketing
        // both creations.
        long before = System.currentTimeMillis() - 60000;
        org(admin, p);
        user(admin, p, p + "1", "Ann", "Lee");
        user(admin, p, p + "2", "Bob", "Lee");
        // Every map entry must hold, so Ann Lee is left out and only Bob Lee matches.
        Map filter = new HashMap();
        filter.put(UserBrowser.ORG_NAME, p);
        filter.put(UserBrowser.LAST_NAME, "Lee");
        filter.put(UserBrowser.FIRST_NAME, "Bob");
        UserBrowser browser = MembershipServicesFactory.getInstance().getUserBrowser(
            (UserSession)admin, null, filter, null, 0);
        browser.setCreationTimeInterval(new Date(before), new Date(before + 120000));
        assertEquals(Arrays.asList(p + "2"), names(browser.getUserList()));
        // An interval that ends before either user was created leaves nothing.
        browser.setCreationTimeInterval(null, new Date(before));
        assertEquals(0, browser.getUserList().size());
    }

    @Test
    public void groupsFilteredSortedWithSelectedFields() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("gb");
        OrganizationKey org = org(admin, p);
        group(admin, org, p + "a", "T1");
        group(admin, org, p + "b", "T2");
        group(admin, org, p + "c", "T1");
        group(admin, org, p + "d", "T1");
        GroupBrowser browser = admin.getGroupBrowser();
        // Reads as org AND (name ends in a, b or c) AND NOT type T2: d fails the name test and b
        // is type T2, leaving a and c, sorted descending as c, a.
        browser.setFilter(eq(GroupBrowser.ORG_KEY, org.getId())
            .and(eq(GroupBrowser.NAME, "*a").or(eq(GroupBrowser.NAME, "*b"))
                .or(eq(GroupBrowser.NAME, "*c")))
            .and(eq(GroupBrowser.TYPE, "T2").not()));
        browser.setSortingOrders(Collections.singletonList(
            new Order(GroupBrowser.NAME, Order.DESCENDING)));
        // With only NAME selected, the unselected type and description come back null.
        browser.setSelectedFields(Collections.singleton(GroupBrowser.NAME));
        List groups = browser.getGroupList();
        assertEquals(Arrays.asList(p + "c", p + "a"), names(groups));
        assertNull(((Group)groups.get(0)).getType());
        assertNull(((Group)groups.get(0)).getDescription());
    }

    @Test
    public void organizationsFilteredSortedWithSelectedFields() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("ob");
        String[] descs = {"one", "two", "one", "one"};
        for (int i = 0; i < descs.length; i++) {
            Organization org = new Organization(p + i);
            org.setDescription(descs[i]);
            admin.getAccessControlManager().createOrganization(org);
        }
        // Name p* AND NOT (desc two OR name p3) drops p1 and p3, leaving p0 and p2, sorted
        // descending as p2, p0.
        BrowserFilter filter = eq(OrganizationBrowser.NAME, p + "*").and(
            eq(OrganizationBrowser.DESC, "two").or(eq(OrganizationBrowser.NAME, p + "3")).not());
        List orgs = MembershipServicesFactory.getInstance().getOrganizationBrowser(
            (UserSession)admin, new HashSet(Arrays.asList(new String[] {OrganizationBrowser.NAME,
                OrganizationBrowser.CURRENT_NUMBER_OF_USERS})), filter,
            Collections.singletonList(new Order(OrganizationBrowser.NAME, Order.DESCENDING)), 0)
            .getOrganizationList();
        assertEquals(Arrays.asList(p + "2", p + "0"), names(orgs));
        // Description is not among the selected fields, so it is null even though p2 was created
        // with one.
        assertNull(((Organization)orgs.get(0)).getDescription());
    }

    @Test
    public void resourcesFilteredSortedWithSelectedFields() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        String p = MemsvcTestSupport.unique("rb");
        OrganizationKey org = org(admin, p);
        AccessControlManager acm = admin.getAccessControlManager();
        String[] types = {"page", "file", "page", "link"};
        for (int i = 0; i < types.length; i++) {
            Resource res = new Resource(org, p + i);
            res.setType(types[i]);
            res.setDescription("d");
            acm.createResource(null, res);
        }
        ResourceBrowser browser = admin.getResourceBrowser();
        // Org AND (page OR file) AND NOT name *2 keeps p0, a page, and p1, a file; p2 fails on its
        // name and p3 is a link.
        browser.setFilter(eq(ResourceBrowser.ORG_KEY, org.getId()).and(
            eq(ResourceBrowser.TYPE, "page").or(eq(ResourceBrowser.TYPE, "file")))
            .and(eq(ResourceBrowser.NAME, "*2").not()));
        // Ascending type puts file before page, so p1 comes first.
        browser.setSortingOrders(Collections.singletonList(new Order(ResourceBrowser.TYPE)));
        browser.setSelectedFields(new HashSet(Arrays.asList(new String[] {ResourceBrowser.NAME,
            ResourceBrowser.TYPE})));
        List resources = browser.getResourceList();
        assertEquals(Arrays.asList(p + "1", p + "0"), names(resources));
        assertEquals("page", ((Resource)resources.get(1)).getType());
        // Every resource was given a description, but it is not selected, so it reads null while
        // the selected type is present.
        assertNull(((Resource)resources.get(1)).getDescription());
    }
}
