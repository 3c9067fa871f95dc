package com.ellavia.memsvc;

import com.ellavia.memsvc.service.ServiceException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementations must be Serializable, so any field they hold must itself be serializable or be
 * transient. Every method declares CataSecurityException except getCallerContext and
 * getCallerSession, which declare no checked exceptions.
 */
public interface UserManager extends Serializable
{
    /**
     * Overview: This operation allows associating a service with a user.
     * It assigns login and password for a user for a given service.
     */
    public boolean addService(PersonKey personKey, String serviceName, String serviceNamespace)
            throws
              CataInsufficientPrivilegeException,
              CataNotFoundException, ServiceException, CataSecurityException;

    /**
     * Identifies the user by login, as checkChallenge, createTempPassword and setTempPassword also
     * do. Service and lookup methods take a PersonKey or offer both forms. Callers must check the
     * boolean result as well as handle the declared exceptions.
     */
    public boolean changePassword(String login, String oldPassword,
            String newPassword) throws
              CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException;

    /**
     * Overview: This method allows to verify the challenge/response pair
     * of the user.
     */
    public boolean checkChallenge(String login, String challengeResponse) throws
            CataInsufficientPrivilegeException,
              CataNotFoundException, CataSecurityException;

    /**
     * For a given login, creates a temp password.
     */
    public String createTempPassword(String login) throws
            CataInsufficientPrivilegeException,
            com.ellavia.memsvc.CataNotFoundException, CataSecurityException;

    /**
     * This method lets the system administrator add the user to entity
     * user set.
     */
    public PersonKey createUser(User userEntity) throws
            com.ellavia.memsvc.CataNullFieldException,
            CataInsufficientPrivilegeException,
            CataDuplicateException, CataInvalidDataException,
            ServiceException, CataSecurityException;

    /**
     * This operation allows the deletion of a user account.
     */
    public void deleteUser(PersonKey personKey) throws
            CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Method to delete a user identified by its login name.
     *
     */
    public void deleteUser(String loginName) throws
            CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Find and retrieve user identified by its person key.
     */
    public User findUser(PersonKey personKey) throws
            CataInsufficientPrivilegeException,
            CataSecurityException;

    /**
     * Find and retrieve user identified by its loginName.
     */
    public User findUser(String loginName) throws
            CataInsufficientPrivilegeException,
            CataSecurityException;
    
    /**
     * Find set of users given an array of person keys.
     */
    public User[] findUsers(PersonKey[] users) throws
            CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Get security context for an identified caller.
     */
	public SecurityContext getCallerContext();

    /**
     * Get the session of the caller.
     */
	public UserSession getCallerSession();

	/**
	 * Return String array of all company types.
	 *
     * @return String [] containing all company types.
     * @exception CataSecurityException
	 */
	public String[] getCompanyTypeList() throws CataSecurityException;

	/**
	 * Returns a raw Map whose key and value types are not declared here, so callers must cast the
	 * entries.
	 */
	public Map getCountries() throws CataSecurityException;

	/**
	 * Returns a raw List, separate from getCountries. Element types are not declared, so callers
	 * must cast.
	 */
	public List getCountryList() throws CataSecurityException;

    /**
	 * Return String array of all job types.
	 *
     * @return String [] containing all job types.
     */
	public String[] getJobTypeList() throws CataSecurityException;

	/**
	 * Retrieves preference for this user identified by the given type.
	 *
	 * @param type - the type for the preference.
	 * @return Set containing all preferences for this user with this
	 * type.
     * @exception CataNotFoundException
	 */
	public Set getPreferences(String type) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException;

    /**
     * Overview: Get all services that a user has access to.
     */
    public Enumeration getServiceList() throws
            CataInsufficientPrivilegeException, CataSecurityException;
    /**
     * Overview: Get all services that a user has access to.
     */
    public Enumeration getServiceList(PersonKey personKey) throws
            CataInsufficientPrivilegeException, CataSecurityException;
    /**
     * Overview: This method returns the login/password pair of the Service
     * namespace name of the User.
     */
    public String[] getServiceLoginPasswordPair(PersonKey personKey, String serviceName) throws
              CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Overview: This returns a Hashtable of the login/password pairs
     * assigned to the user for its services.
     */
    public java.util.Hashtable getServiceLoginPasswordPairList(PersonKey personKey) throws
              CataInsufficientPrivilegeException, CataSecurityException;

	/**
	 * Return all time zones in an enumeration data structure.
	 *
	 * @return the list of time zones in an enumeration data structure.
     * @exception CataSecurityException
	 */
	public Enumeration getTimeZoneList() throws CataSecurityException;

    /**
     * Overview:This method removes all the passwords that a user had
     * assigned to different services.
     */
    public void removeAllServices(PersonKey personKey) throws
            CataInsufficientPrivilegeException, ServiceException,
              CataSecurityException;

    /**
     * Returns a boolean and declares CataNotFoundException, unlike removeAllServices, which
     * returns nothing and does not declare it.
     */
    public boolean removeService(PersonKey personKey, String serviceName) throws
              CataInsufficientPrivilegeException,
              CataNotFoundException, ServiceException, CataSecurityException;

	/**
	 * Stores preferences for this user.
	 * @param type - the type for the preference.
	 * @param prefMap - map containing the preferences for this user with this
	 * type.
     * @exception CataNotFoundException
	 */
	public void setPreferences(String type, Map prefMap) throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException;

	/**
	 * Overview: This method sets a temporary password for the user.
	 *
	 * @param login - user login name.
     * @param tempPassword - the temporary password to be set.
     * @exception CataNotFoundException
	 */
	public void setTempPassword(String login, String tempPassword) throws
            CataInsufficientPrivilegeException, CataNotFoundException,
            CataSecurityException;

	/**
     * Update user information.
	 */
	public void updateUser(User userEntity) throws
			CataNullFieldException,
			CataInsufficientPrivilegeException,
			CataNotFoundException,
			CataInvalidDataException,
			CataDuplicateException,
			ServiceException, CataSecurityException;
}
