/*
 * Typed key for groups wrapping a BigDecimal id; equals also requires the other object to be a
 * GroupKey.
 */
package com.ellavia.memsvc;

import java.math.BigDecimal;

public class GroupKey extends ObjectKey {

    private static final long serialVersionUID = 4615747546370535809L;

    public GroupKey( BigDecimal id ) {
        super( id );
    }

    public boolean equals( Object other ) {
        return(( other instanceof GroupKey ) && super.equals( other ) );
    }
    
}
