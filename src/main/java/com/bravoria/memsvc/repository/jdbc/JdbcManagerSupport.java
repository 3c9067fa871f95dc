package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.MemsvcDataAccessException;
import com.bravoria.memsvc.repository.MemsvcDuplicateException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.MemsvcInvalidDataException;
import com.bravoria.memsvc.repository.PhoneNumber;
import com.ellavia.memsvc.util.Address;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the three JDBC managers share: connections and statements, the translation of
 * SQLException, the resolution of an "id or name" argument, and the mapping between an attribute
 * map and the columns of the manager's table. The generic create, update, delete and
 * getAttributes of the manager interfaces live here.
 * <p>
 * Conventions of all managers: ids are read back as Strings; an unknown person, group or
 * organization gives null from the read methods (getAttributes and the list methods) and false
 * from update and delete. A key that the manager does not map raises
 * MemsvcInvalidAttributeException, and so does a read-only attribute given to create or update
 * and a write-only one (the account PASSWORD) asked for in a read; a value of the wrong type or
 * out of range, a missing required attribute and null for a column that takes none raise
 * MemsvcInvalidDataException; a value that breaks a unique key raises MemsvcDuplicateException.
 * Every write runs in one transaction.
 */
abstract class JdbcManagerSupport
{
    /** Kinds of attribute values and how they are stored. */
    static final int STRING = 0, INTEGER = 1, BOOLEAN = 2, TIMESTAMP = 3, PHONE = 4, ADDRESS = 5,
        CHALLENGE = 6, PASSWORD = 7, ID = 8, ORGANIZATION = 9, LIST = 10;

    /** SQLSTATE of a NOT NULL violation. */
    private static final String NOT_NULL_VIOLATION = "23502";
    /** SQLSTATE of a unique key violation. */
    private static final String UNIQUE_VIOLATION = "23505";

    static final Table USERS = new Table("memsvc_users", "person_id", "cata_user_login");
    static final Table GROUPS = new Table("memsvc_groups", "group_id", "group_name");
    static final Table ORGANIZATIONS = new Table("memsvc_organizations", "org_id", "org_name");
    static final Table RESOURCES = new Table("memsvc_resources", "resource_id", "resource_name");

    /** The table of this manager. */
    final Table table;

    private final List columns = new ArrayList();

    private final Object[] required;

    /**
     * @param table the table of the manager
     * @param required the attributes that create needs
     */
    JdbcManagerSupport(Table table, Object[] required)
    {
        this.table = table;
        this.required = required;
    }

    /** Maps an attribute to a column of the table. */
    void map(Object attribute, int kind, String column)
    {
        map(attribute, kind, new String[] {column});
    }

    /** Maps an attribute to columns of the table. */
    void map(Object attribute, int kind, String[] names)
    {
        columns.add(new Column(attribute, kind, names, Integer.MIN_VALUE, Integer.MAX_VALUE));
    }

    /** Maps an INTEGER attribute that takes values from min to max to a column. */
    void mapInteger(Object attribute, String column, int min, int max)
    {
        columns.add(new Column(attribute, INTEGER, new String[] {column}, min, max));
    }

    /**
     * Deletes the rows of this manager's table that match condition (one parameter, value),
     * with what refers to them.
     */
    abstract void deleteWhere(Connection con, String condition, BigDecimal value)
        throws SQLException;

    /** Reads a LIST attribute of the row with that id; the default knows none. */
    Object readList(Connection con, BigDecimal id, Object attribute) throws SQLException
    {
        return null;
    }

    /** Writes a LIST attribute of the row with that id; by default they are read only. */
    void writeList(Connection con, BigDecimal id, Object attribute, Object value)
        throws SQLException, MemsvcInvalidAttributeException, MemsvcInvalidDataException
    {
        throw new MemsvcInvalidAttributeException("The attribute " + columnName(attribute)
            + " is read only");
    }

    /**
     * Creates a row from an attribute map.
     */
    public void create(Map attributes)
        throws MemsvcInvalidAttributeException, MemsvcInvalidDataException,
        MemsvcDuplicateException, MemsvcDataAccessException
    {
        for (int i = 0; i < required.length; i++) {
            if (attributes == null || attributes.get(required[i]) == null) {
                throw new MemsvcInvalidDataException("The attribute " + columnName(required[i])
                    + " is required");
            }
        }
        Connection con = open();
        try {
            write(con, null, attributes);
            con.commit();
        } catch (SQLException e) {
            throw failure("Could not create a row of " + table.name, e);
        } finally {
            close(con);
        }
    }

    /**
     * Changes the given attributes of the row named by id or name; false when there is none.
     */
    public boolean update(String idOrName, Map attributes)
        throws MemsvcInvalidAttributeException, MemsvcInvalidDataException,
        MemsvcDuplicateException, MemsvcDataAccessException
    {
        Connection con = open();
        try {
            BigDecimal id = resolve(con, table, idOrName);
            if (id == null) {
                return false;
            }
            write(con, id, attributes);
            con.commit();
            return true;
        } catch (SQLException e) {
            throw failure("Could not update " + idOrName, e);
        } finally {
            close(con);
        }
    }

    /**
     * Deletes the row named by id or name with what refers to it; false when there is none.
     */
    public boolean delete(String idOrName) throws MemsvcDataAccessException
    {
        Connection con = open();
        try {
            BigDecimal id = resolve(con, table, idOrName);
            if (id == null) {
                return false;
            }
            deleteWhere(con, table.id + " = ?", id);
            con.commit();
            return true;
        } catch (SQLException e) {
            throw dataAccess("Could not delete " + idOrName, e);
        } finally {
            close(con);
        }
    }

    /**
     * Returns the requested attributes (all readable ones for null or an empty set) of the row
     * named by id or name, or null when there is none.
     */
    public Map getAttributes(String idOrName, Set attributes)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        List rows = list(table, idOrName, table.id + " = ?", attributes);
        return rows == null ? null : (Map)rows.get(0);
    }

    /**
     * Returns the requested attributes of the rows of this manager's table that match condition,
     * whose one parameter is the id of the owner named by ownerIdOrName in the owner table; null
     * when there is no such owner.
     */
    List list(Table owner, String ownerIdOrName, String condition, Set attributes)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        List selected = select(attributes);
        Connection con = open();
        try {
            BigDecimal id = resolve(con, owner, ownerIdOrName);
            if (id == null) {
                return null;
            }
            List rows = new ArrayList();
            PreparedStatement ps = prepare(con, "SELECT * FROM " + table.name + " WHERE "
                + condition + " ORDER BY " + table.id, new Object[] {id});
            try {
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    rows.add(read(con, rs, selected));
                }
            } finally {
                ps.close();
            }
            return rows;
        } catch (SQLException e) {
            throw dataAccess("Could not read " + table.name + " of " + ownerIdOrName, e);
        } finally {
            close(con);
        }
    }

    private List select(Set attributes) throws MemsvcInvalidAttributeException
    {
        List selected = new ArrayList();
        if (attributes == null || attributes.isEmpty()) {
            for (Iterator it = columns.iterator(); it.hasNext();) {
                Column column = (Column)it.next();
                if (column.kind != PASSWORD) {
                    selected.add(column);
                }
            }
            return selected;
        }
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            Column column = column(it.next());
            if (column.kind == PASSWORD) {
                throw new MemsvcInvalidAttributeException("The attribute " + column.names[0]
                    + " cannot be read");
            }
            selected.add(column);
        }
        return selected;
    }

    private Map read(Connection con, ResultSet rs, List selected) throws SQLException
    {
        BigDecimal id = rs.getBigDecimal(table.id);
        Map row = new HashMap();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Column column = (Column)it.next();
            String name = column.names[0];
            Object value;
            switch (column.kind) {
            case INTEGER:
                value = Integer.valueOf(rs.getInt(name));
                break;
            case BOOLEAN:
                value = Boolean.valueOf(rs.getBoolean(name));
                break;
            case TIMESTAMP:
                value = rs.getTimestamp(name);
                break;
            case PHONE:
                value = toPhoneNumber(rs.getString(name));
                break;
            case ADDRESS:
                value = toAddress(rs, column.names);
                break;
            case CHALLENGE:
                value = null;
                if (rs.getString(name) != null) {
                    value = new HashMap();
                    ((Map)value).put(rs.getString(name), rs.getString(column.names[1]));
                }
                break;
            case ID:
            case ORGANIZATION:
                value = rs.getString(name);
                break;
            case LIST:
                value = readList(con, id, column.attribute);
                break;
            default:
                value = rs.getString(name);
            }
            row.put(column.attribute, value);
        }
        return row;
    }

    private static PhoneNumber toPhoneNumber(String stored)
    {
        if (stored == null) {
            return null;
        }
        PhoneNumber phone = new PhoneNumber();
        int ext = stored.lastIndexOf(" x");
        if (ext < 0) {
            phone.setNumber(stored);
        } else {
            phone.setNumber(stored.substring(0, ext));
            phone.setExtension(stored.substring(ext + 2));
        }
        return phone;
    }

    private static Address toAddress(ResultSet rs, String[] names) throws SQLException
    {
        String[] parts = new String[names.length];
        boolean empty = true;
        for (int i = 0; i < names.length; i++) {
            parts[i] = rs.getString(names[i]);
            empty = empty && parts[i] == null;
        }
        if (empty) {
            return null;
        }
        Address address = new Address();
        address.setAddress1(parts[0]);
        address.setAddress2(parts[1]);
        address.setCity(parts[2]);
        address.setState(parts[3]);
        address.setZip(parts[4]);
        address.setCountry(parts[5]);
        return address;
    }

    /**
     * Inserts a row (id null) or updates the row with that id from an attribute map; returns
     * the id.
     */
    private BigDecimal write(Connection con, BigDecimal id, Map attributes)
        throws SQLException, MemsvcInvalidAttributeException, MemsvcInvalidDataException
    {
        List names = new ArrayList();
        List values = new ArrayList();
        Map lists = new HashMap();
        if (attributes == null) {
            attributes = Collections.EMPTY_MAP;
        }
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            Column column = column(entry.getKey());
            if (column.kind == ID) {
                throw new MemsvcInvalidAttributeException("The attribute " + column.names[0]
                    + " is read only");
            } else if (column.kind == LIST) {
                lists.put(column.attribute, entry.getValue());
            } else {
                bind(con, column, entry.getValue(), names, values);
            }
        }
        if (id == null) {
            StringBuffer sql = new StringBuffer("INSERT INTO ").append(table.name).append(" (");
            StringBuffer params = new StringBuffer();
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i));
                params.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(params).append(")");
            PreparedStatement ps = con.prepareStatement(sql.toString(),
                Statement.RETURN_GENERATED_KEYS);
            try {
                setParameters(ps, values.toArray());
                ps.executeUpdate();
                ResultSet keys = ps.getGeneratedKeys();
                keys.next();
                id = keys.getBigDecimal(1);
            } finally {
                ps.close();
            }
        } else if (!names.isEmpty()) {
            StringBuffer sql = new StringBuffer("UPDATE ").append(table.name).append(" SET ");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
            }
            sql.append(" WHERE ").append(table.id).append(" = ?");
            values.add(id);
            execute(con, sql.toString(), values.toArray());
        }
        for (Iterator it = lists.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            writeList(con, id, entry.getKey(), entry.getValue());
        }
        return id;
    }

    /**
     * Checks an attribute value and adds its columns and their values to names and values.
     */
    private void bind(Connection con, Column column, Object value, List names, List values)
        throws SQLException, MemsvcInvalidDataException
    {
        String name = column.names[0];
        Object stored = value;
        switch (column.kind) {
        case INTEGER:
            checkType(name, value, Integer.class);
            if (value == null || ((Integer)value).intValue() < column.min
                || ((Integer)value).intValue() > column.max) {
                throw new MemsvcInvalidDataException("The value of " + name + " must be from "
                    + column.min + " to " + column.max);
            }
            break;
        case BOOLEAN:
            checkType(name, value, Boolean.class);
            break;
        case TIMESTAMP:
            checkType(name, value, java.util.Date.class);
            stored = value == null ? null : new Timestamp(((java.util.Date)value).getTime());
            break;
        case PHONE:
            checkType(name, value, PhoneNumber.class);
            if (value != null && ((PhoneNumber)value).getNumber() == null) {
                throw new MemsvcInvalidDataException("The phone number of " + name + " is null");
            }
            stored = value == null ? null : value.toString();
            break;
        case ADDRESS:
            checkType(name, value, Address.class);
            Address address = value == null ? new Address() : (Address)value;
            values.add(address.getAddress1());
            values.add(address.getAddress2());
            values.add(address.getCity());
            values.add(address.getState());
            values.add(address.getZip());
            values.add(address.getCountry());
            for (int i = 0; i < column.names.length; i++) {
                names.add(column.names[i]);
            }
            return;
        case CHALLENGE:
            checkType(name, value, Map.class);
            Map challenge = value == null ? new HashMap() : (Map)value;
            if (challenge.size() > 1) {
                throw new MemsvcInvalidDataException("A challenge-response map holds one entry");
            }
            Map.Entry entry = challenge.isEmpty() ? null
                : (Map.Entry)challenge.entrySet().iterator().next();
            names.add(name);
            values.add(entry == null ? null : checkType(name, entry.getKey(), String.class));
            stored = entry == null ? null : checkType(name, entry.getValue(), String.class);
            name = column.names[1];
            break;
        case PASSWORD:
            if (value == null) {
                throw new MemsvcInvalidDataException("The password must not be null");
            }
            stored = JdbcSettings.digest((String)checkType(name, value, String.class));
            break;
        case ORGANIZATION:
            stored = resolve(con, ORGANIZATIONS, checkIdOrName(name, value));
            if (stored == null) {
                throw new MemsvcInvalidDataException("No organization " + value);
            }
            break;
        default:
            checkType(name, value, String.class);
        }
        names.add(name);
        values.add(stored);
    }

    /** Returns value when it is null or of that type; throws MemsvcInvalidDataException else. */
    static Object checkType(String name, Object value, Class type)
        throws MemsvcInvalidDataException
    {
        if (value != null && !type.isInstance(value)) {
            throw new MemsvcInvalidDataException("The value of " + name + " must be a "
                + type.getName() + ", not a " + value.getClass().getName());
        }
        return value;
    }

    /** Returns value when it is a String or a BigDecimal; throws MemsvcInvalidDataException. */
    static Object checkIdOrName(String name, Object value) throws MemsvcInvalidDataException
    {
        if (!(value instanceof String || value instanceof BigDecimal)) {
            throw new MemsvcInvalidDataException("The value of " + name + " must be an id or a "
                + "name String or a BigDecimal id, not " + value);
        }
        return value;
    }

    private Column column(Object attribute) throws MemsvcInvalidAttributeException
    {
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column)it.next();
            if (column.attribute.equals(attribute)) {
                return column;
            }
        }
        throw new MemsvcInvalidAttributeException("Not an attribute of " + table.name + ": "
            + attribute);
    }

    private String columnName(Object attribute)
    {
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column)it.next();
            if (column.attribute.equals(attribute)) {
                return column.names[0];
            }
        }
        return String.valueOf(attribute);
    }

    /**
     * Returns the id of the row of the table named by value: for a String the lowest id of the
     * rows with that name, else, when it is all digits, the id itself if it exists; for a
     * BigDecimal the id if it exists. Null when there is no such row.
     */
    static BigDecimal resolve(Connection con, Table table, Object value) throws SQLException
    {
        return resolve(con, table, value, null, null);
    }

    /**
     * Like resolve(con, table, value), looking only at the rows whose scopeColumn holds scope.
     */
    static BigDecimal resolve(Connection con, Table table, Object value, String scopeColumn,
        BigDecimal scope) throws SQLException
    {
        String scopeCondition = scopeColumn == null ? "" : " AND " + scopeColumn + " = ?";
        Object[] params = scopeColumn == null ? new Object[1] : new Object[] {null, scope};
        String byId = "SELECT " + table.id + " FROM " + table.name + " WHERE " + table.id
            + " = ?" + scopeCondition;
        if (value instanceof BigDecimal) {
            params[0] = value;
            return queryId(con, byId, params);
        }
        if (value == null) {
            return null;
        }
        params[0] = value;
        BigDecimal id = queryId(con, "SELECT MIN(" + table.id + ") FROM " + table.name
            + " WHERE " + table.label + " = ?" + scopeCondition, params);
        if (id == null && value.toString().matches("\\d{1,18}")) {
            params[0] = new BigDecimal(value.toString());
            id = queryId(con, byId, params);
        }
        return id;
    }

    /**
     * Deletes the rows of table that match condition (one parameter, value), after the rows of
     * the dependent tables that refer to them through the table's id column.
     */
    static void deleteRows(Connection con, Table table, String[] dependents, String condition,
        BigDecimal value) throws SQLException
    {
        Object[] params = new Object[] {value};
        for (int i = 0; i < dependents.length; i++) {
            execute(con, "DELETE FROM " + dependents[i] + " WHERE " + table.id + " IN (SELECT "
                + table.id + " FROM " + table.name + " WHERE " + condition + ")", params);
        }
        execute(con, "DELETE FROM " + table.name + " WHERE " + condition, params);
    }

    /** Opens a connection without auto-commit. */
    static Connection open() throws MemsvcDataAccessException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            con.setAutoCommit(false);
            return con;
        } catch (SQLException e) {
            throw dataAccess("Could not connect to the database", e);
        }
    }

    /** Rolls back what was not committed and closes the connection. */
    static void close(Connection con)
    {
        try {
            try {
                con.rollback();
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            // Nothing was left to keep; the failure that matters was thrown already.
        }
    }

    static MemsvcDataAccessException dataAccess(String msg, SQLException e)
    {
        return new MemsvcDataAccessException(msg + ": " + e.getMessage(), e);
    }

    /**
     * Throws MemsvcDuplicateException for a unique key violation and MemsvcInvalidDataException
     * for a NOT NULL violation; returns a MemsvcDataAccessException for any other failure.
     */
    static MemsvcDataAccessException failure(String msg, SQLException e)
        throws MemsvcDuplicateException, MemsvcInvalidDataException
    {
        if (UNIQUE_VIOLATION.equals(e.getSQLState())) {
            throw new MemsvcDuplicateException(msg + ": " + e.getMessage(), e);
        }
        if (NOT_NULL_VIOLATION.equals(e.getSQLState())) {
            throw new MemsvcInvalidDataException(msg + ": " + e.getMessage());
        }
        return dataAccess(msg, e);
    }

    static PreparedStatement prepare(Connection con, String sql, Object[] params)
        throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            setParameters(ps, params);
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    private static void setParameters(PreparedStatement ps, Object[] params) throws SQLException
    {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }

    static int execute(Connection con, String sql, Object[] params) throws SQLException
    {
        PreparedStatement ps = prepare(con, sql, params);
        try {
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** Returns the first column of the first row as a BigDecimal, or null. */
    static BigDecimal queryId(Connection con, String sql, Object[] params) throws SQLException
    {
        List ids = query(con, sql, params, true);
        return ids.isEmpty() ? null : (BigDecimal)ids.get(0);
    }

    /** Returns the first column of every row as Strings. */
    static List queryStrings(Connection con, String sql, Object[] params) throws SQLException
    {
        return query(con, sql, params, false);
    }

    private static List query(Connection con, String sql, Object[] params, boolean decimal)
        throws SQLException
    {
        List values = new ArrayList();
        PreparedStatement ps = prepare(con, sql, params);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                values.add(decimal ? (Object)rs.getBigDecimal(1) : rs.getString(1));
            }
        } finally {
            ps.close();
        }
        return values;
    }

    /**
     * A table: its name, its id column and the column that names a row.
     */
    static final class Table
    {
        final String name;
        final String id;
        final String label;

        Table(String name, String id, String label)
        {
            this.name = name;
            this.id = id;
            this.label = label;
        }
    }

    /**
     * An attribute with its kind and columns.
     */
    private static final class Column
    {
        final Object attribute;
        final int kind;
        final String[] names;
        final int min;
        final int max;

        Column(Object attribute, int kind, String[] names, int min, int max)
        {
            this.attribute = attribute;
            this.kind = kind;
            this.names = names;
            this.min = min;
            this.max = max;
        }
    }
}
