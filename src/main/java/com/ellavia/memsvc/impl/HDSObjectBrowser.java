package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.ObjectBrowser;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.BrowserFilter;
import com.ellavia.memsvc.util.Order;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base of the browsers: pushes the filter, the sorting orders and the selected fields down to
 * one SQL query on a table or view, and keeps the cursor that next and previous page through.
 * Field names must be String constants of the browser interface; they are the columns.
 */
abstract class HDSObjectBrowser extends HDSManager implements ObjectBrowser
{
    private static final long serialVersionUID = 4102779321640211153L;

    /** SQL of the comparison operators, indexed by BrowserFilter.EQ .. NE. */
    private static final String[] OPERATORS = {null, " = ?", " > ?", " < ?", " >= ?", " <= ?",
        " <> ?"};

    private final String table;
    private final String key;
    private final String orgColumn;
    private final Set fields = new HashSet();

    private BrowserFilter filter;
    private Set selectedFields;
    private List sortingOrders;
    private int step;
    private int position;
    private boolean fromEnd;

    /**
     * @param type the browser interface whose String constants are the valid fields
     * @param table the table or view read
     * @param key the key column, always read
     * @param orgColumn the column that limits a caller who is not an Ellavia admin to the rows
     *        of their organization; null when such a caller may not browse at all
     */
    HDSObjectBrowser(UserSession session, Class type, String table, String key,
        String orgColumn)
    {
        super(session);
        this.table = table;
        this.key = key;
        this.orgColumn = orgColumn;
        Field[] constants = type.getFields();
        for (int i = 0; i < constants.length; i++) {
            if (Modifier.isStatic(constants[i].getModifiers())
                && constants[i].getType() == String.class) {
                try {
                    fields.add(constants[i].get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
        }
    }

    /**
     * Sets the selected fields, the sorting orders and the step in one call.
     */
    void configure(Set newFields, List newSortingOrders, int numItems)
    {
        setSelectedFields(newFields);
        setSortingOrders(newSortingOrders);
        setStep(numItems);
    }

    /**
     * Reads the object of the current row.
     */
    abstract Object read(ResultSet rs) throws SQLException;

    /**
     * Returns the filters to AND into the query; subclasses add their own to the filter set.
     */
    List filters()
    {
        List filters = new ArrayList();
        if (filter != null) {
            filters.add(filter);
        }
        return filters;
    }

    public void first()
    {
        seek(0);
    }

    public BrowserFilter getFilter()
    {
        return filter;
    }

    /**
     * Moves to the end: previous then returns the last page.
     */
    public void last()
    {
        position = 0;
        fromEnd = true;
    }

    public List next() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        int start = position();
        List page = query(start, step);
        seek(start + page.size());
        return page;
    }

    public List previous() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        int end = position();
        int start = step > 0 ? Math.max(0, end - step) : 0;
        List page = end > start ? query(start, end - start) : new ArrayList();
        seek(start);
        return page;
    }

    public void relative(int offset)
    {
        position += offset;
    }

    /**
     * Moves to the row of index n, counted from 0.
     */
    public void seek(int n)
    {
        position = n;
        fromEnd = false;
    }

    public void setFilter(BrowserFilter newFilter)
    {
        filter = newFilter;
    }

    public void setSelectedFields(Set newFields)
    {
        selectedFields = newFields;
    }

    public void setSortingOrders(List newSortingOrders)
    {
        sortingOrders = newSortingOrders;
    }

    /**
     * Sets the page size of next and previous; 0 or less means every row.
     */
    public void setStep(int numItems)
    {
        step = numItems;
    }

    /**
     * Returns every matching object, sorted; the position does not move.
     */
    List list() throws CataSecurityException
    {
        return query(0, 0);
    }

    private int position() throws CataSecurityException
    {
        int n = position;
        if (fromEnd) {
            List params = new ArrayList();
            String sql = "SELECT COUNT(*) FROM " + table + where(params);
            n += ((Number)queryValue(sql, params.toArray())).intValue();
        }
        return Math.max(0, n);
    }

    /**
     * Reads at most limit objects (0: all) from the row of index offset on.
     */
    private List query(int offset, int limit) throws CataSecurityException
    {
        List params = new ArrayList();
        StringBuffer sql = new StringBuffer("SELECT ").append(columns()).append(" FROM ")
            .append(table).append(where(params)).append(orderBy());
        sql.append(" OFFSET ? ROWS");
        params.add(Integer.valueOf(offset));
        if (limit > 0) {
            sql.append(" FETCH NEXT ? ROWS ONLY");
            params.add(Integer.valueOf(limit));
        }
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, sql.toString(), params.toArray()).executeQuery();
                List objects = new ArrayList();
                while (rs.next()) {
                    objects.add(read(rs));
                }
                return objects;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Could not browse " + table, e);
        }
    }

    private String columns() throws CataSecurityException
    {
        if (selectedFields == null || selectedFields.isEmpty()) {
            return "*";
        }
        StringBuffer columns = new StringBuffer(key);
        for (Iterator i = selectedFields.iterator(); i.hasNext();) {
            String column = column(i.next());
            if (!column.equals(key)) {
                columns.append(", ").append(column);
            }
        }
        return columns.toString();
    }

    /**
     * Returns the WHERE clause (or "") of the caller's scope and the filters, and adds its
     * values to params.
     */
    private String where(List params) throws CataSecurityException
    {
        List conditions = new ArrayList();
        if (!ellaviaAdmin(getCaller().getPersonKey())) {
            if (orgColumn == null) {
                throw new CataInsufficientPrivilegeException(getCaller().getLogin()
                    + " may not browse " + table);
            }
            conditions.add(orgColumn + " = ?");
            params.add(getCaller().getOrgKey().getId());
        }
        for (Iterator i = filters().iterator(); i.hasNext();) {
            StringBuffer condition = new StringBuffer();
            condition((BrowserFilter)i.next(), condition, params);
            conditions.add(condition);
        }
        return conditions.isEmpty() ? "" : " WHERE " + join(conditions, " AND ");
    }

    private void condition(BrowserFilter f, StringBuffer sql, List params)
        throws CataSecurityException
    {
        sql.append(f.isNot() ? "NOT (" : "(");
        if (f.hasChildren()) {
            condition(f.getLeftChild(), sql, params);
            sql.append(f.getLogicalOperator() == BrowserFilter.OR ? " OR " : " AND ");
            condition(f.getRightChild(), sql, params);
        } else {
            int op = f.getComparisonOperator();
            if (op < BrowserFilter.EQ || op > BrowserFilter.NE) {
                throw new CataInvalidDataException("Unknown comparison operator " + op);
            }
            sql.append(column(f.getFieldName()));
            if (f.getFieldValue().getValue() instanceof String
                && (op == BrowserFilter.EQ || op == BrowserFilter.NE)) {
                try {
                    f.getFieldValue().processWildcard();
                } catch (IllegalArgumentException e) {
                    throw new CataInvalidDataException(e.getMessage());
                }
                sql.append(op == BrowserFilter.EQ ? " LIKE" : " NOT LIKE").append(" ? ESCAPE '\\'");
            } else {
                sql.append(OPERATORS[op]);
            }
            params.add(f.getFieldValue().getValue());
        }
        sql.append(")");
    }

    private String orderBy() throws CataSecurityException
    {
        StringBuffer orderBy = new StringBuffer(" ORDER BY ");
        for (int i = 0; sortingOrders != null && i < sortingOrders.size(); i++) {
            Order order = (Order)sortingOrders.get(i);
            orderBy.append(column(order.getName()))
                .append(order.getSortingDirection() == Order.DESCENDING ? " DESC, " : ", ");
        }
        return orderBy.append(key).toString();
    }

    /**
     * Returns the field name as a column, after checking that it is one of the constants.
     */
    private String column(Object name) throws CataInvalidDataException
    {
        if (!fields.contains(name)) {
            throw new CataInvalidDataException("Unknown field " + name + " for " + table);
        }
        return (String)name;
    }
}
