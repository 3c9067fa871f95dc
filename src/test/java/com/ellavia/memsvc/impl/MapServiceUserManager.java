/*
 * Keeps test users in one static map shared by all instances, keyed by login, each value a
 * two-slot array of password then user. Creating rejects a taken login, deleting rejects an absent
 * one, and updating replaces only the user slot.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.service.PasswordPolicy;
import com.ellavia.memsvc.service.ServiceUserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A back-end user store for the tests: keeps login to {password, user} in a shared map.
 */
public class MapServiceUserManager extends ServiceUserManager
{
    /**
     * Static, so entries stay across instances and tests until deleted.
     */
    static final Map USERS = new HashMap();

    public String createUser(CataPrincipal sc, String login, String pswd, User user)
        throws Exception
    {
        if (USERS.containsKey(login)) {
            throw new CataDuplicateException(login);
        }
        USERS.put(login, new Object[] {pswd, user});
        // The login itself serves as the returned id.
        return login;
    }

    public void deleteUser(CataPrincipal sc, String login) throws Exception
    {
        // Stored values are never null, so null here means the login was absent.
        if (USERS.remove(login) == null) {
            throw new CataNotFoundException(login);
        }
    }

    public PasswordPolicy getPasswordPolicy()
    {
        return new PasswordPolicy(8, 10, "xyz789");
    }

    /**
     * The login must already exist, or the lookup gives null and the cast throws
     * NullPointerException; the password slot stays unchanged.
     */
    public void updateUser(CataPrincipal sc, String loginId, User user) throws Exception
    {
        ((Object[])USERS.get(loginId))[1] = user;
    }
}
