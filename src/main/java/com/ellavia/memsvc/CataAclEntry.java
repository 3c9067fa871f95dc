package com.ellavia.memsvc;

import java.io.Serializable;

/**
 * The <Code>CataAclEntry</code> class implements an ACL entry in a given ACL.
 * This ACL entry captures the essentials of the entry in the ACL which includes
 * the user id, group id, privileges and status fields.
 */
public class CataAclEntry implements Serializable {

    /**
     * Changing this value makes previously serialized entries fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7897679872204000834L;

    /** type of the entry that indicates a grant */
    public static final int GRANT = 1;

    /** type of the entry that indicates that this entry denies something */
    public static final int DENY  = 0;
    
    /** resource key owner of this ACL entry */
    private ResourceKey resKey;

    /** group definition */
    private GroupKey groupKey;

    /** person unique principal */
    private PersonKey  personKey;

    /** comma-separated privilege codes */
    private String privileges;

    /** Active, pending, etc */
    private String status;

    /** Default as normal grant */
    private int type = GRANT;

    /**
     * Constructs an ACL entry with a group id, user id, privilege string and status
     * @param groupKey group key of the ACL
     * @param userKey user key of the ACL, can be NULL
     * @param privileges combined privilege commands
     * @param status state of the ACL
     */
    public CataAclEntry(GroupKey groupKey, PersonKey userKey, String privileges, String status) {
        // This constructor leaves resKey null and type at GRANT.
        this.groupKey = groupKey;
        this.personKey = userKey;
        this.privileges = privileges;
        this.status = status;
    }

    /**
     * Full form. type is meant to be GRANT (1) or DENY (0), but any int is stored as given.
     */
    public CataAclEntry(ResourceKey resKey, GroupKey groupKey, PersonKey userKey, String privileges, String status,
            int type) {
        this.resKey = resKey;
        this.groupKey = groupKey;
        this.personKey = userKey;
        this.privileges = privileges;
        this.status = status;
        this.type = type;
    }

    /** Retrieves the group field on the affected entries */
    public GroupKey getGroupKey() {
        return this.groupKey;
    }

    /** Retrieves the user field on the affected enties */
    public PersonKey getPersonKey() {
        return this.personKey;
    }

    /** Retrieves the comma-separated privileges */
    public String getPrivileges() {
        return this.privileges;
    }

    /**
     * Returns null for entries built with the four-argument constructor.
     */
    public ResourceKey getResourceKey() {
        return this.resKey;
    }

    public String getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Debugging routine to print the Acl's content for out
     */
    public void printMe() {
        // groupKey must be non-null here, or this line throws NullPointerException. personKey may
        // be null for a group ACL.
        System.out.println("Group key: " + this.groupKey.getId());
        if ( this.personKey != null )
            System.out.println("User ID: " + this.personKey.getId());
        else System.out.println("User ID: null ( group acl )");
        System.out.println("Privileges: " + this.privileges);
        System.out.println("Status: " + this.status);
    }

    /**
     * Sets the privilege
     * @param priv comma separated priviilege codes
     */
    public void setPrivileges( String priv ) {
        this.privileges = priv;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null fields print as "null" because StringBuffer.append(Object) accepts null. Unlike
     * printMe, this method never dereferences a field.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName()).append("(")
            .append("resKey=").append(this.resKey)
            .append(",groupKey=").append(this.groupKey)
            .append(",personKey=").append(this.personKey)
            .append(",privileges=").append(this.privileges)
            .append(",status=").append(this.status)
            .append(",type=").append(this.type).append(")");
        return buf.toString();
    }
    
}
