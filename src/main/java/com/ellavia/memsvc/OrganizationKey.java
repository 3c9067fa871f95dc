/*
 * Key for organizations that equals only another OrganizationKey with the same id, never a
 * PersonKey or ResourceKey.
 */
package com.ellavia.memsvc;

import java.math.BigDecimal;

public class OrganizationKey extends ObjectKey {
    private static final long serialVersionUID = 2616208981973058952L;

    public OrganizationKey(BigDecimal id) {
	super(id);
    }

    public boolean equals(Object obj) {
        return (obj instanceof OrganizationKey) && super.equals(obj);
    }
}
