/*
 * Serializable data holder for an organization's profile: key, name, contacts, user counts, status
 * and audit fields. Only three setters check their input. Status codes run from PENDING (0) to
 * END_OF_LIFE (3), and setStatus rejects anything outside that range. toString gives a one-line
 * summary.
 */
package com.ellavia.memsvc;

import com.ellavia.memsvc.util.Contact;

import java.io.Serializable;
import java.sql.Date;

public class Organization implements java.io.Serializable {
    /**
     * Fixed so that serialized objects still load after compatible class changes. Changing it
     * makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -3105382783992317673L;

    /**
     * Status codes. setStatus accepts only 0 through END_OF_LIFE, so a new code above 3 would be
     * rejected until that bound changes.
     */
    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int SUSPENDED = 2;
    public static final int END_OF_LIFE = 3;

    private OrganizationKey key;
    private String name;
    private String desc;
    private String repFullName;
    private Contact primaryContact;
    private Contact secondaryContact;
    /**
     * Starts at 0, which is PENDING, until setStatus is called.
     */
    private int status;
    private int invitationExpInterval;
    private int maxUsers;
    private int currUsers;
    /**
     * Starts as null. setPassword refuses null, but nothing else sets the field.
     */
    private String password;
    private String customerNumber;
    private Date createdDate;
    private String createdBy;
    private Date modifiedDate;
    private String modifiedBy;

    // Constructors

    public Organization(OrganizationKey key) {
        // Each constructor sets just one field, and the rest keep their defaults: null, 0, or
        // PENDING for status.
        this.key = key;
    }

    public Organization(String name) {
        // The key stays null for the life of this object, since no setter exists for it.
        this.name = name;
    }

    // Accessors and mutators

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public int getCurrentNumberOfUsers() {
        return currUsers;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getDescription() {
        return desc;
    }

    public int getInvitationExpirationInterval() {
        return invitationExpInterval;
    }

    public OrganizationKey getKey() {
        return key;
    }

    public int getMaxNumberOfUsers() {
        return maxUsers;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public Contact getPrimaryContact() {
        return primaryContact;
    }

    public String getRepFullName() {
        return repFullName;
    }

    public Contact getSecondaryContact() {
        return secondaryContact;
    }

    public int getStatus() {
        return status;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(Date date) {
        createdDate = date;
    }

    public void setCurrentNumberOfUsers(int numOfUsers) {
        currUsers = numOfUsers;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setInvitationExpirationInterval(int interval) {
        invitationExpInterval = interval;
    }

    public void setMaxNumberOfUsers(int newMax) {
        // Zero is allowed and only negatives are rejected. currUsers is not compared with this
        // maximum.
        if (newMax < 0) {
            throw new IllegalArgumentException(
                "max number of users for an organization can not be less " +
                "than 0");
        }
        maxUsers = newMax;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        if (password == null) {
            throw new NullPointerException(
                "password can not be null");
        }
        this.password = password;
    }

    public void setPrimaryContact(Contact pContact) {
        primaryContact = pContact;
    }

    public void setRepFullName(String fullName) {
        repFullName = fullName;
    }

    public void setSecondaryContact(Contact sContact) {
        secondaryContact = sContact;
    }

    public void setStatus(int status) {
        // For example, 3 passes, while 4 or -1 throws IllegalArgumentException.
        if ((status < 0) || (status > END_OF_LIFE)) {
            throw new IllegalArgumentException("Invalid organization status: " +
                status);
        }
        this.status = status;
    }

    // Other methods

    public String toString() {
        // Starts with the runtime class name, so a subclass shows its own name.
        StringBuffer strBuf = new StringBuffer(getClass().getName());
        // Null fields print as "null". createdDate uses toLocaleString, so its text depends on the
        // default locale. password, the invitation interval and the audit fields other than
        // createdDate are not included.
        strBuf.append("(key=").
               append(key).
               append(", name=").
               append(name).
               append(", desc=").
               append(desc).
               append(", primaryContact=").
               append(primaryContact).
               append(", secondaryContact=").
               append(secondaryContact).
               append(", maxUsers=").
               append(maxUsers).
               append(", currUsers=").
               append(currUsers).
               append(", status=").
               append(status).
               append(", createdDate=").
               append(createdDate == null ? null : createdDate.toLocaleString()).
               append(", repFullName=").
               append(repFullName).
               append(", customerNumber=").
               append(customerNumber).
               append(")");

        return strBuf.toString();
    }

}
