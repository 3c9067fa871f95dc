/*
 * Declares one operation that turns a message into an encrypted string using a secret key.
 */
package com.bravoria.memsvc;

import java.io.Serializable;

public interface Encrypt extends Serializable 
{
	public String encrypt(String msg, String secretKey);
}
