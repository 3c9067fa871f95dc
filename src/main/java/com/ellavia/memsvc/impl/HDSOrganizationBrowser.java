/*
 * Lists organizations through the inherited browser, set up with the organization view and its
 * org_id key column. read turns each result row into an Organization through HDSRows, so the
 * view's column names decide which fields are filled.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.OrganizationBrowser;
import com.ellavia.memsvc.UserSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Browses the organizations; only an Ellavia admin may read them, others get
 * CataInsufficientPrivilegeException from every read.
 */
public class HDSOrganizationBrowser extends HDSObjectBrowser implements OrganizationBrowser
{
    private static final long serialVersionUID = 6804188870312554420L;

    HDSOrganizationBrowser(UserSession session)
    {
        super(session, OrganizationBrowser.class, "memsvc_organization_view", "org_id", null);
    }

    public List getOrganizationList() throws CataInsufficientPrivilegeException,
        CataSecurityException
    {
        return list();
    }

    Object read(ResultSet rs) throws SQLException
    {
        // A fresh HDSRows is built per row and reads the column labels from the metadata, so only
        // columns that the view selects are set.
        return new HDSRows(rs).organization();
    }
}
