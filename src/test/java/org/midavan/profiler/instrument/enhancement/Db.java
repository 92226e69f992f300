/*
 * Opens JDBC connections to the MySQL and PostgreSQL test servers, reading host, database, user,
 * password and ports from system properties. oldPostgres loads an older PostgreSQL driver from a
 * jar in its own class loader and connects through it as a separate user.
 */
package org.midavan.profiler.instrument.enhancement;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Connections to the test servers; system properties name them, with loopback defaults.
 */
final class Db {
    static final String HOST = System.getProperty("db.host", "127.0.0.1");
    static final String NAME = System.getProperty("db.name", "profiler_test");
    static final String USER = System.getProperty("db.user", "profiler");
    static final String PASSWORD = System.getProperty("db.password", "profiler");

    private Db() {
    }

    static Connection mysql() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + System.getProperty("mysql.port", "3306")
                + "/" + NAME + "?sslMode=DISABLED", USER, PASSWORD);
    }

    static String postgresUrl() {
        return "jdbc:postgresql://" + HOST + ":" + System.getProperty("pg.port", "5432") + "/" + NAME;
    }

    static Connection postgres() throws SQLException {
        return DriverManager.getConnection(postgresUrl(), USER, PASSWORD);
    }

    /** A connection of the old driver, which answers md5 only, loaded in a class loader of its own. */
    static Connection oldPostgres() throws Exception {
        URL jar = Path.of("target/old-driver/postgresql-9.4-1201-jdbc41.jar").toUri().toURL();
        // For org.postgresql classes the loader looks in the jar first, so the old driver and the
        // one on the class path load as separate classes. Every other name goes to the parent as
        // usual.
        ClassLoader loader = new URLClassLoader(new URL[]{jar}, Db.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("org.postgresql.")) {
                    return super.loadClass(name, resolve);
                }
                // The class-loading lock and findLoadedClass keep each class defined once, since a
                // second findClass of the same name would fail.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        // Calling connect on this instance makes the old driver, not the one on the class path,
        // handle the URL.
        Driver driver = (Driver) loader.loadClass("org.postgresql.Driver").getDeclaredConstructor().newInstance();
        Properties info = new Properties();
        info.setProperty("user", System.getProperty("pg.md5.user", "profiler_md5"));
        info.setProperty("password", PASSWORD);
        return driver.connect(postgresUrl(), info);
    }

    static String setting(Connection con, String name) throws SQLException {
        // With true as its second argument, current_setting gives null for an unknown setting
        // instead of an error.
        try (PreparedStatement st = con.prepareStatement("select current_setting(?, true)")) {
            st.setString(1, name);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }
}
