/*
 * Holds an external service name with the login and password used for it, all set once in the
 * constructor.
 */
package com.bravoria.memsvc.repository;

public class ServiceCredential implements java.io.Serializable {

	private static final long serialVersionUID = -2517266553196032624L;
	private String name;
	private String login;
	private String passwd;
	
	/**
	 * There are no setters, so these three values stay as they are passed here.
	 */
	public ServiceCredential(String name, String login, String passwd) {
		this.name = name;
		this.login = login;
		this.passwd = passwd;
	}
	
	/**
	 * @return the login
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the passwd
	 */
	public String getPassword() {
		return passwd;
	}

}
