package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.service.ServiceException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * User accounts, passwords, back-end user stores, preferences and reference lists, on behalf
 * of the caller's session.
 */
public class HDSUserManager extends HDSManager implements UserManager
{
    private static final long serialVersionUID = -2794146722406617583L;

    HDSUserManager(UserSession session)
    {
        super(session);
    }

    public boolean addService(PersonKey personKey, String serviceName, String serviceNamespace) throws CataInsufficientPrivilegeException, CataNotFoundException, ServiceException, CataSecurityException
    {
        throw new UnsupportedOperationException("addService");
    }

    public boolean changePassword(String login, String oldPassword, String newPassword) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("changePassword");
    }

    public boolean checkChallenge(String login, String challengeResponse) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("checkChallenge");
    }

    public String createTempPassword(String login) throws CataInsufficientPrivilegeException, com.ellavia.memsvc.CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("createTempPassword");
    }

    public PersonKey createUser(User userEntity) throws com.ellavia.memsvc.CataNullFieldException, CataInsufficientPrivilegeException, CataDuplicateException, CataInvalidDataException, ServiceException, CataSecurityException
    {
        throw new UnsupportedOperationException("createUser");
    }

    public void deleteUser(PersonKey personKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("deleteUser");
    }

    public void deleteUser(String loginName) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("deleteUser");
    }

    public User findUser(PersonKey personKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("findUser");
    }

    public User findUser(String loginName) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("findUser");
    }

    public User[] findUsers(PersonKey[] users) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("findUsers");
    }

    public String[] getCompanyTypeList() throws CataSecurityException
    {
        throw new UnsupportedOperationException("getCompanyTypeList");
    }

    public Map getCountries() throws CataSecurityException
    {
        throw new UnsupportedOperationException("getCountries");
    }

    public List getCountryList() throws CataSecurityException
    {
        throw new UnsupportedOperationException("getCountryList");
    }

    public String[] getJobTypeList() throws CataSecurityException
    {
        throw new UnsupportedOperationException("getJobTypeList");
    }

    public Set getPreferences(String type) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPreferences");
    }

    public Enumeration getServiceList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getServiceList");
    }

    public Enumeration getServiceList(PersonKey personKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getServiceList");
    }

    public String[] getServiceLoginPasswordPair(PersonKey personKey, String serviceName) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getServiceLoginPasswordPair");
    }

    public java.util.Hashtable getServiceLoginPasswordPairList(PersonKey personKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getServiceLoginPasswordPairList");
    }

    public Enumeration getTimeZoneList() throws CataSecurityException
    {
        throw new UnsupportedOperationException("getTimeZoneList");
    }

    public void removeAllServices(PersonKey personKey) throws CataInsufficientPrivilegeException, ServiceException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeAllServices");
    }

    public boolean removeService(PersonKey personKey, String serviceName) throws CataInsufficientPrivilegeException, CataNotFoundException, ServiceException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeService");
    }

    public void setPreferences(String type, Map prefMap) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("setPreferences");
    }

    public void setTempPassword(String login, String tempPassword) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        throw new UnsupportedOperationException("setTempPassword");
    }

    public void updateUser(User userEntity) throws CataNullFieldException, CataInsufficientPrivilegeException, CataNotFoundException, CataInvalidDataException, CataDuplicateException, ServiceException, CataSecurityException
    {
        throw new UnsupportedOperationException("updateUser");
    }
}
