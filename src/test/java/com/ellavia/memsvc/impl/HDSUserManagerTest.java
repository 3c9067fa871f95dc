/*
 * Tests the user manager: admin create, find, update and delete; password change, temporary
 * passwords and challenge answers; users copied into a back-end service store; preferences stored
 * per type; reference lists; and refused account writes. Each test takes the admin's user manager
 * from a fresh login. user() builds an account in the configured root organization whose password
 * is derived from its login, so login() can sign in as any account made this way.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.service.Service;
import com.ellavia.memsvc.service.ServiceException;
import com.ellavia.memsvc.util.PhoneNumber;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class HDSUserManagerTest
{
    private UserManager admin;

    @Before
    public void setUp() throws Exception
    {
        admin = MemsvcTestSupport.adminLogin().getUserManager();
    }

    private static User user(String login)
    {
        User user = new User();
        user.setLogin(login);
        // With a null login the concatenation gives "pw-null"; the login itself stays null for the
        // refusal test.
        user.setPassword("pw-" + login);
        user.setOrganizationName(JdbcSettings.getProperty("memsvc.root.org"));
        user.setFirstName("Ann");
        user.setLastName("Lee");
        return user;
    }

    private static SecurityContext login(String login, String password) throws Exception
    {
        return MemsvcTestSupport.start().login(login, password);
    }

    @Test
    public void adminCreatesFindsUpdatesAndDeletesUsers() throws Exception
    {
        User first = user(MemsvcTestSupport.unique("u"));
        first.setEmail("ann@example.com");
        first.setPhone(new PhoneNumber("555-0100"));
        first.setMiddleName("Mae");
        first.setNewsletterSubscriber(false);
        PersonKey key = admin.createUser(first);
        PersonKey other = admin.createUser(user(MemsvcTestSupport.unique("u")));

        User found = admin.findUser(key);
        assertEquals(first.getLogin(), found.getLogin());
        assertEquals("ann@example.com", found.getEmail());
        assertEquals("555-0100", found.getPhone().getValue());
        assertEquals("Mae", found.getMiddleName());
        assertFalse(found.isNewsletterSubscriber());
        assertEquals(User.ACTIVE, found.getAccountStatus());
        // Besides the given fields, the store records who created the account and when.
        assertEquals("admin", found.getCreatedBy());
        assertNotNull(found.getCreatedDate());
        assertEquals(key, admin.findUser(first.getLogin()).getPersonKey());
        assertEquals(2, admin.findUsers(new PersonKey[] {key, other}).length);

        // city is a public field, and updateUser stores it along with the rest.
        found.city = "Oslo";
        admin.updateUser(found);
        assertEquals("Oslo", admin.findUser(key).city);
        assertEquals("admin", admin.findUser(key).getModifiedBy());

        // Deleting by login removes only that account; the other user is still found.
        admin.deleteUser(first.getLogin());
        assertNull(admin.findUser(key));
        assertNull(admin.findUser(first.getLogin()));
        assertNotNull(admin.findUser(other));
    }

    @Test
    public void passwordsChangeTemporaryAndChallenge() throws Exception
    {
        User u = user(MemsvcTestSupport.unique("p"));
        u.challenge = "Pet?";
        u.response = "Rex";
        admin.createUser(u);
        SecurityContext ctx = login(u.login, u.password);
        UserManager own = ctx.getUserManager();
        // A wrong old password returns false rather than throwing.
        assertFalse(own.changePassword(u.login, "wrong", "new1"));
        assertTrue(own.changePassword(u.login, u.password, "new1"));
        login(u.login, "new1");

        String temp = admin.createTempPassword(u.login);
        SecurityContext tempCtx = login(u.login, temp);
        // A temporary password logs in and sets the flag. Changing the password clears it, and
        // setTempPassword sets it again. tempCtx sees each change, so the flag is not fixed at
        // login.
        assertTrue(tempCtx.getAuthorizationManager().isTempPassword(tempCtx.getPrincipal()));
        assertTrue(own.changePassword(u.login, temp, "new2"));
        assertFalse(tempCtx.getAuthorizationManager().isTempPassword(tempCtx.getPrincipal()));
        admin.setTempPassword(u.login, "given");
        assertTrue(tempCtx.getAuthorizationManager().isTempPassword(tempCtx.getPrincipal()));

        assertTrue(own.checkChallenge(u.login, "Rex"));
        assertFalse(own.checkChallenge(u.login, "Max"));
        User found = admin.findUser(u.login);
        // After the challenge map is replaced, the new answer is accepted.
        found.setChallengeResponseMap(new HashMap(Collections.singletonMap("Car?", "Fiat")));
        admin.updateUser(found);
        assertTrue(own.checkChallenge(u.login, "Fiat"));
    }

    @Test
    public void backEndStoreGetsServiceUsers() throws Exception
    {
        // Registers MapServiceUserManager as the store for "maps" and reinitializes the factory so
        // that it reads the new setting. The store keeps users in its static USERS map.
        JdbcSettings.getSettings().setProperty("memsvc.service.maps",
            MapServiceUserManager.class.getName());
        MembershipServicesFactory.initialize();
        User u = user(MemsvcTestSupport.unique("s"));
        PersonKey key = admin.createUser(u);
        // With namespace "ns", the service login is expected to be the login plus "@ns".
        String serviceLogin = u.login + "@ns";

        assertTrue(admin.addService(key, "maps", "ns"));
        // A second add of the same service returns false.
        assertFalse(admin.addService(key, "maps", "ns"));
        // Each USERS value is an array of the generated password followed by the User.
        String password = (String)((Object[])MapServiceUserManager.USERS.get(serviceLogin))[0];
        // The generated password must be 8 to 10 characters drawn from the set in the pattern.
        assertTrue(password.matches("[xyz789]{8,10}"));
        assertArrayEquals(new String[] {serviceLogin, password},
            admin.getServiceLoginPasswordPair(key, "maps"));
        // A null service name gives null rather than a pair.
        assertNull(admin.getServiceLoginPasswordPair(key, null));
        assertEquals(1, admin.getServiceLoginPasswordPairList(key).size());
        SecurityContext ctx = login(u.login, u.password);
        assertEquals("maps", ((Service)ctx.getUserManager().getServiceList().nextElement())
            .getName());

        User found = admin.findUser(key);
        found.city = "Rome";
        admin.updateUser(found);
        // updateUser also passes the changed city to the service store.
        assertEquals("Rome",
            ((User)((Object[])MapServiceUserManager.USERS.get(serviceLogin))[1]).city);

        assertTrue(admin.removeService(key, "maps"));
        // Removing the service deletes the store entry; a second removal returns false.
        assertFalse(MapServiceUserManager.USERS.containsKey(serviceLogin));
        assertNull(admin.getServiceLoginPasswordPair(key, "maps"));
        assertFalse(admin.removeService(key, "maps"));
        try {
            // A service name with no store throws ServiceException.
            admin.addService(key, "nosuchstore", null);
            fail("unknown store");
        } catch (ServiceException expected) {
        }

        // Added here with a null namespace. After deleteUser, the store must hold nothing under
        // the bare login.
        admin.addService(key, "maps", null);
        admin.deleteUser(key);
        assertFalse(MapServiceUserManager.USERS.containsKey(u.login));
    }

    @Test
    public void preferencesOfTheCallerByType() throws Exception
    {
        Map prefs = new HashMap();
        prefs.put("color", "blue");
        prefs.put("size", "10");
        // Preferences are kept per type. Setting "ui" again replaces the whole set, so only
        // size=12 remains, and "mail" is unaffected.
        admin.setPreferences("ui", prefs);
        admin.setPreferences("mail", Collections.singletonMap("digest", "daily"));
        Set stored = admin.getPreferences("ui");
        assertEquals(2, stored.size());
        // Stored preferences come back as map entries, which compare equal to SimpleEntry by key
        // and value.
        assertTrue(stored.contains(new AbstractMap.SimpleEntry("color", "blue")));
        admin.setPreferences("ui", Collections.singletonMap("size", "12"));
        assertEquals(Collections.singleton(new AbstractMap.SimpleEntry("size", "12")),
            admin.getPreferences("ui"));
    }

    @Test
    public void referenceListsAreFilled() throws Exception
    {
        assertTrue(admin.getCompanyTypeList().length > 0);
        assertTrue(admin.getJobTypeList().length > 0);
        // getCountries maps a country code to its name.
        assertEquals("United States", admin.getCountries().get("US"));
        assertTrue(admin.getCountryList().contains("France"));
        assertTrue(Collections.list(admin.getTimeZoneList()).contains("UTC"));
    }

    @Test
    public void refusedAccountWrites() throws Exception
    {
        // A null login is refused with CataNullFieldException before anything is stored.
        User noLogin = user(null);
        try {
            admin.createUser(noLogin);
            fail("missing login");
        } catch (CataNullFieldException expected) {
        }
        User member = user(MemsvcTestSupport.unique("m"));
        PersonKey memberKey = admin.createUser(member);
        try {
            admin.createUser(user(member.login));
            fail("login in use");
        } catch (CataDuplicateException expected) {
        }
        User lost = user(MemsvcTestSupport.unique("m"));
        // An organization name that does not exist is refused as invalid data.
        lost.setOrganizationName(MemsvcTestSupport.unique("noorg"));
        try {
            admin.createUser(lost);
            fail("unknown organization");
        } catch (CataInvalidDataException expected) {
        }

        UserManager own = login(member.login, member.password).getUserManager();
        try {
            // A plain member may neither create users nor delete an account, even its own.
            own.createUser(user(MemsvcTestSupport.unique("m")));
            fail("plain member creates a user");
        } catch (CataInsufficientPrivilegeException expected) {
        }
        try {
            own.deleteUser(member.login);
            fail("plain member deletes an account");
        } catch (CataInsufficientPrivilegeException expected) {
        }
        User self = own.findUser(memberKey);
        // A member updating its own record keeps the city change, but the new account status is
        // dropped and the account stays ACTIVE.
        self.setAccountStatus(User.LOCKED);
        self.city = "Lima";
        own.updateUser(self);
        assertEquals("Lima", own.findUser(memberKey).city);
        assertEquals(User.ACTIVE, own.findUser(memberKey).getAccountStatus());
    }
}
