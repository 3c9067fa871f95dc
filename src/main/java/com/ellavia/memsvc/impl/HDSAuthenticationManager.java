package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.MemsvcException;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.LoginContext;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Password authentication. A login token is the person id as a string, the value that an SSO
 * agent sends in the sm_universalid header. Active sessions are kept by token until logout.
 */
public class HDSAuthenticationManager implements LoginContext
{
    private static final long serialVersionUID = 8460917366734580124L;

    /** The request header that carries the login token. */
    static final String TOKEN_HEADER = "sm_universalid";

    private static final Map activeSessions = Collections.synchronizedMap(new HashMap());

    private final String signature;

    HDSAuthenticationManager(String signature)
    {
        this.signature = signature;
    }

    public SecurityContext getSecurityContext(String token)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getUserSession(token);
    }

    public SecurityContext getSecurityContext(HttpServletRequest request)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getUserSession(request.getHeader(TOKEN_HEADER));
    }

    /**
     * Returns the session of the admin account of the settings, when this manager was made
     * with the system signature (memsvc.signature).
     */
    public UserSession getUserSession() throws CataSecurityException
    {
        if (signature == null || !signature.equals(JdbcSettings.getProperty("memsvc.signature"))) {
            throw new CataInsufficientPrivilegeException("Invalid signature");
        }
        HDSPrincipal admin = HDSManager.findPrincipal("cata_user_login",
            JdbcSettings.getProperty("memsvc.admin.login"));
        if (admin == null) {
            throw new CataInsufficientPrivilegeException("The admin account does not exist");
        }
        return new HDSUserSession(admin);
    }

    public UserSession getUserSession(String token)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        UserSession session = token == null ? null : (UserSession)activeSessions.get(token.trim());
        if (session == null) {
            throw new CataInsufficientPrivilegeException("No active session for this token");
        }
        return session;
    }

    public UserSession getUserSession(HttpServletRequest request)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getUserSession(request.getHeader(TOKEN_HEADER));
    }

    /**
     * Checks the password through the account repository and opens a session. An unknown
     * login, a wrong password and an INACTIVE or LOCKED account all fail alike. The outcome is
     * recorded on the account: the last successful or unsuccessful login and the wrong-login
     * count.
     */
    public SecurityContext login(String loginName, String password) throws CataSecurityException
    {
        HDSPrincipal principal = HDSManager.findPrincipal("cata_user_login", loginName);
        if (principal == null) {
            throw new CataInsufficientPrivilegeException("Login failed");
        }
        Object[] key = new Object[] {principal.getPersonKey().getId()};
        boolean authenticated;
        try {
            authenticated = password != null
                && HDSManager.getAccountManager().authenticate(loginName, password);
        } catch (MemsvcException e) {
            throw HDSManager.failure("Could not check the password", e);
        }
        String status = (String)HDSManager.queryValue(
            "SELECT disabled FROM memsvc_users WHERE person_id = ?", key);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (!authenticated || User.INACTIVE.equals(status) || User.LOCKED.equals(status)) {
            HDSManager.execute("UPDATE memsvc_users SET last_unsuccess_login_date = ?, "
                + "login_retry_count = login_retry_count + ? WHERE person_id = ?",
                new Object[] {now, new Integer(authenticated ? 0 : 1), key[0]});
            throw new CataInsufficientPrivilegeException("Login failed");
        }
        HDSManager.execute("UPDATE memsvc_users SET last_success_login_date = ?, "
            + "login_retry_count = 0 WHERE person_id = ?", new Object[] {now, key[0]});
        HDSUserSession session = new HDSUserSession(principal);
        activeSessions.put(principal.getPersonKey().toString(), session);
        return session;
    }

    public void logout(String token)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        if (token == null || activeSessions.remove(token.trim()) == null) {
            throw new CataInsufficientPrivilegeException("No active session for this token");
        }
    }
}
