/*
 * Checks that the JDBC repository rejects bad input with a specific exception each time, reusing
 * the managers and helpers from JdbcRepositoryTest. A nanoTime suffix keeps every name unique, so
 * only the intended fault triggers.
 */
package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.MemsvcDuplicateException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.MemsvcInvalidDataException;
import com.bravoria.memsvc.repository.OrganizationAttribute;
import com.bravoria.memsvc.repository.UserAttribute;

import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcRepositoryErrorTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // Fills the static managers that every test here reads through JdbcRepositoryTest.
        JdbcRepositoryTest.start();
    }

    @Test(expected = MemsvcInvalidAttributeException.class)
    public void unknownAttribute() throws Exception
    {
        String s = "bad" + System.nanoTime();
        // FIRST_NAME is a plain string key, not the UserAttribute constant, so the repository
        // treats it as an unknown attribute.
        JdbcRepositoryTest.accounts.create(JdbcRepositoryTest.attrs(new Object[] {
            UserAttribute.USER_ID, s, UserAttribute.ORGANIZATION, JdbcRepositoryTest.newOrg(s),
            "FIRST_NAME", "Ann"}));
    }

    @Test(expected = MemsvcDuplicateException.class)
    public void duplicateName() throws Exception
    {
        String s = "dup" + System.nanoTime();
        JdbcRepositoryTest.newOrg(s);
        // The second create with the same organization name is the one that must fail.
        JdbcRepositoryTest.newOrg(s);
    }

    @Test(expected = MemsvcInvalidDataException.class)
    public void badValue() throws Exception
    {
        String s = "val" + System.nanoTime();
        // PHONE is given as a String, whereas accountStore passes a PhoneNumber, so the value is
        // rejected as invalid data.
        JdbcRepositoryTest.accounts.create(JdbcRepositoryTest.attrs(new Object[] {
            UserAttribute.USER_ID, s, UserAttribute.ORGANIZATION, JdbcRepositoryTest.newOrg(s),
            UserAttribute.PHONE, "555-0100"}));
    }
}
