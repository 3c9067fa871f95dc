/*
 * A mutable, serializable bean for a contact person, with a getter and setter for each field and a
 * toString that prints all of them. Unlike Address, it adds name, title, email and phone and has
 * no zip field.
 */
package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * Contact person of an organization: the fields that the P_ and S_ constants of
 * OrganizationBrowser name for the primary and the secondary contact.
 */
public class Contact implements Serializable {
    /**
     * The UID is fixed so that serialized contacts stay compatible across recompiles.
     */
    private static final long serialVersionUID = -2953180734214592870L;

    /**
     * Every field starts as null, and the setters store values as given without validation.
     */
    private String firstName;
    private String lastName;
    private String title;
    private String email;
    private String phone;
    /**
     * These address fields repeat the ones in Address but are kept inline instead of in an Address
     * object.
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unset fields print as "null"; the fields appear in declaration order.
     */
    public String toString() {
        return new StringBuffer(getClass().getName()).append("(firstName=").append(firstName)
            .append(", lastName=").append(lastName).append(", title=").append(title)
            .append(", email=").append(email).append(", phone=").append(phone)
            .append(", address1=").append(address1).append(", address2=").append(address2)
            .append(", city=").append(city).append(", state=").append(state)
            .append(", country=").append(country).append(")").toString();
    }
}
