/*
 * Tests the access control manager as the admin: organization, group and membership life cycles,
 * the exceptions for null, duplicate, unknown and forbidden input, and the organization manager
 * used by an organization's own admin. One admin context and manager, set up once, are shared by
 * all tests, and every organization and login name comes from unique so tests do not clash.
 * Helpers create users with one shared password and log in as them; an org admin is a user put
 * into a group of the admin type.
 */
package com.ellavia.memsvc.impl;

import static com.ellavia.memsvc.impl.MemsvcTestSupport.adminLogin;
import static com.ellavia.memsvc.impl.MemsvcTestSupport.start;
import static com.ellavia.memsvc.impl.MemsvcTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.OrganizationManager;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.Contact;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class HDSAccessControlManagerOrganizationTest
{
    /**
     * Every user made by user() gets this password, and login() relies on it.
     */
    private static final String PASSWORD = "Secret-123";

    private static SecurityContext admin;
    private static AccessControlManager acm;

    /**
     * Runs once before all tests; the static admin and manager are then shared by every test.
     */
    @BeforeClass
    public static void setUp() throws Exception
    {
        admin = adminLogin();
        acm = admin.getAccessControlManager();
    }

    @Test
    public void organizationsAreCreatedReadListedUpdatedAndRemoved() throws Exception
    {
        Organization org = new Organization(unique("org"));
        Contact contact = new Contact();
        contact.setEmail("p@example.com");
        contact.setCity("Oslo");
        org.setPrimaryContact(contact);
        org.setMaxNumberOfUsers(7);
        OrganizationKey key = acm.createOrganization(org);
        OrganizationKey other = acm.createOrganization(new Organization(unique("org")));
        // One user of the organization, which the read-back count of current users must show as 1.
        user(org.getName());

        Organization read = acm.getOrganization(key);
        assertEquals("Oslo", read.getPrimaryContact().getCity());
        assertEquals(7, read.getMaxNumberOfUsers());
        assertEquals(1, read.getCurrentNumberOfUsers());
        // The creator recorded is the login of the admin who created the organization.
        assertEquals(admin.getPrincipal().getLogin(), read.getCreatedBy());
        assertEquals(key, acm.getOrganizationKey(org.getName()));
        assertTrue(Collections.list(acm.getOrganizationList()).toString().contains(org.getName()));

        read.setDescription("changed");
        // The read organization has a secondary contact object even though none was set, so it can
        // be edited in place.
        read.getSecondaryContact().setEmail("s@example.com");
        acm.updateOrganization(read);
        assertEquals("s@example.com", acm.getOrganization(key).getSecondaryContact().getEmail());
        assertEquals("changed", acm.getOrganization(key).getDescription());

        // The other organization gets a group, a parent resource and a member, and a child
        // resource of the kept organization hangs under that parent.
        acm.createGroup(new Group(null, other, "team", null));
        ResourceKey child = acm.createResource(acm.createResource(null,
            new Resource(other, unique("x-parent"))), new Resource(key, "y-child"));
        PersonKey member = user(acm.getOrganization(other).getName());
        // After removal the organization and its member are gone, and the child now sits under the
        // root resource, so its path has two entries.
        assertTrue(acm.removeOrganization(other));
        assertNull(acm.getOrganization(other));
        assertNull(acm.getPrincipal(member));
        assertEquals(acm.getRootResourceKey(), acm.getResource(child).getParentKey());
        assertEquals(2, acm.getResourcePath(child).size());

        Organization root = acm.getOrganization(acm.getRootOrganizationKey());
        // Renaming the root organization is refused as invalid data.
        root.setName(unique("root"));
        try {
            acm.updateOrganization(root);
            fail();
        } catch (CataInvalidDataException expected) {
        }
    }

    @Test
    public void organizationNameIsRequiredAndUnique() throws Exception
    {
        try {
            // The cast picks the String constructor; a null name is refused as a null field.
            acm.createOrganization(new Organization((String)null));
            fail();
        } catch (CataNullFieldException expected) {
        }
        OrganizationKey key = org();
        try {
            acm.createOrganization(new Organization(acm.getOrganization(key).getName()));
            fail();
        } catch (CataDuplicateException expected) {
        }
    }

    @Test
    public void groupsAreCreatedReadListedUpdatedAndRemoved() throws Exception
    {
        OrganizationKey org = org();
        String orgName = acm.getOrganization(org).getName();
        GroupKey first = acm.createGroup(new Group(null, org, "first", "one"));
        GroupKey second = acm.createGroup(new Group(null, org, "second", null));
        assertEquals("one", acm.getGroup(first).getDescription());
        // A group can be found by organization name and group name as well as by key.
        assertEquals(second, acm.getGroup(orgName, "second").getKey());
        assertEquals(2, Collections.list(acm.getGroupList(org)).size());

        Group group = acm.getGroup(first);
        group.setName("renamed");
        acm.updateGroup(group);
        assertEquals(first, acm.getGroup(orgName, "renamed").getKey());
        assertTrue(acm.removeGroup(second));
        // A removed group reads as null by key, while lookup by name throws not found instead.
        assertNull(acm.getGroup(second));
        try {
            acm.getGroup(orgName, "second");
            fail();
        } catch (CataNotFoundException expected) {
        }
        try {
            // The new group takes the renamed group's name in the same organization, so it is a
            // duplicate.
            acm.createGroup(new Group(null, org, "renamed", null));
            fail();
        } catch (CataDuplicateException expected) {
        }
    }

    @Test
    public void membersAreAddedListedAndRemoved() throws Exception
    {
        OrganizationKey org = org();
        String orgName = acm.getOrganization(org).getName();
        GroupKey group = acm.createGroup(new Group(null, org, "members", null));
        PersonKey ann = user(orgName);
        PersonKey bob = user(orgName);
        acm.addPrincipalToGroup(group, ann);
        acm.addPrincipalToGroup(group, bob);
        assertEquals(2, Collections.list(acm.getPrincipalList(group)).size());
        // The test expects ann, added first, at index 0 of the group's members within the
        // organization.
        assertEquals(acm.getPrincipal(ann), acm.getPrincipalList(group, org).get(0));
        assertEquals(group, ((Group)acm.getGroupList(ann).nextElement()).getKey());
        // The organization has exactly the two users created here, both counted as principals.
        assertEquals(2, Collections.list(acm.getPrincipalList(org)).size());

        assertTrue(acm.removePrincipalFromGroup(group, bob));
        assertEquals(1, Collections.list(acm.getPrincipalList(group)).size());
        try {
            acm.addPrincipalToGroup(group, ann);
            fail();
        } catch (CataDuplicateException expected) {
        }
        try {
            // No person has key -1, so adding it is refused as not found.
            acm.addPrincipalToGroup(group, new PersonKey(new java.math.BigDecimal(-1)));
            fail();
        } catch (CataNotFoundException expected) {
        }
    }

    @Test
    public void onlyAnAdminOfTheOrganizationCreatesItsGroups() throws Exception
    {
        OrganizationKey org = org();
        PersonKey adminKey = orgAdmin(org);
        AccessControlManager orgAdmin = login(adminKey).getAccessControlManager();
        // An admin of the organization may create groups in it but not in a fresh organization,
        // and a plain member of the same organization may not create any.
        assertTrue(orgAdmin.createGroup(new Group(null, org, "own", null)) != null);
        assertRefused(orgAdmin, org());

        PersonKey member = user(acm.getOrganization(org).getName());
        assertRefused(login(member).getAccessControlManager(), org);
    }

    @Test
    public void organizationManagerChangesTheCallersOrganization() throws Exception
    {
        OrganizationKey org = org();
        UserSession session = login(orgAdmin(org));
        OrganizationManager manager =
            MembershipServicesFactory.getInstance().getOrganizationManager(session);
        // checkPassword fails before any change, and the first change is accepted with a null old
        // password; a wrong old password returns false rather than throwing.
        assertFalse(manager.checkPassword("first"));
        assertTrue(manager.changePassword(null, "first"));
        assertTrue(manager.checkPassword("first"));
        assertFalse(manager.changePassword("wrong", "second"));
        assertTrue(manager.changePassword("first", "second"));
        assertTrue(manager.checkPassword("second"));

        Organization profile = acm.getOrganization(org);
        profile.setRepFullName("Rep");
        manager.updateProfile(profile);
        assertEquals("Rep", acm.getOrganization(org).getRepFullName());

        PersonKey member = user(profile.getName());
        // This manager will not remove the admin's own person, so it returns false, while the
        // organization's own member is removed.
        assertFalse(manager.removeUser(((UserSession)admin).getPrincipal().getPersonKey()));
        assertTrue(manager.removeUser(member));
        assertNull(acm.getPrincipal(member));
        // A member who is not an admin may not change the password through the organization
        // manager.
        try {
            MembershipServicesFactory.getInstance().getOrganizationManager(login(user(
                profile.getName()))).changePassword("second", "third");
            fail();
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    private static void assertRefused(AccessControlManager caller, OrganizationKey org)
        throws Exception
    {
        // Passes only if creating a group in org through caller throws insufficient privilege.
        try {
            caller.createGroup(new Group(null, org, "refused", null));
            fail();
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    private static OrganizationKey org() throws Exception
    {
        return acm.createOrganization(new Organization(unique("org")));
    }

    /** A user of the organization who is a member of an ADMIN group of it. */
    private static PersonKey orgAdmin(OrganizationKey org) throws Exception
    {
        Group group = new Group(null, org, "admins", null);
        // The admin group type marks the group whose members count as admins of the organization.
        group.setType(MemsvcInitializer.ADMIN_GROUP_TYPE);
        PersonKey person = user(acm.getOrganization(org).getName());
        acm.addPrincipalToGroup(acm.createGroup(group), person);
        return person;
    }

    private static PersonKey user(String orgName) throws Exception
    {
        User user = new User();
        user.setLogin(unique("user"));
        user.setPassword(PASSWORD);
        user.setOrganizationName(orgName);
        return admin.getUserManager().createUser(user);
    }

    private static UserSession login(PersonKey person) throws Exception
    {
        return (UserSession)start().login(acm.getPrincipal(person).getLogin(), PASSWORD);
    }
}
