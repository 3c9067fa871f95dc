package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.BrowserFilter;
import com.ellavia.memsvc.util.FieldValue;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Browses the users; a caller who is not an Ellavia admin sees those of their organization.
 * The Map filter and the creation interval are ANDed with the BrowserFilter.
 */
public class HDSUserBrowser extends HDSObjectBrowser implements UserBrowser
{
    private static final long serialVersionUID = -5471902918826330735L;

    private BrowserFilter mapFilter;
    private BrowserFilter createdAfter;
    private BrowserFilter createdBefore;

    HDSUserBrowser(UserSession session)
    {
        super(session, UserBrowser.class, "memsvc_user_view", "person_id", "org_id");
    }

    public List getUserList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return list();
    }

    /**
     * Bounds created_date by the two instants, inclusive; a null bound is open.
     */
    public void setCreationTimeInterval(Date startingDate, Date endingDate)
    {
        createdAfter = bound(startingDate, BrowserFilter.GE);
        createdBefore = bound(endingDate, BrowserFilter.LE);
    }

    /**
     * Filters by an equality on each key of the map (keys are the constants; string values are
     * matched literally); null or empty clears it.
     */
    public void setFilter(Map filter)
    {
        mapFilter = null;
        for (Iterator i = filter == null ? null : filter.entrySet().iterator();
            i != null && i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            Object value = entry.getValue() instanceof String
                ? FieldValue.escape((String)entry.getValue()) : entry.getValue();
            BrowserFilter leaf = new BrowserFilter((String)entry.getKey(), BrowserFilter.EQ, value);
            mapFilter = mapFilter == null ? leaf : mapFilter.and(leaf);
        }
    }

    List filters()
    {
        List filters = super.filters();
        BrowserFilter[] own = {mapFilter, createdAfter, createdBefore};
        for (int i = 0; i < own.length; i++) {
            if (own[i] != null) {
                filters.add(own[i]);
            }
        }
        return filters;
    }

    Object read(ResultSet rs) throws SQLException
    {
        return new HDSUser(rs);
    }

    private static BrowserFilter bound(Date date, int op)
    {
        return date == null ? null
            : new BrowserFilter(CREATED_DATE, op, new Timestamp(date.getTime()));
    }
}
