/*
 * Tests the invitation flow: inviting by email address, registering with an invitation code, and
 * activating the account before it can log in. It also tests the limits of an organization: the
 * cap on users, invitation expiry, and the exception each refused registration raises. Each test
 * builds a new invitation manager from a fresh admin session. users reads accounts back to check
 * their account status and user status.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.InvitationManager;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.Activation;
import com.ellavia.memsvc.util.Invitation;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class HDSInvitationManagerTest
{
    private InvitationManager invitations;
    private UserManager users;

    @Before
    public void setUp() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        // The factory takes a UserSession, so the admin context is cast to one.
        invitations = MembershipServicesFactory.getInstance().getInvitationManager(
            (UserSession)admin);
        users = admin.getUserManager();
    }

    /**
     * The organization is left unset, and the password may be null, as the second test shows.
     */
    private static User user(String password)
    {
        User user = new User();
        user.setLogin(MemsvcTestSupport.unique("inv"));
        user.setPassword(password);
        return user;
    }

    private static void loginFails(String login, String password) throws Exception
    {
        try {
            MemsvcTestSupport.start().login(login, password);
            fail("login of " + login);
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    @Test
    public void invitedUserRegistersActivatesAndLogsIn() throws Exception
    {
        // One invitation is made for each address; the two codes must differ and neither is over
        // the limit.
        List sent = invitations.inviteUser(Arrays.asList(new String[] {"a@x.org", "b@x.org"}));
        assertEquals(2, sent.size());
        Invitation invite = (Invitation)sent.get(0);
        assertFalse(invite.getCode().equals(((Invitation)sent.get(1)).getCode()));
        assertFalse(invite.isOverLimit());

        User u = user("first");
        // An Invitation built from the code alone is enough to register.
        Activation activation = invitations.registerUser(u, new Invitation(invite.getCode()));
        User pending = users.findUser(u.getLogin());
        assertEquals(User.INACTIVE, pending.getAccountStatus());
        assertEquals(User.USR_PENDING, pending.getUserStatus());
        // A registered account is INACTIVE and pending, and its own password does not log in yet.
        loginFails(u.getLogin(), "first");

        // Activation sets the new password "chosen", after which login works and the user status
        // becomes ACTIVE.
        assertTrue(invitations.activateUserAccount(pending.getPersonKey(), activation, "chosen"));
        MemsvcTestSupport.start().login(u.getLogin(), "chosen");
        assertEquals(User.USR_ACTIVE, users.findUser(u.getLogin()).getUserStatus());
    }

    @Test
    public void refusedRegistrationsAndAdminActivation() throws Exception
    {
        String orgName = MemsvcTestSupport.unique("org");
        Organization limited = new Organization(orgName);
        // One user at most and an expiry interval of 1, so the second registration and the stale
        // invitation can both be refused.
        limited.setMaxNumberOfUsers(1);
        limited.setInvitationExpirationInterval(1);
        OrganizationKey org = MemsvcTestSupport.adminLogin().getAccessControlManager()
            .createOrganization(limited);

        Invitation old = invitations.inviteUser(org, "old@x.org");
        Connection con = JdbcSettings.getConnection();
        try {
            // Backdates the invitation by two days with direct SQL, beyond the interval of 1, so
            // registering with it is expected to fail with CataInvalidDataException.
            HDSManager.prepare(con, "UPDATE memsvc_invitations SET created_date = "
                + "DATEADD(DAY, -2, CURRENT_TIMESTAMP) WHERE invitation_code = ?",
                new Object[] {old.getCode()}).executeUpdate();
        } finally {
            con.close();
        }
        Invitation first = invitations.inviteUser(org, "first@x.org");
        User u = user(null);
        Activation activation = invitations.registerUser(u, first);
        // The first registration fills the one-user cap. The next invitation is still issued but
        // flagged over the limit.
        Invitation full = invitations.inviteUser(org, "full@x.org");
        assertTrue(full.isOverLimit());
        // Each refused invitation sits at the same index as its exception: an unknown code and the
        // already used code raise not-found, the backdated one invalid data, and the over-limit
        // one insufficient privilege.
        Invitation[] refused = {new Invitation("no-such-code"), first, old, full};
        Class[] errors = {CataNotFoundException.class, CataNotFoundException.class,
            CataInvalidDataException.class, CataInsufficientPrivilegeException.class};
        for (int i = 0; i < refused.length; i++) {
            try {
                invitations.registerUser(user("pw"), refused[i]);
                fail("registration " + i);
            } catch (Exception e) {
                // getClass() is compared exactly, so a subclass of the expected exception fails
                // the test.
                assertEquals(errors[i], e.getClass());
            }
        }

        PersonKey key = users.findUser(u.getLogin()).getPersonKey();
        // A wrong activation code returns false instead of throwing.
        assertFalse(invitations.activateUserAccount(key, new Activation("wrong"), "pw"));
        // The admin activates the account directly. A second call returns false, and after that
        // the user's own activation code is refused too.
        assertTrue(invitations.activateUser(key));
        assertEquals(User.ACTIVE, users.findUser(key).getAccountStatus());
        assertFalse(invitations.activateUser(key));
        assertFalse(invitations.activateUserAccount(key, activation, "pw"));
    }
}
