package com.ellavia.memsvc;

/**
 * Login context of the application, offering the operations of
 * <code>AuthenticationManager</code>.
 * 
 * @see SecurityContext
 * @see AccessControlManager
 * @see AuthenticationManager
 * @see AuthorizationManager
 */
public interface LoginContext extends AuthenticationManager {
}
