/*
 * Hands out the HDS implementation of each membership service. Each call builds a new manager
 * bound to the given session, or, for authentication, to the signature, so no manager is shared
 * between calls. The browser methods also set the filter, selected fields, sorting orders and page
 * step before returning, so the browser's first next or list call already runs the configured
 * query.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.AuthenticationManager;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CredentialManager;
import com.ellavia.memsvc.InvitationManager;
import com.ellavia.memsvc.LoginContext;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.OrganizationBrowser;
import com.ellavia.memsvc.OrganizationManager;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.BrowserFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The default provider of the membership services: the HDS managers, each bound to the
 * session or signature it is made for.
 */
public class HDSMembershipServicesFactory extends MembershipServicesFactory
{
    /** The mechanism name of password log in, for getLoginContext. */
    private static final String PASSWORD_MECHANISM = "password";

    public AccessControlManager getAccessControlManager(UserSession userSession)
    {
        return new HDSAccessControlManager(userSession);
    }

    public AuthenticationManager getAuthenticationManager(String signature)
    {
        return new HDSAuthenticationManager(signature);
    }

    public AuthorizationManager getAuthorizationManager(SecurityContext callerContext)
    {
        // The cast only succeeds for a SecurityContext that is a UserSession, as
        // HDSManager.getCallerContext returns; any other kind throws ClassCastException here.
        return new HDSAuthorizationManager((UserSession)callerContext);
    }

    public AuthorizationManager getAuthorizationManager(UserSession userSession)
    {
        return new HDSAuthorizationManager(userSession);
    }

    public CredentialManager getCredentialManager(UserSession userSession)
    {
        return new HDSCredentialManager(userSession);
    }

    public InvitationManager getInvitationManager(UserSession userSession)
    {
        return new HDSInvitationManager(userSession);
    }

    /**
     * Returns a password login context for the "password" mechanism, and null for any other.
     */
    public LoginContext getLoginContext(String mechanismName)
    {
        // Any other mechanism name, null included, yields null; the password context is an
        // authentication manager made with no signature.
        return PASSWORD_MECHANISM.equals(mechanismName) ? new HDSAuthenticationManager(null)
            : null;
    }

    public OrganizationManager getOrganizationManager(UserSession userSession)
    {
        return new HDSOrganizationManager(userSession);
    }

    public UserManager getUserManager(UserSession userSession)
    {
        return new HDSUserManager(userSession);
    }

    public UserBrowser getUserBrowser(UserSession userSession, Set selectedFields,
        BrowserFilter filter, List sortingOrders, int step)
    {
        HDSUserBrowser browser = new HDSUserBrowser(userSession);
        // HDSObjectBrowser reads these settings only when a query runs, so their order here does
        // not change the result; a step of 0 or less makes next return every matching row.
        browser.setFilter(filter);
        browser.configure(selectedFields, sortingOrders, step);
        return browser;
    }

    public UserBrowser getUserBrowser(UserSession userSession, Set selectedFields, Map filters,
        List sortingOrders, int step)
    {
        HDSUserBrowser browser = new HDSUserBrowser(userSession);
        // This overload takes the filters as a Map and so calls a setFilter overload that accepts
        // a Map rather than a BrowserFilter.
        browser.setFilter(filters);
        browser.configure(selectedFields, sortingOrders, step);
        return browser;
    }

    public OrganizationBrowser getOrganizationBrowser(UserSession userSession,
        Set selectedFields, BrowserFilter filter, List sortingOrders, int step)
    {
        HDSOrganizationBrowser browser = new HDSOrganizationBrowser(userSession);
        // The organization browser is offered only with a BrowserFilter; there is no Map form as
        // there is for users.
        browser.setFilter(filter);
        browser.configure(selectedFields, sortingOrders, step);
        return browser;
    }
}
