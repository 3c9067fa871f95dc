/*
 * Holds the principal of a logged-in user and one caller-attached data object, and hands out
 * managers and browsers bound to this session. The access control, authorization and user managers
 * come from the MembershipServicesFactory instance, which receives this session. Any exception
 * from fetching the factory or the manager goes through HDSManager.failure, with a message naming
 * the manager, and is thrown from there. Each browser call builds a new HDS browser instance
 * around this session and does not cache it. The data slot is a plain mutable field with no
 * synchronization, so the caller decides what it holds and when it changes.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.GroupBrowser;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.OrganizationBrowser;
import com.ellavia.memsvc.ResourceBrowser;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.UserSession;

/**
 * The session of a logged-in user, which is also its security context. The managers and
 * browsers come from the factory, bound to this session.
 */
public class HDSUserSession implements UserSession
{
    /**
     * The UID is fixed so that serialized sessions stay readable even if the class is recompiled.
     */
    private static final long serialVersionUID = -1467003938914286372L;

    /**
     * Set once by the constructor and never replaced, so every manager and browser from this
     * session sees the same principal.
     */
    private final HDSPrincipal principal;
    /**
     * Opaque to this class: it stays null until setData is called and is only stored and returned.
     */
    private Object data;

    /**
     * Package-private, so only code in the impl package can create a session.
     */
    HDSUserSession(HDSPrincipal principal)
    {
        this.principal = principal;
    }

    public AccessControlManager getAccessControlManager() throws CataSecurityException
    {
        try {
            // The factory is looked up again on every call, and the returned manager is not kept.
            return factory().getAccessControlManager(this);
        } catch (Exception e) {
            throw HDSManager.failure("Could not create the access control manager", e);
        }
    }

    public AuthorizationManager getAuthorizationManager() throws CataSecurityException
    {
        try {
            return factory().getAuthorizationManager(this);
        } catch (Exception e) {
            throw HDSManager.failure("Could not create the authorization manager", e);
        }
    }

    public Object getData()
    {
        return data;
    }

    public GroupBrowser getGroupBrowser() throws CataSecurityException
    {
        // Each call returns a new browser, so two calls give two separate objects over the same
        // session.
        return new HDSGroupBrowser(this);
    }

    public OrganizationBrowser getOrganizationBrowser() throws CataSecurityException
    {
        return new HDSOrganizationBrowser(this);
    }

    public CataPrincipal getPrincipal()
    {
        return principal;
    }

    public ResourceBrowser getResourceBrowser() throws CataSecurityException
    {
        return new HDSResourceBrowser(this);
    }

    public UserBrowser getUserBrowser() throws CataSecurityException
    {
        return new HDSUserBrowser(this);
    }

    public UserManager getUserManager() throws CataSecurityException
    {
        try {
            return factory().getUserManager(this);
        } catch (Exception e) {
            throw HDSManager.failure("Could not create the user manager", e);
        }
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public String toString()
    {
        // Only the principal is printed; the data object is left out.
        return new StringBuffer(getClass().getName()).append("(principal=").append(principal)
            .append(")").toString();
    }

    /**
     * Declared to throw Exception, so each caller catches broadly and wraps the failure itself.
     */
    private static MembershipServicesFactory factory() throws Exception
    {
        return MembershipServicesFactory.getInstance();
    }
}
