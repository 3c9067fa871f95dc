package com.ellavia.memsvc;

import java.io.Serializable;

/**
 * This interface represents an user that is registered in the
 * security services as valid.
 */
public interface CataPrincipal extends Serializable {
	/**
	 * Checks for similarity between this object and another.
	 *
	 * @param other other object to check
	 * @return boolean true if both objects represent the same thing
	 */
	boolean equals( Object other );

	/**
	 * Retrieves the user's first name.
	 *
	 * @return java.lang.String the first name of the user
	 */
	String getFirstName();

	/**
	 * Retrieves the combined first/last name of the user.
	 *
	 * @return java.lang.String user's full name
	 */
	String getFullName();

	/**
	 * Retrieves the last name of the user.
	 *
	 * @return java.lang.String the last name of the user
	 */
	String getLastName();

    /**
     * The login is exposed separately from getName and getFullName. Code that matches a principal
     * by string must choose which of these it compares against.
     */
    String getLogin();

    /**
     * Not documented as equal to getLogin or getFullName, so do not substitute one for another.
     */
    String getName();

	/**
	 * retrieves the organization key which this user is in.
	 *
	 * @return OrganizationKey the organization key
	 */
	OrganizationKey getOrgKey();

	/**
	 * retrieves the database key of the user.
	 *
	 * @return PersonKey the member key
	 */
	PersonKey getPersonKey();

	/**
	 * Computes the hashkey for the user.
	 *
	 * @return int the hashCode for the user
	 */
	int hashCode();

	/**
	 * Retrieves the string representation of the CataPrincipal
	 * instance.
	 *
	 * @return java.lang.String readable description
	 */
	String toString();
}
