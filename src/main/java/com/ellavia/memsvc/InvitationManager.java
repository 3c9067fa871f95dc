/*
 * Declares the invitation flow. An Invitation from inviteUser is passed to registerUser, which
 * yields an Activation. activateUserAccount then takes that Activation with a password. Every
 * method throws plain Exception, so callers cannot tell failures apart by type.
 */
package com.ellavia.memsvc;

import com.ellavia.memsvc.util.Activation;
import com.ellavia.memsvc.util.Invitation;

import java.io.Serializable;
import java.util.List;

public interface InvitationManager extends Serializable {
    UserSession getCallerSession();
    Invitation inviteUser( OrganizationKey orgKey, String email )
        throws Exception;
    Invitation inviteUser( String email )
        throws Exception;
    List inviteUser( List emails )
        throws Exception;
    Activation registerUser( User user, Invitation invite )
        throws Exception;
    boolean activateUser( PersonKey userKey )
        throws Exception;
    boolean activateUserAccount( PersonKey userKey, Activation actv, String passwd )
        throws Exception;
}
