/*
 * Defines a fixed set of group attribute keys, each a single instance tagged with an integer id.
 * Equality and hashing use only that id, so keys work in sets and maps even after serialization
 * makes new copies.
 */
package com.bravoria.memsvc.repository;

public final class GroupAttribute implements java.io.Serializable 
{
        private final static long serialVersionUID = 3017621474995458982L;

        /**
         * Ids 1 to 5 must stay unique, because two constants sharing an id would compare equal.
         */
        public static final GroupAttribute
                NAME                = new GroupAttribute(1),
                GROUP_ID        = new GroupAttribute(2),
                ORGANIZATION        = new GroupAttribute(3),
                DESCRIPTION         = new GroupAttribute(4),
                TYPE                        = new GroupAttribute(5);
 
        private int id;

        /**
         * The constructor is private, so new keys can only be added here as constants.
         */
        private GroupAttribute(int attributeId)
        {
                this.id = attributeId;
        }
        
        public boolean equals(Object obj)
        {
                if (this == obj)
                        return true;
                if (!(obj instanceof GroupAttribute))
                        return false;
                else
                {
                        GroupAttribute groupAttrs = (GroupAttribute ) obj;
                        return (id == groupAttrs.getId()); 
                }
        }

        public int getId()
        { 
                return id;
        }

        public int hashCode()
        {
                return id;
        }

}
