/*
 * Lists groups from memsvc_groups through the HDSObjectBrowser query machinery, which builds the
 * SQL, scopes it to the caller and turns each row into a group through HDSRows.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.GroupBrowser;
import com.ellavia.memsvc.UserSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Browses the groups; a caller who is not an Ellavia admin sees those of their organization.
 */
public class HDSGroupBrowser extends HDSObjectBrowser implements GroupBrowser
{
    private static final long serialVersionUID = 2917203411954062117L;

    HDSGroupBrowser(UserSession session)
    {
        // ORG_KEY is passed as the organization column, so a caller who is not an Ellavia admin
        // sees only groups of their own organization.
        super(session, GroupBrowser.class, "memsvc_groups", "group_id", ORG_KEY);
    }

    public List getGroupList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        // list reads from row 0 with no limit and leaves the cursor of next and previous where it
        // was.
        return list();
    }

    Object read(ResultSet rs) throws SQLException
    {
        return new HDSRows(rs).group();
    }
}
