package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.OrganizationManager;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.UserSession;

/**
 * Changes to the caller's own organization. The writes need an admin of it (or an Ellavia
 * admin); its password is stored only as its digest.
 */
public class HDSOrganizationManager extends HDSManager implements OrganizationManager
{
    private static final long serialVersionUID = 2214583946150912257L;

    HDSOrganizationManager(UserSession session)
    {
        super(session);
    }

    /**
     * Stores the new password when the old one matches the stored one, or when none is stored
     * yet; false when it does not match.
     */
    public boolean changePassword(String oldPassword, String newPassword) throws Exception
    {
        checkAdmin();
        if (newPassword == null) {
            throw new CataNullFieldException("The new password is required");
        }
        String stored = storedPassword();
        if (stored != null && (oldPassword == null
            || !stored.equals(JdbcSettings.digest(oldPassword)))) {
            return false;
        }
        execute("UPDATE memsvc_organizations SET org_password = ? WHERE org_id = ?",
            new Object[] {JdbcSettings.digest(newPassword), organization().getId()});
        return true;
    }

    /**
     * True when a password is set and the given one matches it.
     */
    public boolean checkPassword(String password) throws Exception
    {
        String stored = storedPassword();
        return stored != null && password != null && stored.equals(JdbcSettings.digest(password));
    }

    /**
     * Deletes the user through the user manager; false when the person is not a user of the
     * caller's organization.
     */
    public boolean removeUser(PersonKey personKey) throws Exception
    {
        checkAdmin();
        if (queryValue("SELECT person_id FROM memsvc_users WHERE person_id = ? AND org_id = ?",
            new Object[] {personKey.getId(), organization().getId()}) == null) {
            return false;
        }
        session.getUserManager().deleteUser(personKey);
        return true;
    }

    /**
     * Writes every field of the profile into the caller's organization, whatever key it holds.
     */
    public void updateProfile(Organization org) throws Exception
    {
        HDSAccessControlManager.writeOrganization(getCaller(), org, organization());
    }

    private OrganizationKey organization()
    {
        return getCaller().getOrgKey();
    }

    private void checkAdmin() throws CataSecurityException
    {
        HDSAccessControlManager.checkOrganizationAdmin(getCaller(), organization());
    }

    private String storedPassword() throws CataSecurityException
    {
        return (String)queryValue("SELECT org_password FROM memsvc_organizations WHERE org_id = ?",
            new Object[] {organization().getId()});
    }
}
