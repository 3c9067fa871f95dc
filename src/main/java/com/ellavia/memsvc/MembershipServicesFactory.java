/*
 * Picks and creates the concrete membership-services factory at run time by class name. A provider
 * class and an optional startup class are read once from a classpath properties file when the
 * class loads. getInstance() lazily builds one shared default factory with double-checked locking.
 * getInstance(String) keeps one instance per named class in a map guarded by the class lock.
 * Subclasses must supply the access-control, authentication, authorization and user managers,
 * while the other manager and browser getters return null unless overridden. initialize() runs the
 * configured startup class, if any, through the nested Initializer interface.
 */
package com.ellavia.memsvc;

import com.ellavia.memsvc.util.BrowserFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class MembershipServicesFactory {
    /**
     * Shared default factory. It is volatile so that other threads using the double-checked lock
     * in getInstance() see a fully built object.
     */
    private static volatile MembershipServicesFactory instance;

    private static final String PROPERTIES_FILE = "/memsvc/provider.properties";
    /**
     * Default provider class. It is replaced by memsvc.provider from the properties file when that
     * value is non-blank, or later by setDefaultFactoryClassName.
     */
    private static String defaultFactoryClassName =
            "com.ellavia.memsvc.impl.HDSMembershipServicesFactory";
    /**
     * Class run by initialize(), where null means there is no startup step. It keeps its built-in
     * value when the file configures no provider.
     */
    private static String startupClassName =
                "com.bravoria.memsvc.startup.MemsvcInitializer";

    /**
     * Per-class-name cache for getInstance(String). It is created on the first call and only read
     * or written under the class lock.
     */
    private static Map factoryList;

    static {
        Properties props = new Properties();
        // Reads the provider settings from the classpath. If the file is missing or an IOException
        // occurs, a message is printed and the built-in class names stay in force.
        try (InputStream in = MembershipServicesFactory.class.getResourceAsStream(
                PROPERTIES_FILE)) {
            if (in == null) {
                throw new IOException(PROPERTIES_FILE + " not found");
            }
            props.load(in);
        } catch (IOException e) {
            System.err.println("MembershipServicesFactory: could not load " +
                "properties file " + PROPERTIES_FILE + " from CLASSPATH.");
        }
        String s = props.getProperty("memsvc.provider");
        // The assignment inside the test trims s, so only a non-blank trimmed value replaces the
        // default. For example, "  x.Y " becomes "x.Y", while "   " leaves the built-in name.
        if ((s != null) && (s = s.trim()).length() != 0) {
            defaultFactoryClassName = s;
	    // The startup class is only taken from the file when a provider is configured
	    s = props.getProperty("memsvc.startup");
	    if ((s != null) && (s = s.trim()).length() != 0) {
	        startupClassName = s.trim();
	    } else {
	        // A configured provider with no startup entry clears the built-in startup class, so
	        // initialize() then does nothing.
	        startupClassName = null;
	    }
        }
    }

    public abstract AccessControlManager getAccessControlManager(
        UserSession userSession) throws Exception;

    public abstract AuthenticationManager getAuthenticationManager(
        String signature) throws Exception;

    public abstract AuthorizationManager getAuthorizationManager(
        SecurityContext callerContext) throws Exception;

    public abstract AuthorizationManager getAuthorizationManager(
        UserSession userSession) throws Exception;

    /**
     * This and the other non-abstract getters return null unless a subclass overrides them, so
     * callers must handle null.
     */
    public CredentialManager getCredentialManager(
        UserSession userSession) throws Exception {
	return null;
    }

    public static MembershipServicesFactory getInstance() throws
        ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (instance == null) {
            synchronized (MembershipServicesFactory.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    // The named class needs a public no-argument constructor. Load and
                    // construction failures surface as the declared checked exceptions, and a
                    // class that is not a subclass fails with ClassCastException.
                    instance = (MembershipServicesFactory)Class.forName(
                        defaultFactoryClassName).newInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the one instance of the named factory class, made on first use and kept in
     * factoryList. A class that cannot be loaded or made throws IllegalArgumentException.
     */
    public static MembershipServicesFactory getInstance(String className) {
        // The whole lookup runs under the same class lock as getInstance(), so the map is never
        // read and written at the same time. These cached instances are separate from the default
        // instance.
        synchronized (MembershipServicesFactory.class) {
            if (factoryList == null) {
                factoryList = new HashMap();
            }
            MembershipServicesFactory factory =
                (MembershipServicesFactory)factoryList.get(className);
            if (factory == null) {
                try {
                    // A null name makes Class.forName throw, which is wrapped as
                    // IllegalArgumentException like any other failure.
                    factory = (MembershipServicesFactory)Class.forName(className).newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("Could not create factory " + className, e);
                }
                // Only factories that were created successfully are cached, so a failing name is
                // tried again on the next call.
                factoryList.put(className, factory);
            }
            return factory;
        }
    }

    public InvitationManager getInvitationManager(
        UserSession userSession) throws Exception {
	return null;
    }

    public LoginContext getLoginContext(String mechanismName) throws Exception {
        return null;
    }

    public OrganizationBrowser getOrganizationBrowser(UserSession userSession,
        Set selectedFields, BrowserFilter filter, List sortingOrders,
        int step) throws Exception {
	return null;
    }

    public OrganizationManager getOrganizationManager(
        UserSession userSession) throws Exception {
        return null;
    }

    public UserBrowser getUserBrowser(UserSession userSession,
        Set selectedFields, BrowserFilter filter,
	List sortingOrders, int step) throws Exception {
	return null;
    }

    public UserBrowser getUserBrowser(UserSession userSession,
        Set selectedFields, Map filters, List sortingOrders, int step)
	throws Exception {
	return null;
    }

    public abstract UserManager getUserManager(
        UserSession userSession) throws Exception;

    public static void initialize() throws Exception {
	// Each call creates a fresh startup object, so calling initialize() twice runs startup twice.
	if (startupClassName != null) {
            Initializer initializer = (Initializer)Class.forName(
                startupClassName).newInstance();
	    initializer.startup();
	}
    }

    public static void setDefaultFactoryClassName(String clsName) {
        defaultFactoryClassName = clsName;
	// Clearing instance makes the next getInstance() build the new class. A factory already handed
	// out stays in use by whoever holds it.
	instance = null;
    }

    public static void setStartupClassName(String clsName) {
        // Takes effect only for later initialize() calls, and null disables the startup step.
        startupClassName = clsName;
    }

    /**
     * Contract for the class named by startupClassName. initialize() loads that class
     * reflectively, so it needs a public no-argument constructor.
     */
    public interface Initializer {
	public void startup() throws Exception;
    }

}
