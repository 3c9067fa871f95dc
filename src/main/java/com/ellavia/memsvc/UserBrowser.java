package com.ellavia.memsvc;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * This defines the methods used for getting list of
 * users.
 */
public interface UserBrowser extends ObjectBrowser {

    /** These are mainly used to filter the UserList */

    public static final String LOGIN = "cata_user_login";

    /**
     * Each value is used as a key in the Map passed to setFilter. Changing a value changes the
     * filter key, not only the constant.
     */
    public static final String FIRST_NAME = "first_name";

    public static final String LAST_NAME = "last_name";

    public static final String EMAIL = "email";

    /**
     * The key string is "disabled", not "status". Use this constant rather than a literal when
     * filtering on it.
     */
    public static final String STATUS = "disabled";

    /**
     * USR_STATUS and ORG_STATUS are separate keys, just as User keeps userStatus and orgStatus in
     * separate fields.
     */
    public static final String USR_STATUS = "user_status_id";

    public static final String ORG_STATUS = "org_status_id";

    public static final String ORG_NAME = "org_name";

    public static final String LANGUAGE = "language";

    public static final String JOB_TYPE = "job_type_name";

    public static final String COMPANY_TYPE = "company_type_name";

    public static final String IS_NEWSLETTER_SUBSCRIBER = "newsletter_subscriber";

    public static final String WANTS_UPDATENEWS = "wants_updatenews";

    /**
     * Like TYPE_CODE, this key ends in "_code" while the constant name does not.
     */
    public static final String TIME_ZONE = "time_zone_code";

    // creation time related fields
    public static final String CREATED_DATE = "created_date";

    public static final String CREATED_BY = "created_by";

    // modification time related fields
    public static final String MODIFIED_DATE = "modified_date";

    public static final String MODIFIED_BY = "modified_by";

    public static final String COMPANY = "company_name";

    public static final String ADDRESS1 = "addr1";

    public static final String ADDRESS2 = "addr2";

    public static final String CITY = "city";

    public static final String STATE = "state";

    public static final String ZIP = "zip";

    public static final String COUNTRY = "country";

    public static final String PHONE = "phone";

    public static final String IS_PUBLIC = "is_public";

    public static final String ACCOUNT_NUMBER = "account_number";

    public static final String TYPE_CODE = "user_type_code";
    
    /**
     * This key is distinct from IS_NEWSLETTER_SUBSCRIBER, matching the two independent newsletter
     * flags on User.
     */
    public static final String IS_NEWSLETTER1_SUBSCRIBER = "newsletter1_subscriber";

    /**
     * Returns a list of user filtered by the Map which is set
     * by setFilter.
     *
     * @return a list of user fitered by the Map <code>filter</code>
     * @exception com.ellavia.memsvc.CataInsufficientPrivilegeException
     */
    public List getUserList() throws CataInsufficientPrivilegeException,
            CataSecurityException;

    /**
	 * This methods will set starting date and ending date for creation
	 * time of the object we want to find.
	 * 
     * @param startingDate
     * @param endingDate
     */
    public void setCreationTimeInterval(Date startingDate, Date endingDate);

    /**
     * This methods will set a filter which defines which type of object
     * user wants to find.
     * 
     * @param filter
     */
    public void setFilter(Map filter);

}
