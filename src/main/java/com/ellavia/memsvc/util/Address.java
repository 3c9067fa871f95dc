/*
 * A mutable, serializable holder for a postal address, with a getter and setter for each field and
 * a toString that prints all of them.
 */
package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * Postal address of a user: two address lines, city, state, country and zip code.
 */
public class Address implements Serializable {
    /**
     * The UID is fixed so that serialized addresses stay compatible across recompiles.
     */
    private static final long serialVersionUID = 6417235092231765840L;

    /**
     * Every field starts as null, and no setter validates or trims its value.
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zip;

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

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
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

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * StringBuffer.append prints unset fields as the text "null", so an empty Address still prints
     * all six keys.
     */
    public String toString() {
        return new StringBuffer(getClass().getName()).append("(address1=").append(address1)
            .append(", address2=").append(address2).append(", city=").append(city)
            .append(", state=").append(state).append(", country=").append(country)
            .append(", zip=").append(zip).append(")").toString();
    }
}
