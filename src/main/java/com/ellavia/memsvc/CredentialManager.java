package com.ellavia.memsvc;

/**
 * Not Serializable, unlike the other manager interfaces here.
 */
public interface CredentialManager {
    /**
     * Retrieves the caller session.
     * 
     * @return UserSession the caller login session
     */
    UserSession getCallerSession();
}
