/*
 * Serializable description of a resource owned by an organization and optionally placed under a
 * parent resource. It carries a type, an infrastructure service name and id, and an enabled flag.
 * Each constructor fills a different subset of the identifying fields. Key, parent key and
 * organization key have no setters, so they are fixed at construction.
 */
package com.ellavia.memsvc;

import java.io.Serializable;

public class Resource implements java.io.Serializable {
    private static final long serialVersionUID = -8307556953862218559L;

    private OrganizationKey orgKey;
    private String desc;
    private String name;
    private String type;
    private ResourceKey key;
    private ResourceKey parentKey;
    private String infraSvcName;
    private String infraSvcId;
    /**
     * New resources start enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;

    // Constructors

    public Resource(OrganizationKey orgKey, String name) {
	// The key and parent key stay null, because this form cannot receive them later.
	this.orgKey = orgKey;
	this.name = name;
    }

    public Resource(ResourceKey key) {
	// Only the key is set, while name and organization key stay null until the name is set.
	this.key = key;
    }

    public Resource(ResourceKey parentKey, ResourceKey key,
	OrganizationKey orgKey, String name) {
	this.parentKey = parentKey;
	this.key = key;
	this.orgKey = orgKey;
	this.name = name;
    }

    public Resource(String name) {
	// Neither a key nor an organization is set, and both stay null because no setter exists for
	// them.
	this.name = name;
    }

    // Accessors

    public String getDescription() {
	return desc;
    }

    public String getInfraServiceId() {
	return infraSvcId;
    }

    public String getInfraServiceName() {
	return infraSvcName;
    }

    public ResourceKey getKey() {
	return key;
    }

    public String getName() {
	return name;
    }

    public OrganizationKey getOrgKey() {
	return orgKey;
    }

    public ResourceKey getParentKey() {
	return parentKey;
    }

    public String getType() {
	return type;
    }

    public boolean isEnabled() {
	return enabled;
    }

    // Mutators

    public void setDescription(String desc) {
	this.desc = desc;
    }

    public void setEnabled(boolean flag) {
	this.enabled = flag;
    }

    public void setInfraServiceId(String id) {
	infraSvcId = id;
    }

    public void setInfraServiceName(String name) {
	infraSvcName = name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setType(String type) {
	this.type = type;
    }

    // Other methods

    public String toString() {
	// Uses the runtime class name, and null fields print as "null".
	StringBuffer s = new StringBuffer(this.getClass().getName());
	s.append("(").
	  append("parentKey=").
	  append(parentKey).
	  append(",").
	  append("key=").
	  append(key).
	  append(",").
	  append("orgKey=").
	  append(orgKey).
	  append(",").
	  append("name=").
	  append(name).
	  append(",").
	  append("desc=").
	  append(desc).
	  append(",").
	  append("type=").
	  append(type).
	  append(",").
	  append("infraSvcName=").
	  append(infraSvcName).
	  append(",").
	  append("infraSvcId=").
	  append(infraSvcId).
	  append(",").
	  append("enabled=").
	  append(enabled).
	  append(")");
	return s.toString();
    }
}
