package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.Encrypt;
import com.bravoria.memsvc.HmacEncrypt;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of memsvc/provider.properties, and the one place that opens database
 * connections from them (memsvc.jdbc.url, memsvc.jdbc.user, memsvc.jdbc.password).
 */
public final class JdbcSettings
{
    private static final String PROPERTIES_FILE = "/memsvc/provider.properties";

    private static Properties settings;

    private static final Encrypt encrypt = new HmacEncrypt();

    private JdbcSettings()
    {
    }

    /**
     * Returns the settings, read from the classpath on first use.
     */
    public static synchronized Properties getSettings()
    {
        if (settings == null) {
            Properties props = new Properties();
            InputStream in = JdbcSettings.class.getResourceAsStream(PROPERTIES_FILE);
            if (in == null) {
                throw new IllegalStateException(PROPERTIES_FILE + " is not on the classpath");
            }
            try {
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + PROPERTIES_FILE, e);
            }
            settings = props;
        }
        return settings;
    }

    /**
     * Returns the trimmed value of a setting, or null when it is unset.
     */
    public static String getProperty(String key)
    {
        String value = getSettings().getProperty(key);
        return value == null ? null : value.trim();
    }

    /**
     * Opens a new connection to the configured database.
     */
    public static Connection getConnection() throws SQLException
    {
        return DriverManager.getConnection(getProperty("memsvc.jdbc.url"),
            getProperty("memsvc.jdbc.user"), getProperty("memsvc.jdbc.password"));
    }

    /**
     * Returns the stored form of a password: its digest under memsvc.encrypt.key.
     */
    public static String digest(String password)
    {
        return encrypt.encrypt(password, getProperty("memsvc.encrypt.key"));
    }
}
