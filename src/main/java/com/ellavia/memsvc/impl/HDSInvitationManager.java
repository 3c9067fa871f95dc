package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.InvitationManager;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.Activation;
import com.ellavia.memsvc.util.Invitation;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Invitations into an organization (memsvc_invitations), registration with an invitation code
 * and activation of the pending account it makes.
 */
public class HDSInvitationManager extends HDSManager implements InvitationManager
{
    private static final long serialVersionUID = -3905712840826170631L;

    private static final int CODE_LENGTH = 24;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** True when the organization has its maximum of users (a maximum of 0 sets no limit). */
    private static final String FULL = "SELECT max_users > 0 AND current_number_of_users "
        + ">= max_users FROM memsvc_organization_view WHERE org_id = ?";

    HDSInvitationManager(UserSession session)
    {
        super(session);
    }

    /**
     * Stores a new code for the address in the organization (CREATE_USER for it); the
     * invitation is over the limit when the organization is full.
     */
    public Invitation inviteUser(OrganizationKey orgKey, String email) throws Exception
    {
        if (orgKey == null || email == null) {
            throw new CataNullFieldException("The organization and e-mail address are required");
        }
        checkPrivilege(AuthorizationManager.CREATE_USER, orgKey);
        Boolean full = (Boolean)queryValue(FULL, new Object[] {orgKey.getId()});
        if (full == null) {
            throw new CataNotFoundException("No organization " + orgKey);
        }
        String code = HDSUserManager.randomCode(CODE_LENGTH, HDSUserManager.CODE_CHARS);
        execute("INSERT INTO memsvc_invitations (invitation_code, org_id, email, over_limit) "
            + "VALUES (?, ?, ?, ?)", new Object[] {code, orgKey.getId(), email, full});
        return new HDSInvitation(code, full.booleanValue());
    }

    /**
     * Invites the address into the caller's organization.
     */
    public Invitation inviteUser(String email) throws Exception
    {
        return inviteUser(getCaller().getOrgKey(), email);
    }

    /**
     * Invites each address into the caller's organization; one Invitation per address.
     */
    public List inviteUser(List emails) throws Exception
    {
        List invitations = new ArrayList();
        for (Iterator it = emails.iterator(); it.hasNext();) {
            invitations.add(inviteUser((String)it.next()));
        }
        return invitations;
    }

    /**
     * Makes the user, INACTIVE and USR_PENDING, in the invitation's organization, uses up the
     * code and returns the activation code kept for the user.
     */
    public Activation registerUser(User user, Invitation invite) throws Exception
    {
        Object[] row = invitation(invite == null ? null : invite.getCode());
        OrganizationKey orgKey = new OrganizationKey((BigDecimal)row[0]);
        int days = ((Number)row[3]).intValue();
        if (days > 0 && ((Timestamp)row[2]).getTime() + days * DAY_MILLIS
            < System.currentTimeMillis()) {
            throw new CataInvalidDataException("The invitation has expired");
        }
        if (Boolean.TRUE.equals(row[1])
            || Boolean.TRUE.equals(queryValue(FULL, new Object[] {orgKey.getId()}))) {
            throw new CataInsufficientPrivilegeException("The organization is full");
        }
        String code = HDSUserManager.randomCode(CODE_LENGTH, HDSUserManager.CODE_CHARS);
        Map columns = HDSUserManager.userColumns(user, orgKey);
        columns.put("disabled", User.INACTIVE);
        columns.put("user_status_id", new Integer(User.USR_PENDING));
        columns.put("activation_code", code);
        columns.put("created_by", getCaller().getLogin());
        HDSUserManager.insertUser(columns, user.getPassword());
        execute("UPDATE memsvc_invitations SET used = TRUE WHERE invitation_code = ?",
            new Object[] {invite.getCode()});
        return new Activation(code);
    }

    /**
     * An admin of the user's organization makes the pending account ACTIVE; false when the
     * user is not pending.
     */
    public boolean activateUser(PersonKey userKey) throws Exception
    {
        HDSPrincipal user = HDSUserManager.account(userKey);
        checkPrivilege(AuthorizationManager.CREATE_USER, user.getOrgKey());
        return activate(user, "user_status_id = ?", new Integer(User.USR_PENDING));
    }

    /**
     * With the user's own activation code, sets the password and makes the account ACTIVE;
     * false for a wrong code.
     */
    public boolean activateUserAccount(PersonKey userKey, Activation actv, String passwd)
        throws Exception
    {
        HDSPrincipal user = HDSUserManager.account(userKey);
        if (actv == null || actv.getCode() == null || !actv.getCode().equals(queryValue(
            "SELECT activation_code FROM memsvc_users WHERE person_id = ?",
            new Object[] {userKey.getId()}))) {
            return false;
        }
        HDSUserManager.storePassword(user.getLogin(), passwd, false);
        return activate(user, "activation_code = ?", actv.getCode());
    }

    /**
     * Makes the account ACTIVE (USR_ACTIVE) and drops its activation code when the condition
     * (a constant with one parameter) holds; false otherwise.
     */
    private static boolean activate(HDSPrincipal user, String condition, Object value)
        throws CataSecurityException
    {
        return execute("UPDATE memsvc_users SET disabled = ?, user_status_id = ?, "
            + "activation_code = NULL WHERE person_id = ? AND " + condition, new Object[] {
            User.ACTIVE, new Integer(User.USR_ACTIVE), user.getPersonKey().getId(), value}) > 0;
    }

    /**
     * Returns {org id, over limit, created date, expiration interval in days} of the unused
     * invitation; CataNotFoundException for an unknown or used code.
     */
    private static Object[] invitation(String code) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, "SELECT i.org_id, i.over_limit, i.created_date, "
                    + "o.invitation_exp_interval FROM memsvc_invitations i JOIN "
                    + "memsvc_organizations o ON i.org_id = o.org_id "
                    + "WHERE i.invitation_code = ? AND i.used = FALSE", new Object[] {code})
                    .executeQuery();
                if (!rs.next()) {
                    throw new CataNotFoundException("No open invitation " + code);
                }
                return new Object[] {rs.getBigDecimal(1), Boolean.valueOf(rs.getBoolean(2)),
                    rs.getTimestamp(3), new Integer(rs.getInt(4))};
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Could not read the invitation", e);
        }
    }
}
