/*
 * Holds PG's single JDBC connection in static state. Callers set the URL and user, check
 * isConnectable, connect with a password, then fetch the connection with getConnection and close
 * it with disconnect.
 */
package fileAndDatabaseServices;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The one JDBC connection of PG. The connection name is a JDBC URL.
 */
public class Database {

	private static String databaseConnectionName = "";
	private static String databaseUser = "";
	private static Connection connection = null;

	public static void setDatabaseConnectionName(String databaseConnectionName) {
		Database.databaseConnectionName = databaseConnectionName;
	}

	public static String getDatabaseConnectionName() {
		return databaseConnectionName;
	}

	public static void setDatabaseUser(String databaseUser) {
		Database.databaseUser = databaseUser;
	}

	public static String getDatabaseUserName() {
		return databaseUser;
	}

	public static boolean isConnectable() {
		// True only when both the URL and the user are non-empty; the password is not checked
		// until connect.
		return !databaseConnectionName.equals("") && !databaseUser.equals("");
	}

	public static void connect(char[] password) throws SQLException {
		// DriverManager picks the driver by the URL; on failure the SQLException propagates and
		// the field keeps its previous value.
		connection = DriverManager.getConnection(databaseConnectionName, databaseUser, new String(password));
	}

	/**
	 * Does nothing when not connected. The connection is forgotten even if closing fails.
	 */
	public static void disconnect() throws SQLException {
		if (connection != null) {
			Connection open = connection;
			connection = null;
			open.close();
		}
	}

	public static Connection getConnection() throws SQLException {
		if (connection == null) {
			throw new SQLException("Not connected!");
		}
		return connection;
	}

	private Database() {
	}
}
