package com.ellavia.memsvc.service;

import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.User;

import java.util.Properties;

/**
 * This is an abstract class. Developers need to create their own implementation of the class to
 * administer user (person) records in one or more backend systems that support basic CRUD
 * operations.
 * <p><ol>
 * <li> Every service user manager has a name, which is set through {@link #setName(String)}.
 * <li> The names of the service user managers have to be unique to avoid conflicts.
 * <li> Internal properties of a service user manager are set through
 *      {@link #setInternalProperties(Properties)}.
 * </ol>
 */
public abstract class ServiceUserManager  {
    private String name = null;
    private Properties internalProps = null;

    /**
     * Adds a service user to this system.
     * @param sc Principal of the user requesting the operation.
     * @param login User login id.
     * @param pswd Password of the user.
     * @param user Details of the user.
     * @return Unique ID of the user assigned by the target user store.
     * @throws CataDuplicateException Thrown if another user with the same user name exists in the target user store.
     * @throws Exception Thrown if the operation fails.
     */
    public abstract String createUser(CataPrincipal sc, String login, String pswd, User user) throws CataDuplicateException, Exception;

    /**
     * Deletes a user with the specified user name from the target user store. Refer to instructions
     * on {@link #createUser(CataPrincipal, String, String, User)} in case of operation failure.
     * @param sc Principal of the user requesting the operation.
     * @param login User login id.
     * @throws CataNotFoundException If the user does not exist.
     * @throws Exception Thrown if the operation fails.
     */
    public abstract void deleteUser(CataPrincipal sc, String login) throws CataNotFoundException, Exception;

    /**
     * Returns service user-specific internal properties. A service user manager
     * may need internal properties for initialization and for using external systems.
     * @return A collection of service user-specific properties.
     */
    public final Properties getInternalProperties() {
        return internalProps;
    }

    /**
     * Returns the service user manager name.
     * @return The service user manager name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Fetches the password policy. These are the requirements a password must satisfy.
     * @return The password policy for this service user manager.
     */
    public abstract PasswordPolicy getPasswordPolicy();

    /**
     * Returns inter-operating role map for the optional role management. The default implementation returns
     * <code>null</code>.
     * @return A map of roles provided as <source role, target role>
     */
    public Properties getRoleMap() {
        return null;
    }

    /**
     * Grants a user a specified role within this service. The default implementation does nothing.
     * @param role Name of the role to be granted to this user.
     * @param userId ID of the user.
     * @throws ServiceException Thrown if the operation fails.
     */
    public void grantRoleToUser(String role, String userId) throws ServiceException {}

    /**
     * Initializes the service user manager. The default implementation does nothing.
     * @param props Initialization parameters. Can be null.
     * @throws Exception Thrown if an exception occurs while initializing.
     */
    public void init(Properties props) throws Exception {}

    /**
     * Revokes a specified role from a user within this service. The default implementation does nothing.
     * @param role Name of the role to be revoked from this user.
     * @param userId ID of the user.
     * @throws ServiceException Thrown if the operation fails.
     */
    public void revokeRoleFromUser(String role, String userId) throws ServiceException {}

    /**
     * Allows internal properties of a service user manager to be set.
     * @param props Additional service user-specific properties.
     */
    public final void setInternalProperties(Properties props) {
        this.internalProps = props;
    }

    /**
     * Allows a service user manager's name to be set.
     * @param name Name of the service user manager.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Updates a service user.
     * @param sc Principal of the user requesting the operation.
     * @param loginId User name of the user being updated.
     * @param user User object.
     * @throws Exception Thrown if the operation fails.
     */
    public abstract void updateUser(CataPrincipal sc, String loginId, User user) throws Exception;
}
