/*
 * Tests the authentication manager: admin login and the bookkeeping of failed logins, sessions
 * found by token and by request header, the session given to the system signature, header parsing
 * in ServletUtil, and the credential manager and login contexts handed out by the factory. The
 * manager is fetched once for the class, and the admin login is read from the JDBC settings so
 * assertions compare against the configured account. request() builds a proxy request that carries
 * a token in a single header.
 */
package com.ellavia.memsvc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.AuthenticationManager;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.ServletUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

public class HDSAuthenticationManagerTest
{
    private static AuthenticationManager auth;
    private static String adminLogin;

    @BeforeClass
    public static void start() throws Exception
    {
        auth = MemsvcTestSupport.start();
        // The configured admin login is the expected value for every identity check below.
        adminLogin = JdbcSettings.getProperty("memsvc.admin.login");
    }

    @Test
    public void loginGivesTheAdminContextAndRecordsFailures() throws Exception
    {
        SecurityContext ctx = MemsvcTestSupport.adminLogin();
        // For the admin, both the login and the principal name are the login string.
        assertEquals(adminLogin, ctx.getPrincipal().getLogin());
        assertEquals(adminLogin, ctx.getPrincipal().getName());
        assertEquals(ctx.getAccessControlManager().getRootOrganizationKey(),
            ctx.getPrincipal().getOrgKey());

        // The adminLogin above reset the counter to 0. This wrong password raises it to 1. The
        // unknown login that follows belongs to no account, so the admin count stays at 1.
        assertLoginFails(adminLogin, "wrong");
        assertLoginFails(MemsvcTestSupport.unique("nobody"), "admin");
        User admin = ctx.getUserManager().findUser(adminLogin);
        assertEquals(1, admin.getNumberOfWrongLogins());
        assertNotNull(admin.getLastUnsuccessLoginDate());

        // A successful login resets the wrong-login counter to 0 and records its date.
        MemsvcTestSupport.adminLogin();
        admin = ctx.getUserManager().findUser(adminLogin);
        assertEquals(0, admin.getNumberOfWrongLogins());
        assertNotNull(admin.getLastSuccessLoginDate());
    }

    @Test
    public void sessionsByTokenAndRequestEndWithLogout() throws Exception
    {
        SecurityContext ctx = MemsvcTestSupport.adminLogin();
        // The token is the string form of the person key; the header proxy carries the same
        // string.
        String token = ctx.getPrincipal().getPersonKey().toString();
        // assertSame: the token and the header both lead back to the very context object that
        // login returned.
        assertSame(ctx, auth.getSecurityContext(token));
        assertSame(ctx, auth.getUserSession(request(token)));
        assertSame(ctx, auth.getSecurityContext(request(token)));

        auth.logout(token);
        try {
            // After logout the token lookup throws CataInsufficientPrivilegeException rather than
            // returning null.
            auth.getUserSession(token);
            fail("a logged out token gave a session");
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    @Test
    public void systemSignatureGivesTheAdminSession() throws Exception
    {
        // Without a token, the default signature gets the admin's session; a manager made for
        // "other" is refused.
        UserSession session = auth.getUserSession();
        assertEquals(adminLogin, session.getPrincipal().getLogin());
        try {
            MembershipServicesFactory.getInstance().getAuthenticationManager("other")
                .getUserSession();
            fail("another signature gave the admin session");
        } catch (CataInsufficientPrivilegeException expected) {
        }
    }

    @Test
    public void servletUtilReadsTheLoginOfTheHeader() throws Exception
    {
        String adminId = MemsvcTestSupport.adminLogin().getPrincipal().getPersonKey().toString();
        assertEquals(adminLogin, ServletUtil.getUserLogin(request(adminId)));
        // A missing header, a non-numeric one and a number that matches no person all fall back to
        // the guest login.
        assertEquals(ServletUtil.GUEST_LOGIN, ServletUtil.getUserLogin(request(null)));
        assertEquals(ServletUtil.GUEST_LOGIN, ServletUtil.getUserLogin(request("not-a-number")));
        assertEquals(ServletUtil.GUEST_LOGIN, ServletUtil.getUserLogin(request("987654321")));
    }

    @Test
    public void credentialManagerAndLoginContextAreBound() throws Exception
    {
        MembershipServicesFactory factory = MembershipServicesFactory.getInstance();
        UserSession session = (UserSession)MemsvcTestSupport.adminLogin();
        // The credential manager made for a session hands back that same session.
        assertSame(session, factory.getCredentialManager(session).getCallerSession());
        assertEquals(adminLogin, factory.getLoginContext("password").login(adminLogin,
            JdbcSettings.getProperty("memsvc.admin.password")).getPrincipal().getLogin());
        // A login context type that the factory does not know yields null.
        assertNull(factory.getLoginContext("kerberos"));
    }

    private static void assertLoginFails(String login, String password) throws Exception
    {
        try {
            auth.login(login, password);
            fail("login of " + login + " succeeded");
        } catch (CataInsufficientPrivilegeException expected) {
            // Each refusal must also carry a non-empty message.
            assertTrue(expected.getMessage().length() > 0);
        }
    }

    /** A request carrying the token in the sm_universalid header, as a servlet container hands in. */
    private static HttpServletRequest request(final String token)
    {
        // Every method other than getHeader("sm_universalid") returns null. A request method with
        // a primitive return type would therefore throw NullPointerException on unboxing. The &&
        // checks the method name before args[0] is read, so methods without arguments are never
        // indexed.
        return (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return "getHeader".equals(method.getName())
                        && "sm_universalid".equals(args[0]) ? token : null;
                }
            });
    }
}
