/*
 * Key for resources that equals only another ResourceKey with the same id, never a key of another
 * type.
 */
package com.ellavia.memsvc;

import java.math.BigDecimal;

public class ResourceKey extends ObjectKey {
    private static final long serialVersionUID = 3660952786665766196L;

    public ResourceKey(BigDecimal id) {
	super(id);
    }

    public boolean equals(Object obj) {
        return (obj instanceof ResourceKey) && super.equals(obj);
    }

}
