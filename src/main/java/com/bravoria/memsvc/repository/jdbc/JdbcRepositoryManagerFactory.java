package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.AccountManager;
import com.bravoria.memsvc.repository.GroupManager;
import com.bravoria.memsvc.repository.OrganizationManager;
import com.bravoria.memsvc.repository.RepositoryManagerFactory;

/**
 * The JDBC repository: one account, group and organization manager on the database of
 * JdbcSettings. RepositoryManagerFactory creates it by name.
 */
public class JdbcRepositoryManagerFactory extends RepositoryManagerFactory
{
    private final JdbcAccountManager accountManager = new JdbcAccountManager();
    private final JdbcGroupManager groupManager = new JdbcGroupManager(accountManager);
    private final JdbcOrganizationManager organizationManager =
        new JdbcOrganizationManager(accountManager, groupManager);

    /**
     * Creates the factory and its managers; RepositoryManagerFactory.getInstance() calls it.
     */
    public JdbcRepositoryManagerFactory()
    {
    }

    /**
     * Returns the account manager.
     */
    public AccountManager getAccountManager()
    {
        return accountManager;
    }

    /**
     * Returns the group manager.
     */
    public GroupManager getGroupManager()
    {
        return groupManager;
    }

    /**
     * Returns the organization manager.
     */
    public OrganizationManager getOrganizationManager()
    {
        return organizationManager;
    }
}
