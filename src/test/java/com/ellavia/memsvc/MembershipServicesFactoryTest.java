/*
 * Checks two things about the provider factory: that looking it up by class name yields one cached
 * instance per class, and that the factory class still initializes when its provider properties
 * resource cannot be found.
 */
package com.ellavia.memsvc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellavia.memsvc.impl.HDSMembershipServicesFactory;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class MembershipServicesFactoryTest
{
    @Test
    public void getInstanceByNameKeepsOneInstancePerClass() throws Exception
    {
        String name = HDSMembershipServicesFactory.class.getName();
        MembershipServicesFactory factory = MembershipServicesFactory.getInstance(name);
        assertTrue(factory instanceof HDSMembershipServicesFactory);
        assertSame(factory, MembershipServicesFactory.getInstance(name));
        // TestFactory is a separate subclass, so its name must map to a different cached instance
        // than the HDS class.
        assertNotSame(factory, MembershipServicesFactory.getInstance(TestFactory.class.getName()));
    }

    /** Without memsvc/provider.properties on the classpath the class still loads. */
    @Test
    public void loadsWithoutProviderProperties() throws Exception
    {
        URL classes = MembershipServicesFactory.class.getProtectionDomain().getCodeSource()
            .getLocation();
        // With a null parent the class is loaded afresh by this loader, whose resource lookup
        // hides only the provider properties file.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, null) {
            public URL findResource(String name)
            {
                return name.equals("memsvc/provider.properties") ? null : super.findResource(name);
            }
        };
        // Passing true runs the static initializer, so any failure there surfaces as an exception
        // and fails the test.
        Class.forName(MembershipServicesFactory.class.getName(), true, loader);
    }

    /** A second provider class, to tell instances of two class names apart. */
    public static class TestFactory extends HDSMembershipServicesFactory
    {
    }
}
