/*
 * Connects with the configured connection name and user to a local MariaDB server in Oracle mode
 * and checks that the connection is valid. It then checks that a second disconnect does not throw,
 * that a wrong password raises SQLException, and that getConnection afterwards reports "Not
 * connected!".
 */
package fileAndDatabaseServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.Test;

/**
 * Needs the stand-in server of stubs/mariadb.sh.
 */
public class DatabaseTest {

	@Test
	public void connectsWithThePasswordAndFailsWithAWrongOne() throws SQLException {
		Database.setDatabaseConnectionName("jdbc:mariadb://localhost:3306/pg?sessionVariables=sql_mode=ORACLE");
		Database.setDatabaseUser("pg");
		Database.connect("PG".toCharArray());
		// isValid waits at most five seconds for the server to answer.
		assertTrue(Database.getConnection().isValid(5));
		Database.disconnect();
		Database.disconnect();
		try {
			Database.connect("wrong".toCharArray());
			fail();
		} catch (SQLException expected) {
		}
		try {
			Database.getConnection();
			fail();
		} catch (SQLException expected) {
			assertEquals("Not connected!", expected.getMessage());
		}
	}
}
