package com.ellavia.memsvc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellavia.memsvc.impl.HDSMembershipServicesFactory;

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
        assertNotSame(factory, MembershipServicesFactory.getInstance(TestFactory.class.getName()));
    }

    /** A second provider class, to tell instances of two class names apart. */
    public static class TestFactory extends HDSMembershipServicesFactory
    {
    }
}
