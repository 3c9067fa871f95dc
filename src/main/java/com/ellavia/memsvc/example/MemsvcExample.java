/*
 * Runs the library end to end from a main method. It initializes the factory, logs in as the
 * configured admin, creates an organization, a group and a user, puts the user in the group, and
 * grants the group rights on a new resource. It then logs in as that user, checks one granted
 * right and one right that was not granted, and lists the organization's users. The steps run in
 * order because each one uses keys returned by the steps before it.
 */
package com.ellavia.memsvc.example;

import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserBrowser;
import com.ellavia.memsvc.util.BrowserFilter;

import java.util.Iterator;

/**
 * Runs the main jobs of the library as a caller does, with the shipped settings, and prints what
 * each step returns.
 */
public class MemsvcExample
{
    public static void main(String[] args) throws Exception
    {
        // initialize must run before getInstance, because it performs the startup that creates the
        // schema and the admin account this login uses.
        MembershipServicesFactory.initialize();
        MembershipServicesFactory factory = MembershipServicesFactory.getInstance();
        SecurityContext admin = factory.getAuthenticationManager(null).login(
            JdbcSettings.getProperty("memsvc.admin.login"),
            JdbcSettings.getProperty("memsvc.admin.password"));
        System.out.println("admin logged in: " + admin.getPrincipal().getLogin());

        AccessControlManager acm = admin.getAccessControlManager();
        OrganizationKey orgKey = acm.createOrganization(new Organization("Example Corp"));
        System.out.println("organization created: " + acm.getOrganization(orgKey).getName()
            + " (key " + orgKey + ")");
        // A null id is passed, so the id used afterwards is the key returned by createGroup.
        GroupKey groupKey = acm.createGroup(new Group(null, orgKey, "editors", "Edit the docs"));
        System.out.println("group created: " + acm.getGroup(groupKey).getName());

        User user = new User();
        user.setLogin("jdoe");
        user.setPassword("secret");
        user.setFirstName("Jane");
        user.setLastName("Doe");
        // The user is tied to the organization by its name, so this string must match the name
        // given at organization creation.
        user.setOrganizationName("Example Corp");
        PersonKey personKey = admin.getUserManager().createUser(user);
        System.out.println("user created: jdoe (key " + personKey + ")");
        acm.addPrincipalToGroup(groupKey, personKey);
        System.out.println("jdoe added to editors: "
            + admin.getAuthorizationManager().isPrincipalInGroup(personKey, groupKey));

        ResourceKey resKey = acm.createResource(acm.getRootResourceKey(),
            new Resource(orgKey, "docs"));
        // The group is granted only read and write, so the later delete check tests a privilege
        // that was never given.
        acm.addGroupToResource(resKey, groupKey, "read,write", null);
        System.out.println("resource docs created, editors granted: "
            + acm.getPrivileges(acm.getPrincipal(personKey), resKey));

        // This login uses the password set just above; the write and delete checks then run in
        // jdoe's own context rather than the admin's.
        SecurityContext jdoe = factory.getAuthenticationManager(null).login("jdoe", "secret");
        System.out.println("jdoe logged in: " + jdoe.getPrincipal().getFullName());
        System.out.println("jdoe may write docs: " + jdoe.getAuthorizationManager()
            .checkPermission(resKey, jdoe.getPrincipal(), "write"));
        System.out.println("jdoe may delete docs: " + jdoe.getAuthorizationManager()
            .checkPermission(resKey, jdoe.getPrincipal(), "delete"));

        UserBrowser browser = admin.getUserBrowser();
        // The filter keeps users whose organization name equals the one created above, so the loop
        // should print jdoe among them.
        browser.setFilter(new BrowserFilter(UserBrowser.ORG_NAME, BrowserFilter.EQ, "Example Corp"));
        for (Iterator it = browser.getUserList().iterator(); it.hasNext();) {
            User u = (User)it.next();
            System.out.println("user of Example Corp: " + u.getLogin() + " " + u.getFirstName()
                + " " + u.getLastName());
        }
    }
}
