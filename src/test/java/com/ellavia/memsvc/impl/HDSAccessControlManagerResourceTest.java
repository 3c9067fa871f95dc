/*
 * Exercises the resource side of the access control manager against a running membership service:
 * building and changing resource trees, ACL entries at each scope, privilege checks, listings that
 * join people with resources, copying entries when a resource is created, and refused calls. The
 * admin context and its manager are static and set once before any test runs. Before each test a
 * new organization gets a four-node tree (top with children mid and side, and leaf under mid), so
 * tests never see each other's entries. The helpers create resources, groups and users inside that
 * organization, and flatten ACLs and result lists into strings and key lists that compare by
 * value.
 */
package com.ellavia.memsvc.impl;

import static com.ellavia.memsvc.AccessControlManager.ALL_OFFSPRING_RESOURCE;
import static com.ellavia.memsvc.AccessControlManager.ALL_OFFSPRING_RESOURCE_CHANGE;
import static com.ellavia.memsvc.AccessControlManager.CHILD_TERMINAL_RESOURCE;
import static com.ellavia.memsvc.AccessControlManager.CURRENT_RESOURCE;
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
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataAclEntry;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HDSAccessControlManagerResourceTest
{
    /**
     * Every user made by user() gets this password, so login() can sign in as any principal these
     * tests create.
     */
    private static final String PASSWORD = "Secret-123";

    /**
     * Static and filled once in setUp, so every test runs its admin calls through the same
     * session.
     */
    private static SecurityContext admin;
    private static AccessControlManager acm;

    private OrganizationKey org;
    /**
     * Used to look resources up by organization name and to make resource type names unique to
     * this test.
     */
    private String orgName;
    /** The tree of each test: top, its children mid and side, and leaf under mid. */
    private ResourceKey top;
    private ResourceKey mid;
    private ResourceKey leaf;
    private ResourceKey side;

    @BeforeClass
    public static void setUp() throws Exception
    {
        admin = adminLogin();
        acm = admin.getAccessControlManager();
    }

    @Before
    public void createOrganizationAndTree() throws Exception
    {
        // A fresh organization per test keeps the new tree's entries and listings apart from those
        // of other tests.
        orgName = unique("org");
        org = acm.createOrganization(new Organization(orgName));
        // A null parent hangs top under the root resource; the first assertion of the next test
        // checks exactly that.
        top = res(null, "top");
        mid = res(top, "mid");
        leaf = res(mid, "leaf");
        side = res(top, "side");
    }

    @Test
    public void treeIsBuiltReadMovedUpdatedAndRemoved() throws Exception
    {
        assertEquals(acm.getRootResourceKey(), acm.getResource(top).getParentKey());
        assertEquals(org, acm.getResource(leaf).getOrgKey());
        // Looks a child up by parent key plus name, and then by organization name plus name.
        assertEquals(leaf, acm.getResource(mid, "leaf").getKey());
        assertEquals(mid, acm.getResource(orgName, "mid").getKey());
        assertEquals(mid, acm.getParentResource(leaf).getKey());
        // The path runs from the root down to the resource itself, both ends included.
        assertEquals(Arrays.asList(new ResourceKey[] {acm.getRootResourceKey(), top, mid, leaf}),
            keys(acm.getResourcePath(leaf)));
        // Only direct children come back, in creation order, so leaf under mid is absent.
        assertEquals(Arrays.asList(new ResourceKey[] {mid, side}),
            keys(Collections.list(acm.getResourceList(top))));
        // The organization form lists every resource of the organization: the four nodes of the
        // tree.
        assertEquals(4, Collections.list(acm.getResourceList(org)).size());

        // Moves leaf under side; mid keeps its place under top.
        acm.moveResource(leaf, side);
        assertEquals(side, acm.getResource(leaf).getParentKey());
        Resource changed = acm.getResource(mid);
        // The orgName suffix makes the type new, so finding it in the type list proves this update
        // registered it.
        changed.setType("folder-" + orgName);
        changed.setEnabled(false);
        acm.updateResource(changed);
        assertFalse(acm.getResource(mid).isEnabled());
        assertTrue(acm.getResourceTypeList().contains("folder-" + orgName));

        // Giving leaf an ACL entry first shows that removing top also removes a subtree that still
        // holds entries.
        acm.addGroupToResource(leaf, group("g"), "READ", null);
        assertTrue(acm.removeResource(top));
        // A removed resource reads back as null rather than throwing.
        assertNull(acm.getResource(leaf));
        assertNull(acm.getResource(top));
    }

    @Test
    public void entriesAreAddedAndRemovedAtEachScope() throws Exception
    {
        GroupKey group = group("g");
        PersonKey person = user(null);

        // A null status is stored as ACTIVE, and the entry stays on top alone, as mid's empty list
        // shows.
        acm.addGroupToResource(top, group, "READ", null);
        assertEquals("[READ ACTIVE]", entries(top));
        assertEquals("[]", entries(mid));
        // With a scope, the call overwrites the group's existing entry on top instead of adding a
        // second one, and copies it to every descendant down to leaf.
        acm.addGroupToResource(top, group, "READ,WRITE", null, ALL_OFFSPRING_RESOURCE);
        assertEquals("[READ,WRITE ACTIVE]", entries(top));
        assertEquals("[READ,WRITE ACTIVE]", entries(leaf));
        // CHILD_TERMINAL_RESOURCE reaches side, a child with no children, but neither mid, which
        // has a child, nor top itself.
        acm.addPrincipalToResource(top, person, null, "X", "PENDING", CHILD_TERMINAL_RESOURCE);
        assertEquals("[READ,WRITE ACTIVE, X PENDING]", entries(side));
        assertEquals("[READ,WRITE ACTIVE]", entries(mid));
        // Y is expected on top and on leaf, while mid, which holds no entry for this person, keeps
        // only the group entry.
        acm.addPrincipalToResource(top, person, null, "Y", null, ALL_OFFSPRING_RESOURCE_CHANGE);
        assertEquals("[READ,WRITE ACTIVE, Y ACTIVE]", entries(top));
        assertEquals("[READ,WRITE ACTIVE]", entries(mid));
        assertEquals("[READ,WRITE ACTIVE, Y ACTIVE]", entries(leaf));
        // The group's entry comes first on leaf and carries no person key.
        CataAclEntry entry = (CataAclEntry)acm.getAclList(leaf).nextElement();
        assertEquals(group, entry.getGroupKey());
        assertNull(entry.getPersonKey());
        try {
            // Without a scope, adding an entry that already exists is refused as a duplicate. The
            // scoped call above overwrote one instead.
            acm.addGroupToResource(top, group, "READ", null);
            fail();
        } catch (CataDuplicateException expected) {
        }

        // Removing at CHILD_TERMINAL_RESOURCE scope clears the person from side but leaves the
        // entry on top.
        assertTrue(acm.removePrincipalFromResource(top, person, CHILD_TERMINAL_RESOURCE));
        assertEquals("[READ,WRITE ACTIVE, Y ACTIVE]", entries(top));
        assertEquals("[READ,WRITE ACTIVE]", entries(side));
        // This form takes the null first and the person second, and removes the person's entry
        // from top itself.
        assertTrue(acm.removePrincipalFromResource(top, null, person));
        // Without a scope only top loses the group entry; the copies on its descendants stay, as
        // mid shows.
        assertTrue(acm.removeGroupFromResource(top, group));
        assertEquals("[READ,WRITE ACTIVE]", entries(mid));
        // Returns true because copies below top are removed, even though top itself no longer had
        // the entry.
        assertTrue(acm.removeGroupFromResource(top, group, ALL_OFFSPRING_RESOURCE));
        assertEquals("[][][]", entries(leaf) + entries(side) + entries(mid));
        // False tells the caller that there was nothing to remove on top.
        assertFalse(acm.removeGroupFromResource(top, group, CURRENT_RESOURCE));
    }

    @Test
    public void privilegesAreEvaluatedAlikeByBothManagers() throws Exception
    {
        // Two fresh top-level resources keep these checks away from the entries on the shared
        // tree.
        ResourceKey res = res(null, "res");
        ResourceKey other = res(null, "other");
        GroupKey group = group("g");
        // member gets its rights only through the group; direct and pending get their own person
        // entries.
        CataPrincipal member = principal(user(group));
        CataPrincipal direct = principal(user(null));
        CataPrincipal pending = principal(user(null));
        CataPrincipal none = principal(user(null));
        acm.addGroupToResource(res, group, "READ", null);
        // The privileges are given as WRITE,READ but come back as READ,WRITE, so the returned
        // string uses its own order and not the order of the input.
        acm.addPrincipalToResource(res, direct.getPersonKey(), null, "WRITE,READ", null);
        acm.addPrincipalToResource(res, pending.getPersonKey(), null, "READ", "PENDING");

        assertEquals("READ", acm.getPrivileges(member, res));
        assertEquals("READ,WRITE", acm.getPrivileges(direct, res));
        // A PENDING entry grants nothing. Both calls must return the empty string rather than null
        // for this concatenation to equal "".
        assertEquals("", acm.getPrivileges(pending, res) + acm.getPrivileges(none, res));
        // A resource without an entry for the principal maps to "" in the batch result; it is not
        // left out of the map.
        Map batch = acm.getPrivilegesBatch(direct, new HashSet(Arrays.asList(res, other)));
        assertEquals("READ,WRITE", batch.get(res));
        assertEquals("", batch.get(other));

        AuthorizationManager authz = admin.getAuthorizationManager();
        assertTrue(authz.checkPermission(res, member, "READ"));
        assertFalse(authz.checkPermission(res, member, "WRITE"));
        assertFalse(authz.checkPermission(res, pending, "READ"));
        assertFalse(authz.checkPermission(res, none));
        // Bit i is set when the i-th key of the list is permitted. res stands at positions 0 and 2
        // and other at 1, which gives {0, 2}.
        BitSet bits = authz.checkPermissions(Arrays.asList(res, other, res), direct);
        assertEquals("{0, 2}", bits.toString());
        // The privilege name is checked against the organization name for the caller: the admin
        // passes and a plain member in its own session fails.
        assertTrue(authz.checkPermission("CREATE_RESOURCE", orgName));
        assertFalse(login(member).getAuthorizationManager().checkPermission("CREATE_RESOURCE",
            orgName));

        Group admins = new Group(null, org, unique("admins"), null);
        // Members of a group with the admin type act as organization admins. They may create
        // resources on a resource of their organization but not on the root resource.
        admins.setType(MemsvcInitializer.ADMIN_GROUP_TYPE);
        CataPrincipal orgAdmin = principal(user(acm.createGroup(admins)));
        int code = AuthorizationManager.CREATE_RESOURCE;
        assertTrue(authz.checkPermission(orgAdmin, code, res));
        assertFalse(authz.checkPermission(orgAdmin, code, acm.getRootResourceKey()));
    }

    @Test
    public void resourceListsOfAPersonAndPrincipalListsOfAResource() throws Exception
    {
        GroupKey group = group("g");
        PersonKey person = user(group);
        PersonKey stranger = user(null);
        acm.addGroupToResource(top, group, "READ", null, ALL_OFFSPRING_RESOURCE);
        acm.addPrincipalToResource(side, person, null, "READ", "PENDING");
        acm.addPrincipalToResource(leaf, person, null, "WRITE", null);
        acm.addPrincipalToResource(leaf, stranger, null, "READ", null);
        // Only mid gets this type, so the type filter below can only match mid.
        Resource typed = acm.getResource(mid);
        typed.setType("t-" + orgName);
        acm.updateResource(typed);

        // The status filter keeps side, the one resource where the person's own entry is PENDING.
        assertEquals(Collections.singletonList(side), keys(acm.getResourceList(person,
            Collections.singleton("PENDING"), null)));
        // mid matches although the person has no entry there. Access through the group's copied
        // entry counts too.
        assertEquals(Collections.singletonList(mid), keys(acm.getResourceList(person,
            (java.util.Set)null, "t-" + orgName)));
        // Both forms start from the person's own entries on leaf and side. The second form returns
        // only leaf, which leaves out side and its PENDING entry.
        assertEquals(Arrays.asList(leaf, side), keys(acm.getResourceList(person, true, null)));
        assertEquals(Collections.singletonList(leaf),
            keys(acm.getResourceList(person, false, null, true)));
        // The descendants of top that the person reaches, in tree order; top itself is not listed.
        assertEquals(Arrays.asList(mid, leaf, side),
            keys(Collections.list(acm.getResourceList(top, person))));
        // The name filter takes a * wildcard: "l*f" matches leaf only.
        assertEquals(Collections.singletonList(leaf),
            keys(Collections.list(acm.getResourceList(top, person, "l*f"))));
        // With "*" and CHILD_TERMINAL_RESOURCE, the terminal resources below top come back, and
        // that includes leaf, a grandchild.
        assertEquals(Arrays.asList(leaf, side),
            keys(acm.getResourceList(principal(person), top, "*", CHILD_TERMINAL_RESOURCE)));

        // Compared through toString; top's only principal is the group.
        assertEquals(Collections.singletonList(acm.getGroup(group)).toString(),
            acm.getPrincipalList(top).toString());
        // Expected order on leaf: the person entries in the order they were added, then the group.
        assertEquals(Arrays.asList(principal(person), principal(stranger), acm.getGroup(group))
            .toString(), acm.getPrincipalList(leaf).toString());
        // The members of the group that have access to top.
        assertEquals(Collections.singletonList(principal(person)), acm.getPrincipalList(top, group));
        // Of the given people, only person reaches top, through the group. stranger's entry is on
        // leaf only.
        assertEquals(Collections.singleton(person),
            acm.getPrincipalList(top, new HashSet(Arrays.asList(person, stranger))).keySet());
        assertEquals(Collections.singletonList(principal(person)),
            acm.getPrincipalList(Collections.singleton(mid), false, org));
        // Passing true instead of false gives two entries for the same resource set.
        assertEquals(2, acm.getPrincipalList(Collections.singleton(mid), true, org).size());
        // The groups through which the person reaches leaf.
        assertEquals(Collections.singletonList(group), keys(acm.getGroupList(person, leaf)));
    }

    @Test
    public void deepgrantCopiesTheParentsEntries() throws Exception
    {
        acm.addGroupToResource(top, group("g"), "READ", null);
        // Passing true copies the parent's entries into the new resource; the two-argument form
        // starts with no entries.
        ResourceKey copied = acm.createResource(top, new Resource(org, "copied"), true);
        ResourceKey plain = acm.createResource(top, new Resource(org, "plain"));
        assertEquals("[READ ACTIVE]", entries(copied));
        assertEquals("[]", entries(plain));
    }

    @Test
    public void duplicateNamesUnknownKeysAndMissingPrivilegeAreRefused() throws Exception
    {
        // The same name may be used again under another parent.
        res(side, "mid");
        try {
            // A second child named mid under top is a duplicate. res() keeps child names plain, so
            // this name really collides.
            res(top, "mid");
            fail();
        } catch (CataDuplicateException expected) {
        }
        try {
            // Moving mid under side collides with the mid just made there, so the move is refused.
            acm.moveResource(mid, side);
            fail();
        } catch (CataDuplicateException expected) {
        }
        ResourceKey unknown = new ResourceKey(new java.math.BigDecimal(-1));
        // A read of an unknown key gives null, but writing an entry to it throws
        // CataNotFoundException.
        assertNull(acm.getResource(unknown));
        try {
            acm.addGroupToResource(unknown, group("g"), "READ", null);
            fail();
        } catch (CataNotFoundException expected) {
        }
        // A fresh user with no entries and no admin group may neither create under top nor remove
        // mid.
        AccessControlManager member = login(principal(user(null))).getAccessControlManager();
        try {
            member.createResource(top, new Resource(org, "refused"));
            fail();
        } catch (CataInsufficientPrivilegeException expected) {
        }
        try {
            member.removeResource(mid);
            fail();
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    private ResourceKey res(ResourceKey parent, String name) throws Exception
    {
        // Top-level names pass through unique() because the root resource is shared by every test.
        // Names under a parent made for this test stay plain so that assertions can find them by
        // name.
        return acm.createResource(parent, new Resource(org, parent == null ? unique(name) : name));
    }

    private GroupKey group(String name) throws Exception
    {
        return acm.createGroup(new Group(null, org, unique(name), null));
    }

    /** A user of the test's organization, a member of the group when one is given. */
    private PersonKey user(GroupKey group) throws Exception
    {
        User user = new User();
        user.setLogin(unique("user"));
        user.setPassword(PASSWORD);
        user.setOrganizationName(orgName);
        // The organization is set by name. The group membership is added afterwards, through the
        // access control manager.
        PersonKey person = admin.getUserManager().createUser(user);
        if (group != null) {
            acm.addPrincipalToGroup(group, person);
        }
        return person;
    }

    private static CataPrincipal principal(PersonKey person) throws Exception
    {
        return acm.getPrincipal(person);
    }

    private static SecurityContext login(CataPrincipal principal) throws Exception
    {
        // Each login goes through a fresh start(). It works only for principals created with
        // PASSWORD.
        return start().login(principal.getLogin(), PASSWORD);
    }

    /** The entries of the resource as "privileges status", in order. */
    private static String entries(ResourceKey res) throws Exception
    {
        List entries = new ArrayList();
        // Keeps the order in which getAclList enumerates the entries, so assertions also check
        // that order.
        for (Iterator it = Collections.list(acm.getAclList(res)).iterator(); it.hasNext();) {
            CataAclEntry entry = (CataAclEntry)it.next();
            entries.add(entry.getPrivileges() + " " + entry.getStatus());
        }
        return entries.toString();
    }

    /** The keys of the resources or groups, in order. */
    private static List keys(List objects)
    {
        List keys = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object o = it.next();
            // Anything that is not a Resource is cast to Group, so a list of other objects throws
            // ClassCastException.
            keys.add(o instanceof Resource ? (Object)((Resource)o).getKey() : ((Group)o).getKey());
        }
        return keys;
    }
}
