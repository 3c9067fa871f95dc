package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataAclEntry;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.ObjectKey;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;

import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Privilege checks. Global privileges follow the organization admin rules; privileges on a
 * resource are the union of its ACTIVE grant entries for the person and for the groups the
 * person is in.
 */
public class HDSAuthorizationManager extends HDSManager implements AuthorizationManager
{
    private static final long serialVersionUID = -4400781009913640373L;

    /** ACL entries that count: active grants. */
    static final String ACTIVE_GRANTS = "status = '" + User.ACTIVE + "' AND acl_type = "
        + CataAclEntry.GRANT;

    /** ACL entries of a person: its own and its groups'; the person id is given twice. */
    static final String OF_PERSON = "(person_id = ? OR (person_id IS NULL "
        + "AND group_id IN (SELECT group_id FROM memsvc_group_members WHERE person_id = ?)))";

    private static final String PERSON_ENTRIES = "SELECT privileges FROM memsvc_acl_entries "
        + "WHERE resource_id = ? AND " + ACTIVE_GRANTS + " AND " + OF_PERSON;

    private static final String GROUP_ENTRIES = "SELECT privileges FROM memsvc_acl_entries "
        + "WHERE resource_id = ? AND " + ACTIVE_GRANTS + " AND group_id = ? "
        + "AND (person_id IS NULL OR person_id = ?)";

    HDSAuthorizationManager(UserSession session)
    {
        super(session);
    }

    public boolean checkPermission(ResourceKey key, CataPrincipal user, String priv)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getPrivileges(user.getPersonKey(), key).contains(priv);
    }

    /**
     * True when the caller is a member of the group and the group's entries, or the caller's
     * entries under that group, grant the privilege.
     */
    public boolean checkPermission(ResourceKey key, GroupKey groupKey, CataPrincipal caller,
        String priv) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return isPrincipalInGroup(caller.getPersonKey(), groupKey)
            && toPrivileges(queryList(GROUP_ENTRIES, new Object[] {key.getId(), groupKey.getId(),
                caller.getPersonKey().getId()})).contains(priv);
    }

    /**
     * True when an active grant entry of the group itself stands on the resource.
     */
    public boolean checkPermission(ResourceKey key, GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return queryValue("SELECT acl_id FROM memsvc_acl_entries WHERE resource_id = ? AND "
            + ACTIVE_GRANTS + " AND group_id = ? AND person_id IS NULL",
            new Object[] {key.getId(), groupKey.getId()}) != null;
    }

    /**
     * True when the principal holds any privilege on the resource.
     */
    public boolean checkPermission(ResourceKey key, CataPrincipal prin)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return !getPrivileges(prin.getPersonKey(), key).isEmpty();
    }

    /**
     * priv names a global privilege code of this interface (such as "CREATE_USER"); an unknown
     * name is not held. A null orgName stands for the caller's own organization.
     */
    public boolean checkPermission(String priv, String orgName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        int code;
        try {
            code = AuthorizationManager.class.getField(priv).getInt(null);
        } catch (Exception e) {
            return false;
        }
        OrganizationKey orgKey = null;
        if (orgName != null) {
            orgKey = findOrganizationKey(orgName);
            if (orgKey == null) {
                throw new CataNotFoundException("Unknown organization " + orgName);
            }
        }
        return checkPermission(getCaller(), code, orgKey);
    }

    /**
     * obj is the OrganizationKey the privilege applies to, a ResourceKey, PersonKey or GroupKey
     * standing for the organization of its resource, person or group (none is held on an
     * unknown one), or null for the caller's own.
     */
    public boolean checkPermission(CataPrincipal caller, int privCode, Object obj)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        if (obj instanceof ResourceKey || obj instanceof PersonKey || obj instanceof GroupKey) {
            OrganizationKey orgKey = organizationOf((ObjectKey)obj);
            return orgKey != null && hasPrivilege(caller, privCode, orgKey);
        }
        return hasPrivilege(caller, privCode,
            obj instanceof OrganizationKey ? (OrganizationKey)obj : null);
    }

    /**
     * Bit i is set when the principal holds a privilege on the i-th resource.
     */
    public BitSet checkPermissions(List resKeys, CataPrincipal principal)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        BitSet result = new BitSet(resKeys.size());
        for (int i = 0; i < resKeys.size(); i++) {
            result.set(i, checkPermission((ResourceKey)resKeys.get(i), principal));
        }
        return result;
    }

    public boolean isEllaviaAdmin(PersonKey principal)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return ellaviaAdmin(principal);
    }

    public boolean isPrincipalInGroup(PersonKey principle, GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return queryValue("SELECT person_id FROM memsvc_group_members WHERE person_id = ? "
            + "AND group_id = ?", new Object[] {principle.getId(), groupKey.getId()}) != null;
    }

    public boolean isTempPassword(CataPrincipal caller)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return Boolean.TRUE.equals(queryValue("SELECT is_tmp_password FROM memsvc_users "
            + "WHERE person_id = ?", new Object[] {caller.getPersonKey().getId()}));
    }

    /**
     * Returns the sorted privilege codes that the person holds on the resource.
     */
    static Set getPrivileges(PersonKey personKey, ResourceKey resKey) throws CataSecurityException
    {
        return toPrivileges(queryList(PERSON_ENTRIES,
            new Object[] {resKey.getId(), personKey.getId(), personKey.getId()}));
    }

    private static Set toPrivileges(List privilegeLists)
    {
        Set privileges = new TreeSet();
        for (Iterator it = privilegeLists.iterator(); it.hasNext();) {
            String list = (String)it.next();
            String[] codes = list == null ? new String[0] : list.split(",");
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].trim().length() > 0) {
                    privileges.add(codes[i].trim());
                }
            }
        }
        return privileges;
    }
}
