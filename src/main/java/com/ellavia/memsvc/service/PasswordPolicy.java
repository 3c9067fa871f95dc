package com.ellavia.memsvc.service;

public class PasswordPolicy {
	private int minLen;
	private int maxLen;
	private String allowedChars;
	
	public PasswordPolicy(int minLen, int maxLen, String allowedChars) {
		this.minLen = minLen;
		this.maxLen = maxLen;
		this.allowedChars = allowedChars;
	}

	/**
	 * The characters allowed to be a part of password.
	 * 
	 * @return The characters allowed to be a part of password.
	 */
	public String getAllowedChars() {
		return allowedChars;
	}

	/**
	 * The maximum length of the password.
	 * 
	 * @return The maximum length.
	 */
	public int getMaxLength() {
		return maxLen;
	}

	/**
	 * The minimum length of the password.
	 * 
	 * @return The minimum length.
	 */
	public int getMinLength() {
		return minLen;
	}
}
