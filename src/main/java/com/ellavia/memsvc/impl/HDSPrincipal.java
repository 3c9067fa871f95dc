/*
 * Holds a fixed snapshot of a registered user's person key, organization key, login and names.
 * HDSUser builds one when a row has both org_id and the login. Identity rests only on the person
 * key: equals and hashCode both use it, so the two stay consistent in hash-based collections.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;

/**
 * A registered user as a principal. Its name is the login; two principals are equal when
 * their person keys are.
 */
public class HDSPrincipal implements CataPrincipal
{
    private static final long serialVersionUID = 5043715694287123306L;

    private final PersonKey personKey;
    private final OrganizationKey orgKey;
    private final String login;
    private final String firstName;
    private final String lastName;

    HDSPrincipal(PersonKey personKey, OrganizationKey orgKey, String login, String firstName,
        String lastName)
    {
        this.personKey = personKey;
        this.orgKey = orgKey;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public boolean equals(Object other)
    {
        // Accepts any CataPrincipal, not only this class, so a principal from another
        // implementation with an equal person key compares equal; personKey must be non-null here.
        return (other instanceof CataPrincipal)
            && personKey.equals(((CataPrincipal)other).getPersonKey());
    }

    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Returns the first and the last name, separated by a space, leaving out a missing one.
     */
    public String getFullName()
    {
        StringBuffer name = new StringBuffer();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null) {
            // The space is added only when a first name was appended: first "A" and last "B" give
            // "A B", while a null first name with last "B" gives "B".
            name.append(name.length() > 0 ? " " : "").append(lastName);
        }
        return name.toString();
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getLogin()
    {
        return login;
    }

    /**
     * Returns the login.
     */
    public String getName()
    {
        return login;
    }

    public OrganizationKey getOrgKey()
    {
        return orgKey;
    }

    public PersonKey getPersonKey()
    {
        return personKey;
    }

    public int hashCode()
    {
        // Uses the same single field as equals, so equal principals always hash alike.
        return personKey.hashCode();
    }

    public String toString()
    {
        // Builds its text from getFullName, so missing names are left out there too.
        return new StringBuffer(getClass().getName()).append("(personKey=").append(personKey)
            .append(", login=").append(login).append(", orgKey=").append(orgKey)
            .append(", fullName=").append(getFullName()).append(")").toString();
    }
}
