/*
 * Holds one user's profile, contact details, login history, account and organization status, and
 * preferences as a serializable bean whose mostly public fields are mirrored by getters and
 * setters. getAddress and setAddress copy six address fields to and from an Address object.
 * getMiddleInitial derives its result from middleName. toString prints most fields. Several
 * protected fields (creation and modification data, login history, wrong-login count) have getters
 * but no setters here, so only subclasses or code in this package can change them.
 */
package com.ellavia.memsvc;

import com.ellavia.memsvc.util.Address;
import com.ellavia.memsvc.util.PhoneNumber;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;

/**
 * Represents the user entity information for an entity. 
 */

public class User implements Serializable {

    /**
     * Fixed so that serialized User objects stay readable while the class evolves compatibly;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3141065277466866038L;

    /**
     * Integer codes 0 to 3 held as orgStatus; setOrganizationStatus stores any int without
     * checking it against these.
     */
    public static final int ORG_UNKNOWN = 0;

    public static final int ORG_INVITED = 1;

    public static final int ORG_PENDING = 2;

    public static final int ORG_ACTIVE = 3;

    /**
     * Values held in status through setAccountStatus, which stores any string unchecked;
     * PASSWORD_EXPIRED contains a space, so compare with equals against the constant rather than a
     * hand-typed literal.
     */
    public static final String ACTIVE = "ACTIVE";

    public static final String INACTIVE = "INACTIVE";

    public static final String PASSWORD_EXPIRED = "PASSWORD EXPIRED";

    public static final String LOCKED = "LOCKED";

    /**
     * Codes 0 to 3 here and 100 and 101 further down share the int userStatus; setUserStatus
     * accepts any int, so a value outside these six is stored as is.
     */
    public static final int USR_REGISTERED = 0;

    public static final int USR_PENDING = 1;

    public static final int USR_INACTIVE = 2;

    public static final int USR_RESERVED = 3;

    // User account states
    public static final int USR_ACTIVE = 100;

    public static final int USR_WARNING = 101;

    /**
     * Set only by the PersonKey constructor and never changed afterwards; it stays null for
     * objects built with the no-argument constructor, and toString prints it through getPersonKey.
     */
    private PersonKey key;
    /**
     * No setter in this class, so getPrincipal returns null unless a subclass or same-package code
     * assigns it.
     */
    protected CataPrincipal principal;
    
    public Date expirationDate;
    
    public String address1;

    public String address2;

    public PhoneNumber cellPhone;

    public String city;

    public String company;

    public String country;

    protected Date createdDate;

    protected String createdBy;

    protected String currencyCode;

    public String dateFormat;

    public String description;

    public String email;

    public PhoneNumber fax;

    /**
     * Starts at 480 for every new instance, while idleTimeout starts at 15; neither has an
     * accessor, so callers read or write the fields directly, and toString reports both.
     */
    public int generalTimeout = 480;

    public int idleTimeout = 15;

    protected Date lastSuccessLoginDate;

    protected Date lastUnsuccessLoginDate;

    protected String lastSuccessLoginFrom;

    protected String lastUnsuccessLoginFrom;

    public String locale;

    protected Date modifiedDate;

    protected String modifiedBy;

    protected int numberOfWrongLogins;
    
    protected String numericCode;

    public PhoneNumber pager;

    /**
     * Stored exactly as passed to setPassword; toString leaves this field and pwdAlgorithm out,
     * while passwordHint is included.
     */
    public String password;

    public String pwdAlgorithm;
    
    public String firstName;

    public String lastName;
    
    /**
     * setMiddleInitial writes this field, but getMiddleInitial reads middleName instead, so a
     * value stored here is visible only through direct field access.
     */
    public char middleInitial = 0;

    public String typeCode;

    public PhoneNumber phone;

    public Date pwdExpirationDate;

    /**
     * Starts at 0, like the unset pwdExpirationDate, and has no accessor here.
     */
    public int pwdExpirationInterval = 0;

    public String state;

    public String status; // account status

    public String timeZone;

    public String login;

    public String zip;

    public String language;

    public String jobType;

    public String companyType;

    public String greeting;

    /**
     * Defaults to true, as does wantsUpdateNews, so a newly built User is subscribed unless a
     * setter turns it off; isNewsletter1Subscriber defaults to false.
     */
    public boolean isNewsletterSubscriber = true; // by default, subscribe

    public boolean wantsUpdateNews = true; // by default want to receive news

    public String org;

    public String offerCode;

    public String challenge;

    public String response;

    public boolean isPublic = false;

    /**
     * Raw HashMap; the setter stores the caller's reference and the getter hands back that same
     * map, so changes made through either side are seen by the other.
     */
    public HashMap challengeResponseMap;

    public int orgStatus;

    public int userStatus;

    public String accountNumber;

    public boolean isNewsletter1Subscriber;

    /**
     * Its setter is protected, so outside classes can read the hint through getPasswordHint but
     * cannot set it unless they share the package or subclass User.
     */
    private String passwordHint;

    private String developmentType;

    private String title;

    private String middleName;

    public User() {
    }

    /**
     * Runs the empty constructor first, then fixes the key that getPersonKey returns for the life
     * of the object.
     */
    public User(PersonKey key) {
        this();
        this.key = key;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountStatus() {
        return status;
    }

    /**
     * Builds a fresh Address on each call, so editing the returned object does not change this
     * User until it is passed back to setAddress.
     */
    public Address getAddress() {
        Address addr = new Address();

        addr.setAddress1(address1);
        addr.setAddress2(address2);
        addr.setCity(city);
        addr.setState(state);
        addr.setCountry(country);
        addr.setZip(zip);
        return addr;
    }

    public HashMap getChallengeResponseMap() {
        return challengeResponseMap;
    }

    public String getCompanyName() {
        return company;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDevelopmentType() {
        return developmentType;
    }

    public String getEmail() {
        return email;
    }

    public Date getExpirationDate() {
		return expirationDate;
	}

	public PhoneNumber getFax() {
        return fax;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getJobType() {
        return jobType;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastName() {
        return lastName;
    }

    public Date getLastSuccessLoginDate() {
        return lastSuccessLoginDate;
    }

    public String getLastSuccessLoginFrom() {
        return lastSuccessLoginFrom;
    }

    public Date getLastUnsuccessLoginDate() {
        return lastUnsuccessLoginDate;
    }

    public String getLastUnsuccessLoginFrom() {
        return lastUnsuccessLoginFrom;
    }

    public String getLocale() {
        return locale;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Takes the first character of middleName, for example "Anne" gives 'A'; a null or empty
     * middleName gives char 0, the same value the middleInitial field starts with.
     */
    public char getMiddleInitial() {
        if (middleName != null && middleName.length() > 0) {
            return middleName.charAt(0);
        } else {
            return 0;
        }
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public int getNumberOfWrongLogins() {
        return numberOfWrongLogins;
    }

    public String getOfferCode() {
        return offerCode;
    }

    /**
     * Reads the org field; the organization name and the company name (company) are separate
     * fields with separate setters.
     */
    public String getOrganizationName() {
        return org;
    }

    public int getOrganizationStatus() {
        return orgStatus;
    }

    public PhoneNumber getPager() {
        return pager;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public PersonKey getPersonKey() {
        return key;
    }

    public PhoneNumber getPhone() {
        return phone;
    }

    public CataPrincipal getPrincipal() {
        return principal;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeCode() {
    	return typeCode;
    }
    
    public int getUserStatus() {
        return userStatus;
    }

    public boolean isNewsletter1Subscriber() {
        return isNewsletter1Subscriber;
    }

    public boolean isNewsletterSubscriber() {
        return isNewsletterSubscriber;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setAccountNumber(String acctNum) {
        accountNumber = acctNum;
    }

    /**
     * Writes the same status field that toString prints as status; no check against ACTIVE,
     * INACTIVE, PASSWORD_EXPIRED or LOCKED is made.
     */
    public void setAccountStatus(String status) {
        this.status = status;
    }

    /**
     * Overwrites all six address fields, copying nulls from the Address as well, so a partly
     * filled Address clears the missing parts; a null argument throws NullPointerException on the
     * first getter call.
     */
    public void setAddress(Address addr) {
        address1 = addr.getAddress1();
        address2 = addr.getAddress2();
        city = addr.getCity();
        state = addr.getState();
        country = addr.getCountry();
        zip = addr.getZip();
    }

    public void setChallengeResponseMap(HashMap map) {
        challengeResponseMap = map;
    }

    public void setCompanyName(String companyName) {
        company = companyName;
    }

    public void setCompanyType(String type) {
        companyType = type;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setDevelopmentType(String devType) {
        developmentType = devType;
    }

    /**
     * Set the e-mail attribute of this User.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationDate(Date date) {
		expirationDate = date;
	}

    public void setFax(PhoneNumber phoneNumber) {
        fax = phoneNumber;
    }

    public void setFirstName(String name) {
        firstName = name;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setJobType(String type) {
        jobType = type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastName(String name) {
        lastName = name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMiddleInitial(char c) {
        middleInitial = c;
    }

    public void setMiddleName(String name) {
        middleName = name;
    }

    public void setNewsletter1Subscriber(boolean b) {
        isNewsletter1Subscriber = b;
    }

    /**
     * Set the isNewsletterSubscriber attribute of this User.
     */
    public void setNewsletterSubscriber(boolean b) {
        isNewsletterSubscriber = b;
    }

    public void setOfferCode(String code) {
        offerCode = code;
    }

    public void setOrganizationName(String orgName) {
        org = orgName;
    }

    public void setOrganizationStatus(int status) {
        orgStatus = status;
    }

    public void setPager(PhoneNumber phoneNum) {
        pager = phoneNum;
    }

    public void setPassword(String passwd) {
        password = passwd;
    }

    /**
     * Protected, unlike the other setters, which limits who can change the hint.
     */
    protected void setPasswordHint(String hint) {
        passwordHint = hint;
    }

    public void setPhone(PhoneNumber phone) {
        this.phone = phone;
    }

    public void setPublic(boolean b) {
        isPublic = b;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setUserStatus(int status) {
        userStatus = status;
    }

    public void setWantsUpdateNews(boolean b) {
        wantsUpdateNews = b;
    }

    /**
     * Starts from the runtime class name, so subclasses print under their own name; null fields
     * and objects such as phone, key and principal appear as the text null, while non-null objects
     * are printed through their own toString.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer(this.getClass().getName());

        // The output skips password, pwdAlgorithm, challenge, response, pwdExpirationDate,
        // pwdExpirationInterval, locale, dateFormat and middleInitial, but includes passwordHint
        // and the whole challengeResponseMap.
        strBuf.append("(").append("address1=").append(address1).append(
                ", address2=").append(address2).append(", city=").append(city)
                .append(", country=").append(country).append(", createdBy=")
                .append(createdBy).append(", createdDate=").append(createdDate)
                .append(", currencyCode=").append(currencyCode).append(
                        ", description=").append(description).append(
                        ", email=").append(email).append(", firstName=").append(
                        firstName).append(", generalTimeout=").append(
                        generalTimeout).append(", idleTimeout=").append(
                        idleTimeout).append(", lastName=").append(lastName)
                .append(", lastSuccessLoginDate=").append(
                        lastSuccessLoginDate).append(", lastSuccessLoginFrom=")
                .append(lastSuccessLoginFrom).append(
                        ", lastUnsuccessLoginDate=").append(
                        lastUnsuccessLoginDate).append(
                        ", lastUnsuccessLoginFrom=").append(
                        lastUnsuccessLoginFrom).append(", login=")
                .append(login).append(", middleName=").append(middleName)
                .append(", modifiedBy=").append(modifiedBy).append(
                        ", modifiedDate=").append(modifiedDate).append(
                        ", numericCode=").append(numericCode).append(
                        ", phone=").append(phone).append(", state=").append(
                        state).append(", status=").append(status).append(
                        ", timeZone=").append(timeZone).append(", zip=").append(
                        zip).append(", company=").append(company).append(
                        ", expirationDate=").append(expirationDate).append(
                        ", cellPhone=").append(cellPhone).append(", fax=")
                .append(fax).append(", numberOfWrongLogins=").append(
                        numberOfWrongLogins).append(", pager=").append(pager)
                .append(", language=").append(language).append(", jobType=")
                .append(jobType).append(", companyType=").append(companyType)
                .append(", greeting=").append(greeting).append(
                        ", isNewsletterSubscriber=").append(
                        isNewsletterSubscriber).append(
                        ", isNewsletter1Subscriber=").append(
                        isNewsletter1Subscriber).append(", wantsUpdateNews=")
                .append(wantsUpdateNews).append(", org=").append(org).append(
                        ", offerCode=").append(offerCode).append(
                        ", personKey=").append(getPersonKey()).append(
                        ", isPublic=").append(isPublic).append(", typeCode=").append(typeCode).append(
                        ", userStatus=").append(userStatus).append(
                        ", orgStatus=").append(orgStatus).append(
                        ", accountNumber=").append(accountNumber).append(
                        ", challengeResponseMap=").append(
                        challengeResponseMap).append(", passwordHint=").append(
                        passwordHint).append(", developmentType=").append(
                        developmentType).append(", title=").append(title)
                .append(", principal=").append(principal).append(")");
        return strBuf.toString();
    }

    /**
     * Named without the usual get or is prefix, unlike the other boolean readers, so callers must
     * use this exact name to read the flag set by setWantsUpdateNews.
     */
    public boolean wantsUpdateNews() {
        return wantsUpdateNews;
    }
}
