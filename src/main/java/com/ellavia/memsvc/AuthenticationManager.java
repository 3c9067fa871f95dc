package com.ellavia.memsvc;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface provides the operations to authenticate an user's login
 * credentials.  Upon a successful login, a <code>SecurityContext</code>
 * instance is returned.
 *
 * <p>
 * For various subsequent operations needing authentication and authorization
 * of a caller, a <code>SecurityContext</code> instance can be retrieved
 * by using the token based approach via the <code>getSecurityContext(String
 * token)</code> method or via the
 * <code>javax.servlet.http.HttpServletRequest</code> object.
 * 
 * @see SecurityContext
 * @see CataPrincipal 
 */
public interface AuthenticationManager extends Serializable {
	/**
     * Retrieves the SecurityContext associated with a valid login.
     * 
     * @param token token access key
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
	 *  
	 * @return SecurityContext 
	 */
	public SecurityContext getSecurityContext(String token)
		throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the SecurityContext associated with a valid login.
     * 
     * @param  request HttpServletRequest object
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     *
	 * @return SecurityContext 
	 */
    public SecurityContext getSecurityContext( HttpServletRequest request )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the caller session instance.
     * 
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @return UserSession the caller session
     */
    public UserSession getUserSession()
		throws CataSecurityException;

    /**
     * Retrieves the user session associated with a valid login.
     * 
     * @param  token  security token
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     *
     * @return UserSession the user session associated with the valid login
     */
    public UserSession getUserSession( String token )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Retrieves the user session associated with a valid login.
     * 
     * @param  request HttpServletRequest object
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     *
     * @return UserSession the user session associated with the valid login
     */
    public UserSession getUserSession( HttpServletRequest request )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
	/**
     * Checks the given login name and the password and returns
     * a SecurityContext object.  Failing this authentication, an exception
     * is thrown.
     *
     * @param loginName unique login name of the user
     * @param password  user's password to validate this user's credential
     * @return SecurityContext the context returned upon successful
     *                         authentication of the user's login credentials
	 * @exception CataSecurityException exception raised by the underlying
     *                                  security services.
     */
	public SecurityContext login(String loginName, String password)
		throws CataSecurityException;

	/**
	 * Sends the logout request for the given token.
     * 
     * @param token token access key
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
	 */
	public void logout( String token )
		throws CataInsufficientPrivilegeException, CataSecurityException;
    
}
