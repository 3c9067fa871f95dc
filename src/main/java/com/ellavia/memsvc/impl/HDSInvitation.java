package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.util.Invitation;

/**
 * An invitation as inviteUser returns it, with its over-limit flag set.
 */
final class HDSInvitation extends Invitation
{
    private static final long serialVersionUID = 4718294506713290215L;

    HDSInvitation(String code, boolean overLimit)
    {
        super(code);
        isOverLimit = overLimit;
    }
}
