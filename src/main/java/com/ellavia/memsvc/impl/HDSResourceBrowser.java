/*
 * Lists resources from the memsvc_resources table through the inherited browser, keyed by
 * resource_id and passing ORG_KEY as the last constructor argument. read maps each row to a
 * Resource through HDSRows.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.ResourceBrowser;
import com.ellavia.memsvc.UserSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Browses the resources; a caller who is not an Ellavia admin sees those of their organization.
 */
public class HDSResourceBrowser extends HDSObjectBrowser implements ResourceBrowser
{
    private static final long serialVersionUID = -3620870529405581925L;

    HDSResourceBrowser(UserSession session)
    {
        super(session, ResourceBrowser.class, "memsvc_resources", "resource_id", ORG_KEY);
    }

    public List getResourceList() throws CataInsufficientPrivilegeException,
        CataSecurityException
    {
        return list();
    }

    Object read(ResultSet rs) throws SQLException
    {
        // Parent and organization keys come back null when their columns are absent or NULL.
        return new HDSRows(rs).resource();
    }
}
