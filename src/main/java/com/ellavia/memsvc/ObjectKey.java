/*
 * Serializable key around a non-null BigDecimal id, with equals, hashCode and toString all taken
 * from the id.
 */
package com.ellavia.memsvc;

import java.io.Serializable;
import java.math.BigDecimal;

public class ObjectKey implements Serializable {
    private BigDecimal id;

    protected ObjectKey(BigDecimal id) {
        if (id == null) {
            throw new NullPointerException("id could not be null");
        }
        this.id = id;
    }

    public boolean equals(Object obj) {
        try {
            // A null or non-key argument throws here and gives false. BigDecimal.equals counts
            // scale, so ids 1.0 and 1.00 are not equal.
            return id.equals(((ObjectKey)obj).getId());
        } catch (Exception e) {
            return false;
        }
    }

    public BigDecimal getId() {
        return id;
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id.toString();
    }
}
