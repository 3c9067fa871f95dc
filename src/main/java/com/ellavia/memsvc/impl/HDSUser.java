/*
 * Builds a User from one row, mostly by assigning the inherited protected fields directly and
 * calling setters for a few. Strings and dates are read through HDSRows, so columns absent from
 * the query stay null. The public constructor wraps the ResultSet in one HDSRows and hands it to
 * the private one, because a local cannot be declared before super() and the wrapper is needed
 * throughout. Phone columns are parsed into PhoneNumber, and a principal is attached only when
 * both org_id and the login column are present.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.util.PhoneNumber;
import com.ellavia.memsvc.util.PhoneNumberFormatException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A user read from a row of memsvc_user_view, with the protected fields of User filled too.
 * Only the columns that the row holds are read.
 */
public class HDSUser extends User
{
    private static final long serialVersionUID = -8123641799265913577L;

    HDSUser(ResultSet rs) throws SQLException
    {
        this(new HDSRows(rs), rs);
    }

    private HDSUser(HDSRows row, ResultSet rs) throws SQLException
    {
        // person_id is read without a presence check, so every query feeding this constructor must
        // select it.
        super(new PersonKey(rs.getBigDecimal("person_id")));
        login = row.getString("cata_user_login");
        org = row.getString("org_name");
        firstName = row.getString("first_name");
        lastName = row.getString("last_name");
        setMiddleName(row.getString("middle_name"));
        setTitle(row.getString("title"));
        email = row.getString("email");
        // The disabled column is kept as a string; HDSUserManager.userColumns writes the same
        // column from getAccountStatus.
        status = row.getString("disabled");
        language = row.getString("language");
        locale = row.getString("locale");
        dateFormat = row.getString("date_format");
        timeZone = row.getString("time_zone_code");
        jobType = row.getString("job_type_name");
        companyType = row.getString("company_type_name");
        company = row.getString("company_name");
        setDevelopmentType(row.getString("development_type"));
        address1 = row.getString("addr1");
        address2 = row.getString("addr2");
        city = row.getString("city");
        state = row.getString("state");
        zip = row.getString("zip");
        country = row.getString("country");
        // Each stored phone text is parsed, and one unparsable value aborts the whole row.
        phone = phone(row.getString("phone"));
        fax = phone(row.getString("fax"));
        pager = phone(row.getString("pager"));
        cellPhone = phone(row.getString("cell_phone"));
        description = row.getString("description");
        greeting = row.getString("greeting");
        offerCode = row.getString("offer_code");
        accountNumber = row.getString("account_number");
        typeCode = row.getString("user_type_code");
        currencyCode = row.getString("currency_code");
        numericCode = row.getString("numeric_code");
        challenge = row.getString("challenge");
        response = row.getString("response");
        setPasswordHint(row.getString("password_hint"));
        pwdAlgorithm = row.getString("pwd_algorithm");
        pwdExpirationDate = row.getDate("pwd_expiration_date");
        expirationDate = row.getDate("expiration_date");
        lastSuccessLoginDate = row.getDate("last_success_login_date");
        lastSuccessLoginFrom = row.getString("last_success_login_from");
        lastUnsuccessLoginDate = row.getDate("last_unsuccess_login_date");
        lastUnsuccessLoginFrom = row.getString("last_unsuccess_login_from");
        createdDate = row.getDate("created_date");
        createdBy = row.getString("created_by");
        modifiedDate = row.getDate("modified_date");
        modifiedBy = row.getString("modified_by");
        // int and boolean fields are assigned only when their column is present, keeping the User
        // defaults otherwise; a present SQL NULL becomes 0 or false.
        if (row.has("user_status_id")) {
            userStatus = rs.getInt("user_status_id");
        }
        if (row.has("org_status_id")) {
            orgStatus = rs.getInt("org_status_id");
        }
        if (row.has("login_retry_count")) {
            numberOfWrongLogins = rs.getInt("login_retry_count");
        }
        if (row.has("pwd_expiration_interval")) {
            pwdExpirationInterval = rs.getInt("pwd_expiration_interval");
        }
        if (row.has("general_timeout")) {
            generalTimeout = rs.getInt("general_timeout");
        }
        if (row.has("idle_timeout")) {
            idleTimeout = rs.getInt("idle_timeout");
        }
        if (row.has("newsletter_subscriber")) {
            isNewsletterSubscriber = rs.getBoolean("newsletter_subscriber");
        }
        if (row.has("newsletter1_subscriber")) {
            isNewsletter1Subscriber = rs.getBoolean("newsletter1_subscriber");
        }
        if (row.has("wants_updatenews")) {
            wantsUpdateNews = rs.getBoolean("wants_updatenews");
        }
        if (row.has("is_public")) {
            isPublic = rs.getBoolean("is_public");
        }
        // The principal needs both the organization key and the login, so it is left unassigned
        // unless both columns are selected; its person key is the one passed to super.
        if (row.has("org_id") && row.has("cata_user_login")) {
            principal = new HDSPrincipal(getPersonKey(), new OrganizationKey(rs.getBigDecimal("org_id")),
                login, firstName, lastName);
        }
    }

    private static PhoneNumber phone(String number)
    {
        try {
            // A null column stays null instead of being parsed.
            return number == null ? null : new PhoneNumber(number);
        } catch (PhoneNumberFormatException e) {
            // The checked format exception is wrapped in an unchecked one, with the bad value in
            // the message and the original as cause, because the constructor declares only
            // SQLException.
            throw new IllegalStateException("Stored phone number " + number + " is not valid", e);
        }
    }
}
