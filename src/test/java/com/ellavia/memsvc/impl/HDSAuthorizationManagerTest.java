/*
 * Checks the global privileges of three principals: the global admin, an organization admin who
 * belongs to an admin-type group, and a plain member. The admin creates two organizations, an
 * admin group in the first, and two users there; only one user joins the group. The checks then go
 * through AuthorizationManager with targets given as an organization key, a person key, a group
 * key or null, and end with group membership and the temporary-password flag.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;

import org.junit.Test;

public class HDSAuthorizationManagerTest
{
    @Test
    public void globalPrivilegesFollowTheAdminGroups() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        AccessControlManager acm = admin.getAccessControlManager();
        String ownName = MemsvcTestSupport.unique("org");
        OrganizationKey own = acm.createOrganization(new Organization(ownName));
        String otherName = MemsvcTestSupport.unique("org");
        OrganizationKey other = acm.createOrganization(new Organization(otherName));
        Group group = new Group(null, own, MemsvcTestSupport.unique("admins"), null);
        // Setting this type is what turns the group's members into organization admins for the
        // checks below.
        group.setType(MemsvcInitializer.ADMIN_GROUP_TYPE);
        GroupKey groupKey = acm.createGroup(group);
        CataPrincipal orgAdmin = user(admin, ownName);
        CataPrincipal member = user(admin, ownName);
        acm.addPrincipalToGroup(groupKey, orgAdmin.getPersonKey());

        AuthorizationManager authz = admin.getAuthorizationManager();
        // The logged-in admin passes every check, including CREATE_ORG with a null target and
        // DELETE_USER in the other organization.
        assertTrue(authz.isEllaviaAdmin(admin.getPrincipal().getPersonKey()));
        assertTrue(authz.checkPermission(admin.getPrincipal(), AuthorizationManager.CREATE_ORG, null));
        assertTrue(authz.checkPermission(admin.getPrincipal(), AuthorizationManager.DELETE_USER, other));

        assertFalse(authz.isEllaviaAdmin(orgAdmin.getPersonKey()));
        // CREATE_USER is allowed in the admin's own organization and refused in the other.
        // DELETE_GROUP with a null target passes, while CREATE_ANY_USER and CREATE_ORG are
        // refused.
        assertTrue(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_USER, own));
        assertTrue(authz.checkPermission(orgAdmin, AuthorizationManager.DELETE_GROUP, null));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_USER, other));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_ANY_USER, own));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_ORG, own));
        // The same user without the admin group membership gets CREATE_USER refused in its own
        // organization.
        assertFalse(authz.checkPermission(member, AuthorizationManager.CREATE_USER, own));
        int deleteUser = AuthorizationManager.DELETE_USER;
        // With a person key as target, the result depends on that person's organization: allowed
        // for member, refused for a user of the other organization.
        assertTrue(authz.checkPermission(orgAdmin, deleteUser, member.getPersonKey()));
        assertFalse(authz.checkPermission(orgAdmin, deleteUser,
            user(admin, otherName).getPersonKey()));
        // With a group key as target, a group of the other organization is refused.
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.DELETE_GROUP,
            acm.createGroup(new Group(null, other, "team", null))));

        assertTrue(authz.isPrincipalInGroup(orgAdmin.getPersonKey(), groupKey));
        assertFalse(authz.isPrincipalInGroup(member.getPersonKey(), groupKey));
        assertFalse(authz.isTempPassword(member));
        // Creating a temporary password turns the member's flag from false to true.
        admin.getUserManager().createTempPassword(member.getLogin());
        assertTrue(authz.isTempPassword(member));
    }

    /**
     * The password is never used to log in; the principal is read back after the user is created.
     */
    private static CataPrincipal user(SecurityContext admin, String orgName) throws Exception
    {
        User user = new User();
        user.setLogin(MemsvcTestSupport.unique("user"));
        user.setPassword("secret");
        user.setOrganizationName(orgName);
        return admin.getAccessControlManager().getPrincipal(
            admin.getUserManager().createUser(user));
    }
}
