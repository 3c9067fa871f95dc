/*
 * Serializable view of an authenticated caller. It exposes the principal and hands out managers
 * and browsers without further arguments, each of which can fail with CataSecurityException. It
 * also carries one arbitrary data object set through setData.
 */
package com.ellavia.memsvc;

import java.io.Serializable;

public interface SecurityContext extends Serializable {

    public AccessControlManager getAccessControlManager()
        throws CataSecurityException;

    public AuthorizationManager getAuthorizationManager()
        throws CataSecurityException;

    public Object getData();

    public GroupBrowser getGroupBrowser() throws CataSecurityException;

    public OrganizationBrowser getOrganizationBrowser() throws CataSecurityException;

    public CataPrincipal getPrincipal();

    public ResourceBrowser getResourceBrowser() throws CataSecurityException;

    public UserBrowser getUserBrowser() throws CataSecurityException;

    public UserManager getUserManager() throws CataSecurityException;

    public void setData(Object data);
}
