/*
 * Defines a fixed set of user account attribute keys, each a single instance tagged with an
 * integer id. Equality and hashing use only that id, so keys can serve in sets and as map keys,
 * and a copy made by deserialization still matches its constant.
 */
package com.bravoria.memsvc.repository;

public final class UserAttribute implements java.io.Serializable
{
        /**
         * Fixed so the serialized form stays compatible when the class is recompiled.
         */
        private final static long serialVersionUID = 1810729968247252103L;

        /**
         * Ids run from 1 with gaps, for example 11 then 17 then 19, so any code that maps ids must
         * not assume a dense range. A new key needs an id no other constant uses, because equal
         * ids make two keys interchangeable in equals and hashCode.
         */
        public static final UserAttribute
                USER_ID                          = new UserAttribute(1),
                PERSON_ID             = new UserAttribute(2),
                PASSWORD                     = new UserAttribute(3),
                PASSWORD_HINT          = new UserAttribute(4),
                CHALLENGE_RESPONSE_MAP = new UserAttribute(5),
                FIRST_NAME                = new UserAttribute(6),
                LAST_NAME                 = new UserAttribute(7),
                MIDDLE_INITIAL   = new UserAttribute(8),
                TITLE                     = new UserAttribute(9),
                COMPANY_NAME          = new UserAttribute(10),
                ADDRESS                   = new UserAttribute(11),
                PHONE                 = new UserAttribute(17),

                FAX                       = new UserAttribute(19),
                PAGER                 = new UserAttribute(20),
                CELL_PHONE          = new UserAttribute(21),
                EMAIL                     = new UserAttribute(22),
                OFFER_CODE          = new UserAttribute(23),
                ACCOUNT_NUMBER     = new UserAttribute(24),
                ORGANIZATION          = new UserAttribute(25),
                GROUP_LIST                  = new UserAttribute(26),
                CREATOR_NAME            = new UserAttribute(27),
                SUBSCRIPTION_LIST      = new UserAttribute(28),
                ACCOUNT_STATUS = new UserAttribute(29),
                IS_TMP_PASSWORD      = new UserAttribute(30),
                LOGIN_RETRY_COUNT    = new UserAttribute(31),
                USER_STATUS              = new UserAttribute(32),
                LAST_SUCCESS_LOGIN_DATE = new UserAttribute(33),
                LAST_SUCCESS_LOGIN_FROM = new UserAttribute(34),
                LAST_UNSUCCESS_LOGIN_DATE = new UserAttribute(35),
                LAST_UNSUCCESS_LOGIN_FROM = new UserAttribute(36),
                CREATE_TIMESTAMP    = new UserAttribute(37),
                MODIFY_TIMESTAMP    = new UserAttribute(38),
                MODIFIER_NAME         = new UserAttribute(39),
                PURCHASE_TIME       = new UserAttribute(40),
                PROJECT_BUDGET       = new UserAttribute(41),
                PURCHASE_ROLE      = new UserAttribute(42),
                PRODUCT_PREFERENCE   = new UserAttribute(43),
                SERVICE_CREDENTIAL_LIST = new UserAttribute(44);

        private int id;

        /**
         * The constructor is private, so the constants above are the only keys created in normal
         * use and callers cannot invent ids.
         */
        private UserAttribute(int attributeId)
        {
                this.id = attributeId;
        }

        public boolean equals(Object obj)
        {
                 if (this == obj)
                    return true;
                 // The instanceof test also rejects null and keys of other attribute classes, so a
                 // UserAttribute never equals a GroupAttribute with the same id.
                 if (!(obj instanceof UserAttribute))
                        return false;
                 else
                 {
                        UserAttribute userAttr = (UserAttribute )obj;
                        return (id == userAttr.getId());
                 }
        }
        public int getId()
        {
                return id;
        }

        /**
         * Returning the id keeps hashCode consistent with equals, and distinct ids give distinct
         * hash codes.
         */
        public int hashCode()
        {
                return id;
        }
}
