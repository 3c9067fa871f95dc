/*
 * Integration tests for the JDBC-backed account, group and organization managers, run against the
 * database that JdbcSettings connects to. start initializes MembershipServicesFactory and then
 * loads the three managers from RepositoryManagerFactory into static fields.
 * JdbcRepositoryErrorTest reuses these fields along with the attrs, newOrg and scalar helpers.
 * Every test builds its names from a prefix plus System.nanoTime, so rows left behind by earlier
 * runs do not collide. Results are checked through the managers and, for seeding and password
 * storage, directly with SQL.
 */
package com.bravoria.memsvc.repository.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.memsvc.repository.AccountManager;
import com.bravoria.memsvc.repository.GroupAttribute;
import com.bravoria.memsvc.repository.GroupManager;
import com.bravoria.memsvc.repository.MemsvcNotFoundException;
import com.bravoria.memsvc.repository.OrganizationAttribute;
import com.bravoria.memsvc.repository.OrganizationManager;
import com.bravoria.memsvc.repository.PhoneNumber;
import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.ServiceCredential;
import com.bravoria.memsvc.repository.UserAttribute;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.util.Address;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcRepositoryTest
{
    /**
     * Null until start runs, and shared with JdbcRepositoryErrorTest.
     */
    static AccountManager accounts;
    static GroupManager groups;
    static OrganizationManager orgs;

    @BeforeClass
    public static void start() throws Exception
    {
        // The membership factory is initialized before the repository managers are fetched.
        MembershipServicesFactory.initialize();
        RepositoryManagerFactory factory = RepositoryManagerFactory.getInstance();
        accounts = factory.getAccountManager();
        groups = factory.getGroupManager();
        orgs = factory.getOrganizationManager();
    }

    static Map attrs(Object[] keysAndValues)
    {
        Map map = new HashMap();
        // Even positions are keys and odd positions are values, so {A, 1, B, 2} gives {A=1, B=2}.
        // An odd-length array throws ArrayIndexOutOfBoundsException, and a repeated key keeps the
        // last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Creates an organization and returns its id. */
    static String newOrg(String name) throws Exception
    {
        orgs.create(attrs(new Object[] {OrganizationAttribute.NAME, name}));
        // The new organization is looked up by its name to read back the generated ORG_ID; the
        // null attribute set is passed the same way the tests do when they read back several
        // attributes.
        return (String)orgs.getAttributes(name, null).get(OrganizationAttribute.ORG_ID);
    }

    static String scalar(String sql, String param) throws Exception
    {
        Connection con = JdbcSettings.getConnection();
        try {
            // Binds the single ? parameter and returns the first column of the first row as a
            // string, or null if there are no rows. For example, COUNT(*) comes back as "1".
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, param);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            // Closing the connection in finally also releases the statement and result set, even
            // when the query throws.
            con.close();
        }
    }

    @Test
    public void startupSeedsOnceAndAdminAuthenticates() throws Exception
    {
        // A second initialize must not seed again: the counts of exactly 1 for the root
        // organization and the admin login prove it.
        MembershipServicesFactory.initialize();
        String login = JdbcSettings.getProperty("memsvc.admin.login");
        assertEquals("1", scalar("SELECT COUNT(*) FROM memsvc_organizations WHERE org_name = ?",
            JdbcSettings.getProperty("memsvc.root.org")));
        assertEquals("1", scalar("SELECT COUNT(*) FROM memsvc_users WHERE cata_user_login = ?",
            login));
        assertTrue(accounts.authenticate(login, JdbcSettings.getProperty("memsvc.admin.password")));
        assertFalse(accounts.authenticate(login, "wrong"));
    }

    @Test
    public void accountStore() throws Exception
    {
        String s = "acc" + System.nanoTime();
        PhoneNumber phone = new PhoneNumber();
        phone.setNumber("555-0100");
        phone.setExtension("12");
        Address address = new Address();
        address.setCity("Springfield");
        // PhoneNumber and Address are stored as objects and must come back as the same types for
        // the casts below.
        accounts.create(attrs(new Object[] {UserAttribute.USER_ID, s,
            UserAttribute.PASSWORD, "pw1", UserAttribute.ORGANIZATION, newOrg(s),
            UserAttribute.FIRST_NAME, "Ann", UserAttribute.PHONE, phone,
            UserAttribute.ADDRESS, address}));
        Map read = accounts.getAttributes(s, null);
        assertEquals("Ann", read.get(UserAttribute.FIRST_NAME));
        assertEquals("12", ((PhoneNumber)read.get(UserAttribute.PHONE)).getExtension());
        assertEquals("Springfield", ((Address)read.get(UserAttribute.ADDRESS)).getCity());
        // PERSON_ID is the key used for update and changePassword, while authenticate accepts both
        // the login s and the id.
        String id = (String)read.get(UserAttribute.PERSON_ID);
        assertTrue(accounts.update(id, attrs(new Object[] {UserAttribute.LAST_NAME, "Bell"})));
        assertEquals("Bell", accounts.getAttributes(s,
            Collections.singleton(UserAttribute.LAST_NAME)).get(UserAttribute.LAST_NAME));
        assertTrue(accounts.authenticate(s, "pw1"));
        assertTrue(accounts.changePassword(id, "pw2"));
        assertFalse(accounts.authenticate(s, "pw1"));
        assertTrue(accounts.authenticate(id, "pw2"));
        // The stored password must equal JdbcSettings.digest of the new plaintext, not the
        // plaintext itself.
        assertEquals(JdbcSettings.digest("pw2"),
            scalar("SELECT password FROM memsvc_users WHERE cata_user_login = ?", s));
        assertTrue(accounts.delete(s));
        assertNull(accounts.getAttributes(s, null));
        // A second delete of the same login returns false instead of throwing.
        assertFalse(accounts.delete(s));
    }

    @Test
    public void groupStore() throws Exception
    {
        String s = "grp" + System.nanoTime();
        String orgId = newOrg(s);
        groups.create(attrs(new Object[] {GroupAttribute.NAME, s,
            GroupAttribute.ORGANIZATION, orgId}));
        String groupId = (String)groups.getAttributes(s, null).get(GroupAttribute.GROUP_ID);
        assertTrue(groups.update(groupId, attrs(new Object[] {GroupAttribute.DESCRIPTION, "d"})));
        assertEquals("d", groups.getAttributes(s, null).get(GroupAttribute.DESCRIPTION));
        // GROUP_LIST names the group by name, which makes the new account its only member.
        accounts.create(attrs(new Object[] {UserAttribute.USER_ID, s, UserAttribute.ORGANIZATION,
            orgId, UserAttribute.GROUP_LIST, Arrays.asList(new String[] {s})}));
        assertEquals(s, ((Map)groups.getMemberList(s, null).get(0)).get(UserAttribute.USER_ID));
        assertEquals(groupId, ((Map)groups.getOrganizationGroups(orgId, null).get(0))
            .get(GroupAttribute.GROUP_ID));
        assertEquals(s, ((Map)groups.getUserGroups(s, null).get(0)).get(GroupAttribute.NAME));
        assertTrue(groups.isUserInGroup(s, groupId));
        assertTrue(groups.delete(s));
        assertEquals(0, groups.getUserGroups(s, null).size());
        // After the group is deleted, isUserInGroup throws MemsvcNotFoundException instead of
        // returning false.
        try {
            groups.isUserInGroup(s, groupId);
            fail("deleted group found");
        } catch (MemsvcNotFoundException expected) {
        }
    }

    @Test
    public void organizationStore() throws Exception
    {
        String s = "org" + System.nanoTime();
        orgs.create(attrs(new Object[] {OrganizationAttribute.NAME, s,
            OrganizationAttribute.MAX_USERS, Integer.valueOf(5)}));
        Map read = orgs.getAttributes(s, null);
        assertEquals(Integer.valueOf(5), read.get(OrganizationAttribute.MAX_USERS));
        String id = (String)read.get(OrganizationAttribute.ORG_ID);
        assertTrue(orgs.update(id, attrs(new Object[] {OrganizationAttribute.EMAIL, "a@b.c"})));
        assertEquals("a@b.c", orgs.getAttributes(s, null).get(OrganizationAttribute.EMAIL));
        groups.create(attrs(new Object[] {GroupAttribute.NAME, s,
            GroupAttribute.ORGANIZATION, id}));
        // ORGANIZATION is given here as the organization name s, not the id, and is still
        // accepted.
        accounts.create(attrs(new Object[] {UserAttribute.USER_ID, s,
            UserAttribute.ORGANIZATION, s,
            UserAttribute.GROUP_LIST, Arrays.asList(new String[] {s})}));
        assertEquals(s, ((Map)orgs.getMemberList(s, null).get(0)).get(UserAttribute.USER_ID));
        // Deleting the organization also removes its users and groups, which the three null reads
        // below check, including the read by id.
        assertTrue(orgs.delete(s));
        assertNull(orgs.getAttributes(id, null));
        assertNull(accounts.getAttributes(s, null));
        assertNull(groups.getAttributes(s, null));
    }

    @Test
    public void serviceCredentials() throws Exception
    {
        String s = "svc" + System.nanoTime();
        accounts.create(attrs(new Object[] {UserAttribute.USER_ID, s, UserAttribute.ORGANIZATION,
            newOrg(s)}));
        ServiceCredential crm = new ServiceCredential("crm", "u1", "p1");
        accounts.addService(s, crm);
        accounts.addService(s, new ServiceCredential("erp", "u2", "p2"));
        assertEquals("p1", accounts.getServiceCredential(s, "crm").getPassword());
        assertEquals(2, accounts.getServiceCredentialList(s).size());
        // Updating SERVICE_CREDENTIAL_LIST with only crm replaces the whole list, so erp
        // disappears and one entry is left.
        accounts.update(s, attrs(new Object[] {UserAttribute.SERVICE_CREDENTIAL_LIST,
            Arrays.asList(new Object[] {crm})}));
        List left = accounts.getServiceCredentialList(s);
        assertEquals(1, left.size());
        assertNull(accounts.getServiceCredential(s, "erp"));
    }

    /** Keys read back from a stream, as a remote caller sends them, find the mapped columns. */
    @Test
    public void deserializedAttributeKeys() throws Exception
    {
        String s = "ser" + System.nanoTime();
        // Each map is passed through copy before it reaches a manager, so the keys arrive the way
        // a remote caller's keys would.
        orgs.create(copy(attrs(new Object[] {OrganizationAttribute.NAME, s})));
        String orgId = (String)orgs.getAttributes(s, null).get(OrganizationAttribute.ORG_ID);
        groups.create(copy(attrs(new Object[] {GroupAttribute.NAME, s,
            GroupAttribute.ORGANIZATION, orgId})));
        accounts.create(copy(attrs(new Object[] {UserAttribute.USER_ID, s,
            UserAttribute.ORGANIZATION, orgId})));
        assertEquals(orgId, groups.getAttributes(s, null).get(GroupAttribute.ORGANIZATION));
        assertEquals(orgId, accounts.getAttributes(s, null).get(UserAttribute.ORGANIZATION));
    }

    static Map copy(Map map) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before the bytes are read back. Every key and value must
        // be Serializable, or writeObject throws NotSerializableException.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(map);
        out.close();
        return (Map)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
            .readObject();
    }
}
