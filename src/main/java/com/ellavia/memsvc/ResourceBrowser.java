/*
 * Browser over resources that adds getResourceList to the paging contract. It names the fields
 * callers select, filter or sort on, and IS_ENABLED uses the status field name rather than a
 * boolean one.
 */
package com.ellavia.memsvc;

import java.util.List;

public interface ResourceBrowser extends ObjectBrowser {
    public static final String ORG_KEY = "org_id";
    public static final String NAME = "resource_name";
    public static final String DESC = "resource_desc";
    public static final String TYPE = "resource_type";
    public static final String IS_ENABLED = "resource_status";
    public static final String PARENT_KEY = "parent_resource_id";
    public static final String INFRA_SERVICE_ID = "infra_svc_id";
    public static final String INFRA_SERVICE_NAME = "infra_svc_name";

    public List getResourceList() throws CataInsufficientPrivilegeException,
        CataSecurityException;
}
