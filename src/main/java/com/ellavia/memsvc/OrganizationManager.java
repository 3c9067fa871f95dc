/*
 * Serializable per-session operations on an organization: changing and checking the password,
 * removing a user and updating the profile. Each operation can throw any Exception.
 */
package com.ellavia.memsvc;

import java.io.Serializable;

public interface OrganizationManager extends Serializable {
    public boolean changePassword(String oldPassword, String newPassword)
    	throws Exception;

    public boolean checkPassword(String password) throws Exception;

    public UserSession getCallerSession();

    public boolean removeUser(PersonKey personKey) throws Exception;

    public void updateProfile(Organization org) throws Exception;
}
