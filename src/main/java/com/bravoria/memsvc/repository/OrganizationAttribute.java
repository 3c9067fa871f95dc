/*
 * Defines a fixed set of organization attribute keys, each a single instance with an integer id
 * that alone drives equality and hashing. Keys can therefore be used in sets and maps and still
 * match after deserialization creates new objects.
 */
package com.bravoria.memsvc.repository;

public final class OrganizationAttribute implements java.io.Serializable
{
      private static final long serialVersionUID = -1785204474647170149L;

      /**
       * Ids are not contiguous: DESCRIPTION is 5 right after ORG_ID at 2, so code that maps ids
       * should not assume a dense range. Any new key needs an id no other constant uses, or the
       * two would compare equal.
       */
      public static final OrganizationAttribute
         NAME   = new OrganizationAttribute(1),
         ORG_ID   = new OrganizationAttribute(2),
         DESCRIPTION = new OrganizationAttribute(5),
         CUSTOMER_NUMBER    = new OrganizationAttribute(6),
         ADDRESS                 = new OrganizationAttribute(7),
     PHONE              = new OrganizationAttribute(13), 
         FAX                  = new OrganizationAttribute(14), 
         EMAIL     = new OrganizationAttribute(15), 
     REP_FULL_NAME      = new OrganizationAttribute(16),
     MAX_USERS        = new OrganizationAttribute(17),
     INVITATION_EXP_INTERVAL = new OrganizationAttribute(18),
     ENTRY_CODE       = new OrganizationAttribute(19),
     ENTRY_CODE_EXP_INTERVAL = new OrganizationAttribute(20),
     ACCOUNT_STATUS = new OrganizationAttribute(21),
     CREATE_TIMESTAMP   = new OrganizationAttribute(22),
     CREATOR_NAME       = new OrganizationAttribute(23),
     MODIFY_TIMESTAMP   = new OrganizationAttribute(24),
     MODIFIER_NAME      = new OrganizationAttribute(25),
     GROUP_LIST                  = new OrganizationAttribute(26);
         

      private int id;

      private OrganizationAttribute(int attributeId)
      {
          this.id = attributeId;
      }

      public boolean equals(Object obj)
      {
          if (this == obj)
              return true;
          // The instanceof test also rejects null, so equals(null) returns false.
          if (!(obj instanceof OrganizationAttribute))
              return false;
          else
          {
              OrganizationAttribute orgAttrs = (OrganizationAttribute) obj;
              return (id == orgAttrs.getId());
          }
      }

      public int getId()
      {
          return id;
      }

      /**
       * Stays consistent with equals because both rely on the id alone.
       */
      public int hashCode()
      {
          return id;
      }

}
