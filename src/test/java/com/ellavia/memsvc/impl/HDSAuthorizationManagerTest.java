package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.memsvc.repository.GroupAttribute;
import com.bravoria.memsvc.repository.OrganizationAttribute;
import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.UserAttribute;
import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HDSAuthorizationManagerTest
{
    @Test
    public void globalPrivilegesFollowTheAdminGroups() throws Exception
    {
        SecurityContext admin = MemsvcTestSupport.adminLogin();
        RepositoryManagerFactory repository = RepositoryManagerFactory.getInstance();
        OrganizationKey own = organization(repository);
        OrganizationKey other = organization(repository);
        String groupName = MemsvcTestSupport.unique("admins");
        Map group = new HashMap();
        group.put(GroupAttribute.NAME, groupName);
        group.put(GroupAttribute.ORGANIZATION, own.toString());
        group.put(GroupAttribute.TYPE, MemsvcInitializer.ADMIN_GROUP_TYPE);
        repository.getGroupManager().create(group);
        GroupKey groupKey = new GroupKey(new BigDecimal((String)repository.getGroupManager()
            .getAttributes(groupName, null).get(GroupAttribute.GROUP_ID)));

        CataPrincipal orgAdmin = user(admin, own);
        CataPrincipal member = user(admin, own);
        repository.getAccountManager().update(orgAdmin.getLogin(),
            Collections.singletonMap(UserAttribute.GROUP_LIST, Collections.singletonList(groupName)));

        AuthorizationManager authz = admin.getAuthorizationManager();
        assertTrue(authz.isEllaviaAdmin(admin.getPrincipal().getPersonKey()));
        assertTrue(authz.checkPermission(admin.getPrincipal(), AuthorizationManager.CREATE_ORG, null));
        assertTrue(authz.checkPermission(admin.getPrincipal(), AuthorizationManager.DELETE_USER, other));

        assertFalse(authz.isEllaviaAdmin(orgAdmin.getPersonKey()));
        assertTrue(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_USER, own));
        assertTrue(authz.checkPermission(orgAdmin, AuthorizationManager.DELETE_GROUP, null));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_USER, other));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_ANY_USER, own));
        assertFalse(authz.checkPermission(orgAdmin, AuthorizationManager.CREATE_ORG, own));
        assertFalse(authz.checkPermission(member, AuthorizationManager.CREATE_USER, own));

        assertTrue(authz.isPrincipalInGroup(orgAdmin.getPersonKey(), groupKey));
        assertFalse(authz.isPrincipalInGroup(member.getPersonKey(), groupKey));
        assertFalse(authz.isTempPassword(member));
        admin.getUserManager().createTempPassword(member.getLogin());
        assertTrue(authz.isTempPassword(member));
    }

    private static OrganizationKey organization(RepositoryManagerFactory repository)
        throws Exception
    {
        String name = MemsvcTestSupport.unique("org");
        repository.getOrganizationManager().create(
            Collections.singletonMap(OrganizationAttribute.NAME, name));
        return new OrganizationKey(new BigDecimal((String)repository.getOrganizationManager()
            .getAttributes(name, null).get(OrganizationAttribute.ORG_ID)));
    }

    private static CataPrincipal user(SecurityContext admin, OrganizationKey orgKey)
        throws Exception
    {
        User user = new User();
        user.setLogin(MemsvcTestSupport.unique("user"));
        user.setPassword("secret");
        user.setOrganizationName((String)RepositoryManagerFactory.getInstance()
            .getOrganizationManager().getAttributes(orgKey.toString(), null)
            .get(OrganizationAttribute.NAME));
        return admin.getAccessControlManager().getPrincipal(
            admin.getUserManager().createUser(user));
    }
}
