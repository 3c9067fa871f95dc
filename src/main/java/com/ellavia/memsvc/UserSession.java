package com.ellavia.memsvc;

/**
 * Session of a user, exposed as its security context.
 */
public interface UserSession extends SecurityContext {
}
