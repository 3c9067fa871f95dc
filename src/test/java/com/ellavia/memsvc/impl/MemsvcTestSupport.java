package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.AuthenticationManager;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.SecurityContext;

/**
 * Shared steps of the tests: start the services as a caller does, log in, and make unique names.
 */
public final class MemsvcTestSupport
{
    private static int counter;

    private MemsvcTestSupport()
    {
    }

    /**
     * Runs MembershipServicesFactory.initialize() and returns an authentication manager made
     * with the system signature.
     */
    public static AuthenticationManager start() throws Exception
    {
        MembershipServicesFactory.initialize();
        return MembershipServicesFactory.getInstance().getAuthenticationManager(
            JdbcSettings.getProperty("memsvc.signature"));
    }

    /**
     * Logs in as the admin account of the settings.
     */
    public static SecurityContext adminLogin() throws Exception
    {
        return start().login(JdbcSettings.getProperty("memsvc.admin.login"),
            JdbcSettings.getProperty("memsvc.admin.password"));
    }

    /**
     * Returns a name that no other test uses.
     */
    public static synchronized String unique(String prefix)
    {
        return prefix + System.nanoTime() + "_" + (++counter);
    }
}
