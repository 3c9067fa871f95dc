package com.ellavia.memsvc;

import java.io.Serializable;

/**
 * This class represents a Group as defined in this system.
 * Groups are linked to their Organization via the organization
 * key instance.
 */

public class Group implements Serializable {

    /**
     * Changing this value makes previously serialized groups fail to deserialize.
     */
    private static final long serialVersionUID = -1381512943949683484L;

    /** descriptive description concerning this group */
    private String desc;
    
    /** group unique identifier */
    private GroupKey key;

    /** textual name of the group */
    private String name;

    /** type of the group field, if defined */
    private String type;

    /** the organization to which this group is owned */
    private OrganizationKey orgKey;

    /** constructs a group with only its key */
    public Group( GroupKey key ) {
        // Only the key is set. name, orgKey, desc and type stay null.
        this.key = key;
    }

    /**
     * Constructs a group with given fields
     * 
     * @param key groupkey
     * @param orgKey organization key this group is owned by
     * @param name text name of the group
     * @param desc textual description of the group
     */
    public Group( GroupKey key, OrganizationKey orgKey, String name, String desc ) {
        this.key = key;
        this.orgKey = orgKey;
        this.name = name;
        this.desc = desc;
    }

    /**
     * The name-only form leaves key and orgKey null.
     */
    public Group( String name ) {
        this.name = name;
    }

    public String getDescription() {
        return this.desc;
    }

    public GroupKey getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public OrganizationKey getOrgKey() {
        return this.orgKey;
    }

    public String getType() {
        return this.type;
    }

    public void setDescription( String desc ) {
        this.desc = desc;
    }

    public void setName( String name ){
        this.name = name;
    }

    public void setOrgKey( OrganizationKey orgKey ) {
        this.orgKey = orgKey;
    }
    
    /**
     * type can be set only here, because no constructor takes it.
     */
    public void setType( String type ) {
        this.type = type;
    }

    public String toString() {
        // Null fields print as "null", so this is usable on partly filled groups.
        return new StringBuffer(getClass().getName()).append("(")
        .append("key=").append(getKey()).append(",name=").append(this.name)
        .append(",desc=").append(this.desc)
        .append(",type=").append(this.type)
        .append(",orgKey=").append(this.orgKey)
        .append(")").toString();
    }
    
}
