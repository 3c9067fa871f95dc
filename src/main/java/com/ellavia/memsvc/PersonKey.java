/*
 * Key for people that equals only another PersonKey with the same id, so it never matches an
 * organization or resource key with an equal id.
 */
package com.ellavia.memsvc;

import java.math.BigDecimal;

public class PersonKey extends ObjectKey {
    private static final long serialVersionUID = -4799499483242189715L;

    public PersonKey(BigDecimal id) {
	super(id);
    }

    public boolean equals(Object obj) {
        return (obj instanceof PersonKey) && super.equals(obj);
    }
}
