/*
 * Pairs a name with an optional value; neither field can be changed after construction.
 */
package com.ellavia.memsvc;

import java.io.Serializable;

/**
 * One named item of a URLResource, with an optional value.
 */
public class ResourceItem implements Serializable {
    /**
     * A fixed id keeps serialized items readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 7306285130744615492L;

    private String name;
    private String value;

    public ResourceItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return new StringBuffer(getClass().getName()).append("(name=").append(name)
            .append(", value=").append(value).append(")").toString();
    }
}
