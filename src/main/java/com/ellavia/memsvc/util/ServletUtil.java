/*
 * Resolves the login name of the user behind an HTTP request. getUserLogin reads the
 * "sm_universalid" header, parses it as a numeric person ID and looks the person up through one
 * system security context, which getSysSecurityContext builds on first use and shares across all
 * calls and threads. A missing header, an unparsable ID or an unknown person gives the guest
 * login.
 */
package com.ellavia.memsvc.util;

import com.ellavia.memsvc.AuthenticationManager;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.SecurityContext;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

public class ServletUtil {

    public static final String GUEST_LOGIN = "guest";
    private static final String SYS_SIG = "catasec";
    private static volatile SecurityContext sysSecCtx = null;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built context
     * without locking. If building it fails, the field stays null, so a later call tries again.
     */
    private static SecurityContext getSysSecurityContext() {
        if (sysSecCtx == null) {
            synchronized (ServletUtil.class) {
                if (sysSecCtx == null) {
                    try {
                        AuthenticationManager authMgr =
                            MembershipServicesFactory.getInstance().getAuthenticationManager(SYS_SIG);
                        sysSecCtx = authMgr.getUserSession();
                    }
                    catch (Exception exc) {
                        exc.printStackTrace();
                        throw new RuntimeException("FATAL ERROR: Could not communicate with security services.");
                    }
                }
            }
        }        
        return sysSecCtx;
    }

    public static String getUserLogin(HttpServletRequest req) {
        String login = null;
        String uid = req.getHeader("sm_universalid");
        if (uid != null) {
            BigDecimal personId = null;
            try {
                // Trimming lets " 42 " parse as 42. A value like "abc" leaves personId null, so
                // the lookup below is skipped.
                personId = new BigDecimal(uid.trim());
            }
            catch (NumberFormatException e) {
                // Bad id. Assume guest login
                login = GUEST_LOGIN;
            }
            if (personId != null) {
                SecurityContext secCtx = getSysSecurityContext();
                try {
                    CataPrincipal csc = secCtx.getAccessControlManager().getPrincipal(new PersonKey(personId));
                    if (csc != null) {
                        login = csc.getLogin();
                    }
                    else {
                        login = GUEST_LOGIN;
                    }
                }
                catch (CataSecurityException exc) {
                    // A failed lookup is not treated as guest; it stops the request with an
                    // unchecked exception whose message contains the cause's text.
                    throw new RuntimeException(
                        new StringBuilder("FATAL ERROR: ").
                            append(exc).toString());
                }
            }
        }
        else {
            login = GUEST_LOGIN;
        }
        return login;
    }
}
