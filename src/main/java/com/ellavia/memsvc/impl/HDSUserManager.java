package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.AccountManager;
import com.bravoria.memsvc.repository.MemsvcException;
import com.bravoria.memsvc.repository.ServiceCredential;
import com.bravoria.memsvc.repository.UserAttribute;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserManager;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.service.PasswordPolicy;
import com.ellavia.memsvc.service.Service;
import com.ellavia.memsvc.service.ServiceException;
import com.ellavia.memsvc.service.ServiceUserManager;
import com.ellavia.memsvc.util.PhoneNumber;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

/**
 * User accounts, passwords, back-end user stores, preferences and reference lists, on behalf
 * of the caller's session. Writes need CREATE_USER/DELETE_USER for the user's organization; a
 * user may update, change the password of and manage the services of their own account.
 * Passwords and service credentials go through the repository AccountManager only.
 */
public class HDSUserManager extends HDSManager implements UserManager
{
    private static final long serialVersionUID = -2794146722406617583L;

    /** Characters of generated passwords and codes. */
    static final String CODE_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final PasswordPolicy TEMP_PASSWORD_POLICY = new PasswordPolicy(12, 12,
        CODE_CHARS);

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String USER_SELECT = "SELECT * FROM memsvc_user_view WHERE ";

    /** Columns that only an admin of the organization changes on update. */
    private static final String[] ADMIN_COLUMNS = {"org_id", "disabled", "user_status_id",
        "org_status_id"};

    HDSUserManager(UserSession session)
    {
        super(session);
    }

    /**
     * Makes the user in the named back-end store, with a login of the user's login and the
     * namespace and a password made to the store's policy, and keeps the credential. False
     * when the user already has a credential for that store.
     */
    public boolean addService(PersonKey personKey, String serviceName, String serviceNamespace)
        throws CataInsufficientPrivilegeException, CataNotFoundException, ServiceException,
        CataSecurityException
    {
        HDSPrincipal user = account(personKey);
        checkAccount(user);
        ServiceUserManager store = store(serviceName);
        if (credential(user, serviceName) != null) {
            return false;
        }
        String login = serviceNamespace == null || serviceNamespace.length() == 0
            ? user.getLogin() : user.getLogin() + "@" + serviceNamespace;
        String password = randomPassword(store.getPasswordPolicy());
        try {
            store.createUser(getCaller(), login, password, findUser(personKey));
        } catch (Exception e) {
            throw serviceFailure(serviceName, e);
        }
        try {
            getAccountManager().addService(user.getLogin(),
                new ServiceCredential(serviceName, login, password));
        } catch (MemsvcException e) {
            throw failure("Could not keep the service credential", e);
        }
        return true;
    }

    /**
     * Changes the password when the old one is right (false otherwise); clears the temporary
     * flag.
     */
    public boolean changePassword(String login, String oldPassword, String newPassword)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        checkAccount(account("cata_user_login", login));
        try {
            if (!getAccountManager().authenticate(login, oldPassword)) {
                return false;
            }
        } catch (MemsvcException e) {
            throw failure("Could not check the password", e);
        }
        storePassword(login, newPassword, false);
        return true;
    }

    /**
     * True when the response equals the user's stored response to its challenge.
     */
    public boolean checkChallenge(String login, String challengeResponse)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        HDSPrincipal user = account("cata_user_login", login);
        checkAccount(user);
        Object stored = queryValue("SELECT response FROM memsvc_users WHERE person_id = ?",
            new Object[] {user.getPersonKey().getId()});
        return stored != null && stored.equals(challengeResponse);
    }

    /**
     * Sets a new random temporary password and returns it.
     */
    public String createTempPassword(String login)
        throws CataInsufficientPrivilegeException, com.ellavia.memsvc.CataNotFoundException,
        CataSecurityException
    {
        String password = randomPassword(TEMP_PASSWORD_POLICY);
        setTempPassword(login, password);
        return password;
    }

    /**
     * Creates the account in the named organization (CREATE_USER for it); status ACTIVE unless
     * given.
     */
    public PersonKey createUser(User userEntity)
        throws com.ellavia.memsvc.CataNullFieldException, CataInsufficientPrivilegeException,
        CataDuplicateException, CataInvalidDataException, ServiceException, CataSecurityException
    {
        if (userEntity.getLogin() == null || userEntity.getPassword() == null
            || userEntity.getOrganizationName() == null) {
            throw new CataNullFieldException("The login, password and organization are required");
        }
        OrganizationKey orgKey = organizationKey(userEntity.getOrganizationName());
        checkPrivilege(AuthorizationManager.CREATE_USER, orgKey);
        Map columns = userColumns(userEntity, orgKey);
        columns.put("created_by", getCaller().getLogin());
        return insertUser(columns, userEntity.getPassword());
    }

    public void deleteUser(PersonKey personKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        delete(account(personKey));
    }

    public void deleteUser(String loginName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        delete(account("cata_user_login", loginName));
    }

    /**
     * Returns the user, or null when unknown.
     */
    public User findUser(PersonKey personKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return personKey == null ? null : readUser("person_id", personKey.getId());
    }

    /**
     * Returns the user, or null when unknown.
     */
    public User findUser(String loginName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return loginName == null ? null : readUser("cata_user_login", loginName);
    }

    /**
     * Returns the users found, in the order of the keys; unknown keys are left out.
     */
    public User[] findUsers(PersonKey[] users)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        List found = new ArrayList();
        for (int i = 0; i < users.length; i++) {
            User user = findUser(users[i]);
            if (user != null) {
                found.add(user);
            }
        }
        return (User[])found.toArray(new User[found.size()]);
    }

    public String[] getCompanyTypeList() throws CataSecurityException
    {
        return names("SELECT company_type_name FROM memsvc_company_types ORDER BY 1");
    }

    /**
     * Returns the ISO country codes mapped to their English names, sorted by code.
     */
    public Map getCountries() throws CataSecurityException
    {
        Map countries = new TreeMap();
        String[] codes = Locale.getISOCountries();
        for (int i = 0; i < codes.length; i++) {
            countries.put(codes[i], new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH));
        }
        return countries;
    }

    /**
     * Returns the English country names, sorted.
     */
    public List getCountryList() throws CataSecurityException
    {
        List names = new ArrayList(getCountries().values());
        Collections.sort(names);
        return names;
    }

    public String[] getJobTypeList() throws CataSecurityException
    {
        return names("SELECT job_type_name FROM memsvc_job_types ORDER BY 1");
    }

    /**
     * Returns the caller's preferences of that type as a Set of Map.Entry (name to value).
     */
    public Set getPreferences(String type)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, "SELECT pref_name, pref_value FROM memsvc_preferences "
                    + "WHERE person_id = ? AND pref_type = ?",
                    new Object[] {getCaller().getPersonKey().getId(), type}).executeQuery();
                Set preferences = new HashSet();
                while (rs.next()) {
                    preferences.add(new AbstractMap.SimpleImmutableEntry(rs.getString(1),
                        rs.getString(2)));
                }
                return preferences;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Could not read the preferences", e);
        }
    }

    /**
     * Returns the caller's services.
     */
    public Enumeration getServiceList()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getServiceList(getCaller().getPersonKey());
    }

    /**
     * Returns the services of the user, as service.Service objects named by the store.
     */
    public Enumeration getServiceList(PersonKey personKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        Vector services = new Vector();
        for (Iterator it = credentials(account(personKey)).iterator(); it.hasNext();) {
            services.add(new Service(null, ((ServiceCredential)it.next()).getName(), null));
        }
        return services.elements();
    }

    /**
     * Returns {login, password} of the user in that store, or null.
     */
    public String[] getServiceLoginPasswordPair(PersonKey personKey, String serviceName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        HDSPrincipal user = account(personKey);
        checkAccount(user);
        ServiceCredential cred = credential(user, serviceName);
        return cred == null ? null : new String[] {cred.getLogin(), cred.getPassword()};
    }

    /**
     * Returns the {login, password} pairs of the user by store name.
     */
    public java.util.Hashtable getServiceLoginPasswordPairList(PersonKey personKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        HDSPrincipal user = account(personKey);
        checkAccount(user);
        Hashtable pairs = new Hashtable();
        for (Iterator it = credentials(user).iterator(); it.hasNext();) {
            ServiceCredential cred = (ServiceCredential)it.next();
            pairs.put(cred.getName(), new String[] {cred.getLogin(), cred.getPassword()});
        }
        return pairs;
    }

    public Enumeration getTimeZoneList() throws CataSecurityException
    {
        return new Vector(Arrays.asList(TimeZone.getAvailableIDs())).elements();
    }

    public void removeAllServices(PersonKey personKey)
        throws CataInsufficientPrivilegeException, ServiceException, CataSecurityException
    {
        HDSPrincipal user = account(personKey);
        checkAccount(user);
        removeServices(user, null);
    }

    /**
     * Deletes the user from the named store and drops the credential; false when the user has
     * none for it.
     */
    public boolean removeService(PersonKey personKey, String serviceName)
        throws CataInsufficientPrivilegeException, CataNotFoundException, ServiceException,
        CataSecurityException
    {
        HDSPrincipal user = account(personKey);
        checkAccount(user);
        store(serviceName);
        return removeServices(user, serviceName);
    }

    /**
     * Replaces the caller's preferences of that type with the entries of the map.
     */
    public void setPreferences(String type, Map prefMap)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        BigDecimal id = getCaller().getPersonKey().getId();
        execute("DELETE FROM memsvc_preferences WHERE person_id = ? AND pref_type = ?",
            new Object[] {id, type});
        for (Iterator it = prefMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            execute("INSERT INTO memsvc_preferences (person_id, pref_type, pref_name, pref_value) "
                + "VALUES (?, ?, ?, ?)", new Object[] {id, type, String.valueOf(entry.getKey()),
                entry.getValue() == null ? null : String.valueOf(entry.getValue())});
        }
    }

    /**
     * Sets the password and marks it temporary.
     */
    public void setTempPassword(String login, String tempPassword)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataSecurityException
    {
        checkAccount(account("cata_user_login", login));
        storePassword(login, tempPassword, true);
    }

    /**
     * Updates the stored fields of the user (the password excepted) and hands the change to
     * each back-end store the user has. The account's own user keeps its organization and
     * statuses unless it is an admin of the organization.
     */
    public void updateUser(User userEntity)
        throws CataNullFieldException, CataInsufficientPrivilegeException, CataNotFoundException,
        CataInvalidDataException, CataDuplicateException, ServiceException, CataSecurityException
    {
        HDSPrincipal user = userEntity.getPersonKey() != null ? account(userEntity.getPersonKey())
            : account("cata_user_login", userEntity.getLogin());
        boolean admin = hasPrivilege(getCaller(), AuthorizationManager.CREATE_USER,
            user.getOrgKey());
        if (!admin) {
            checkAccount(user);
        }
        OrganizationKey orgKey = userEntity.getOrganizationName() == null ? user.getOrgKey()
            : organizationKey(userEntity.getOrganizationName());
        if (admin && !orgKey.equals(user.getOrgKey())) {
            checkPrivilege(AuthorizationManager.CREATE_USER, orgKey);
        }
        Map columns = userColumns(userEntity, orgKey);
        for (int i = 0; !admin && i < ADMIN_COLUMNS.length; i++) {
            columns.remove(ADMIN_COLUMNS[i]);
        }
        columns.put("modified_by", getCaller().getLogin());
        columns.put("modified_date", new Timestamp(System.currentTimeMillis()));
        List values = new ArrayList(columns.values());
        values.add(user.getPersonKey().getId());
        execute("UPDATE memsvc_users SET " + join(new ArrayList(columns.keySet()), " = ?, ")
            + " = ? WHERE person_id = ?", values.toArray());
        for (Iterator it = credentials(user).iterator(); it.hasNext();) {
            ServiceCredential cred = (ServiceCredential)it.next();
            try {
                store(cred.getName()).updateUser(getCaller(), cred.getLogin(), userEntity);
            } catch (Exception e) {
                throw serviceFailure(cred.getName(), e);
            }
        }
    }

    /**
     * The memsvc_users columns that a User writes, by name, with their values: the one place
     * where User fields become columns, for insert and update. The account status is left out
     * when the user gives none.
     */
    static Map userColumns(User user, OrganizationKey orgKey) throws CataNullFieldException
    {
        if (user.getLogin() == null) {
            throw new CataNullFieldException("The login is required");
        }
        Map c = new LinkedHashMap();
        c.put("cata_user_login", user.getLogin());
        c.put("org_id", orgKey.getId());
        c.put("first_name", user.getFirstName());
        c.put("last_name", user.getLastName());
        c.put("middle_name", user.getMiddleName() != null || user.middleInitial == 0
            ? user.getMiddleName() : String.valueOf(user.middleInitial));
        c.put("title", user.getTitle());
        c.put("email", user.getEmail());
        if (user.getAccountStatus() != null) {
            c.put("disabled", user.getAccountStatus());
        }
        c.put("user_status_id", new Integer(user.getUserStatus()));
        c.put("org_status_id", new Integer(user.getOrganizationStatus()));
        c.put("language", user.getLanguage());
        c.put("locale", user.getLocale());
        c.put("date_format", user.dateFormat);
        c.put("time_zone_code", user.getTimeZone());
        c.put("job_type_name", user.getJobType());
        c.put("company_type_name", user.getCompanyType());
        c.put("company_name", user.getCompanyName());
        c.put("development_type", user.getDevelopmentType());
        c.put("newsletter_subscriber", Boolean.valueOf(user.isNewsletterSubscriber()));
        c.put("newsletter1_subscriber", Boolean.valueOf(user.isNewsletter1Subscriber()));
        c.put("wants_updatenews", Boolean.valueOf(user.wantsUpdateNews));
        c.put("is_public", Boolean.valueOf(user.isPublic()));
        c.put("addr1", user.address1);
        c.put("addr2", user.address2);
        c.put("city", user.city);
        c.put("state", user.state);
        c.put("zip", user.zip);
        c.put("country", user.country);
        c.put("phone", text(user.getPhone()));
        c.put("fax", text(user.getFax()));
        c.put("pager", text(user.getPager()));
        c.put("cell_phone", text(user.cellPhone));
        c.put("description", user.getDescription());
        c.put("greeting", user.getGreeting());
        c.put("offer_code", user.getOfferCode());
        c.put("account_number", user.getAccountNumber());
        c.put("user_type_code", user.getTypeCode());
        Map.Entry challenge = user.getChallengeResponseMap() == null
            || user.getChallengeResponseMap().isEmpty() ? null
            : (Map.Entry)user.getChallengeResponseMap().entrySet().iterator().next();
        c.put("challenge", challenge == null ? user.challenge : challenge.getKey());
        c.put("response", challenge == null ? user.response : challenge.getValue());
        c.put("password_hint", user.getPasswordHint());
        c.put("pwd_algorithm", user.pwdAlgorithm);
        c.put("pwd_expiration_date", user.pwdExpirationDate);
        c.put("pwd_expiration_interval", new Integer(user.pwdExpirationInterval));
        c.put("expiration_date", user.getExpirationDate());
        c.put("general_timeout", new Integer(user.generalTimeout));
        c.put("idle_timeout", new Integer(user.idleTimeout));
        return c;
    }

    /**
     * Inserts a memsvc_users row of the columns (see userColumns) with no privilege check, then
     * sets the password through the repository when one is given; returns the new key.
     */
    static PersonKey insertUser(Map columns, String password) throws CataSecurityException
    {
        execute("INSERT INTO memsvc_users (" + join(new ArrayList(columns.keySet()), ", ")
            + ") VALUES (" + placeholders(columns.size()) + ")", columns.values().toArray());
        String login = (String)columns.get("cata_user_login");
        if (password != null) {
            storePassword(login, password, false);
        }
        return new PersonKey((BigDecimal)queryValue(
            "SELECT person_id FROM memsvc_users WHERE cata_user_login = ?", new Object[] {login}));
    }

    /**
     * Stores the password through the repository and sets or clears the temporary flag.
     */
    static void storePassword(String login, String password, boolean temporary)
        throws CataSecurityException
    {
        if (password == null) {
            throw new CataNullFieldException("The password is required");
        }
        try {
            AccountManager accounts = getAccountManager();
            if (!accounts.changePassword(login, password)) {
                throw new CataNotFoundException("No user " + login);
            }
            if (temporary) {
                Map flag = new HashMap();
                flag.put(UserAttribute.IS_TMP_PASSWORD, Boolean.TRUE);
                accounts.update(login, flag);
            }
        } catch (MemsvcException e) {
            throw failure("Could not store the password", e);
        }
    }

    /**
     * Returns the key of the named organization; CataInvalidDataException when unknown.
     */
    static OrganizationKey organizationKey(String orgName) throws CataSecurityException
    {
        OrganizationKey orgKey = findOrganizationKey(orgName);
        if (orgKey == null) {
            throw new CataInvalidDataException("No organization " + orgName);
        }
        return orgKey;
    }

    /**
     * Returns the principal of the user whose column equals the value; CataNotFoundException
     * when unknown.
     */
    static HDSPrincipal account(String column, Object value) throws CataSecurityException
    {
        HDSPrincipal user = value == null ? null : findPrincipal(column, value);
        if (user == null) {
            throw new CataNotFoundException("No user " + value);
        }
        return user;
    }

    static HDSPrincipal account(PersonKey personKey) throws CataSecurityException
    {
        return account("person_id", personKey == null ? null : personKey.getId());
    }

    /**
     * Returns a random string of that length from the characters.
     */
    static String randomCode(int length, String chars)
    {
        StringBuffer code = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return code.toString();
    }

    /**
     * Returns a random password whose length and characters follow the policy.
     */
    private static String randomPassword(PasswordPolicy policy)
    {
        int min = Math.max(policy.getMinLength(), 1);
        int max = Math.max(policy.getMaxLength(), min);
        String chars = policy.getAllowedChars() == null || policy.getAllowedChars().length() == 0
            ? CODE_CHARS : policy.getAllowedChars();
        return randomCode(min + RANDOM.nextInt(max - min + 1), chars);
    }

    /**
     * Throws CataInsufficientPrivilegeException unless the caller is the user or holds
     * CREATE_USER for the user's organization.
     */
    private void checkAccount(HDSPrincipal user) throws CataSecurityException
    {
        if (!user.equals(getCaller())) {
            checkPrivilege(AuthorizationManager.CREATE_USER, user.getOrgKey());
        }
    }

    /**
     * Deletes the account (DELETE_USER for its organization) from its back-end stores, then
     * with its memberships, entries, preferences and credentials.
     */
    private void delete(HDSPrincipal user) throws CataSecurityException
    {
        checkPrivilege(AuthorizationManager.DELETE_USER, user.getOrgKey());
        try {
            removeServices(user, null);
            getAccountManager().delete(user.getLogin());
        } catch (ServiceException e) {
            throw new CataSecurityException("Could not remove the user's services", e);
        } catch (MemsvcException e) {
            throw failure("Could not delete the user", e);
        }
    }

    /**
     * Deletes the user from the named store (every store when null) and drops those
     * credentials; false when there was none.
     */
    private boolean removeServices(HDSPrincipal user, String serviceName)
        throws ServiceException, CataSecurityException
    {
        List kept = new ArrayList();
        boolean removed = false;
        for (Iterator it = credentials(user).iterator(); it.hasNext();) {
            ServiceCredential cred = (ServiceCredential)it.next();
            if (serviceName != null && !serviceName.equals(cred.getName())) {
                kept.add(cred);
                continue;
            }
            try {
                store(cred.getName()).deleteUser(getCaller(), cred.getLogin());
            } catch (CataNotFoundException e) {
                // already gone from the store
            } catch (Exception e) {
                throw serviceFailure(cred.getName(), e);
            }
            removed = true;
        }
        if (removed) {
            Map attributes = new HashMap();
            attributes.put(UserAttribute.SERVICE_CREDENTIAL_LIST, kept);
            try {
                getAccountManager().update(user.getLogin(), attributes);
            } catch (MemsvcException e) {
                throw failure("Could not drop the service credentials", e);
            }
        }
        return removed;
    }

    /**
     * Returns the configured back-end store of that name; ServiceException when unknown.
     */
    private static ServiceUserManager store(String serviceName) throws ServiceException
    {
        ServiceUserManager store = serviceName == null ? null
            : MemsvcInitializer.getServiceUserManager(serviceName);
        if (store == null) {
            throw new ServiceException(serviceName, "No back-end user store " + serviceName);
        }
        return store;
    }

    /**
     * Rethrows a CataSecurityException of a store as is; returns any other failure as a
     * ServiceException of that store.
     */
    private static ServiceException serviceFailure(String serviceName, Exception e)
        throws CataSecurityException
    {
        if (e instanceof CataSecurityException) {
            throw (CataSecurityException)e;
        }
        if (e instanceof ServiceException) {
            return (ServiceException)e;
        }
        ServiceException failure = new ServiceException(serviceName, e.toString());
        failure.initCause(e);
        return failure;
    }

    /**
     * Returns the user's service credentials.
     */
    private static List credentials(HDSPrincipal user) throws CataSecurityException
    {
        try {
            List list = getAccountManager().getServiceCredentialList(user.getLogin());
            return list == null ? new ArrayList() : list;
        } catch (MemsvcException e) {
            throw failure("Could not read the service credentials", e);
        }
    }

    private static ServiceCredential credential(HDSPrincipal user, String serviceName)
        throws CataSecurityException
    {
        try {
            return getAccountManager().getServiceCredential(user.getLogin(), serviceName);
        } catch (MemsvcException e) {
            throw failure("Could not read the service credential", e);
        }
    }

    private static User readUser(String column, Object value) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, USER_SELECT + column + " = ?", new Object[] {value})
                    .executeQuery();
                return rs.next() ? new HDSUser(rs) : null;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Could not read the user", e);
        }
    }

    private static String[] names(String sql) throws CataSecurityException
    {
        List names = queryList(sql, null);
        return (String[])names.toArray(new String[names.size()]);
    }

    private static String text(PhoneNumber number)
    {
        return number == null ? null : number.getValue();
    }
}
