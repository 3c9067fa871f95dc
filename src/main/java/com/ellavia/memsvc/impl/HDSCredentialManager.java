/*
 * Gives a session its credential manager; it adds no members beyond the serial version, so its
 * behavior comes from HDSManager, which holds the session.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.CredentialManager;
import com.ellavia.memsvc.UserSession;

/**
 * The credential manager of a session.
 */
public class HDSCredentialManager extends HDSManager implements CredentialManager
{
    private static final long serialVersionUID = 1290740329861047712L;

    HDSCredentialManager(UserSession session)
    {
        super(session);
    }
}
