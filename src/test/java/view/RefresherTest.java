/*
 * Runs the table and package refreshers against a live MariaDB database reached through Database,
 * connecting before and disconnecting after each test. Each test prepares tables or a package with
 * plain SQL, then run executes a Refresher on this thread and checks the expected number of SQL
 * errors and that the shared recorder's steps reached its aim. Counts of what remains are then
 * read from information_schema or the table itself.
 */
package view;

import static org.junit.Assert.assertEquals;

import fileAndDatabaseServices.Database;
import fileAndDatabaseServices.FileManagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selbeRex.Recorder;

/**
 * Needs the stand-in server of stubs/mariadb.sh.
 */
public class RefresherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for every test, so each test starts with an empty recorder.
	 */
	private final Recorder recorder = new Recorder();

	@Before
	public void connect() throws SQLException {
		Database.setDatabaseConnectionName("jdbc:mariadb://localhost:3306/pg?sessionVariables=sql_mode=ORACLE");
		Database.setDatabaseUser("pg");
		Database.connect("PG".toCharArray());
	}

	@After
	public void disconnect() throws SQLException {
		Database.disconnect();
	}

	@Test
	public void deleteTablesLeavesNoTable() throws SQLException {
		execute("CREATE TABLE IF NOT EXISTS First (id NUMBER)");
		execute("CREATE TABLE IF NOT EXISTS Second (id NUMBER)");
		// Every base table in schema pg is dropped, not only tables of some model.
		run(new TableDeleter(recorder), 0);
		assertEquals(0, count("information_schema.TABLES WHERE TABLE_SCHEMA = 'pg' AND TABLE_TYPE = 'BASE TABLE'"));
	}

	@Test
	public void clearTablesEmptiesTheModelsTablesAndKeepsThem() throws SQLException, IOException {
		FileManagement.setModelDirectory(folder.newFolder("shop"));
		FileManagement.setOracleTargetDirectory(folder.newFolder("oracle"));
		// TableRefresher reads its tables from the script in the SQL target named after the model
		// folder, here shop.sql.
		Files.writeString(new File(FileManagement.getOracleTargetDirectory(), "shop.sql").toPath(),
			"DROP TABLE IF EXISTS Person;\nCREATE TABLE Person (id NUMBER PRIMARY KEY);\n");
		// The first run creates Person from the script so a row can be inserted.
		run(new TableRefresher(recorder), 0);
		execute("INSERT INTO Person VALUES (1)");
		// The second run reports to its own recorder, so run's checks still read the first
		// recorder's counts.
		run(new TableRefresher(new Recorder()), 0);
		// Counting succeeds only if Person still exists, and zero shows it was emptied.
		assertEquals(0, count("Person"));
	}

	@Test
	public void deletePackagesRemovesThem() throws SQLException {
		execute("CREATE OR REPLACE PACKAGE Shop AS FUNCTION answer RETURN INT; END;");
		run(new PackageDeleter(recorder), 0);
		assertEquals(0, count("information_schema.ROUTINES WHERE ROUTINE_SCHEMA = 'pg'"));
	}

	@Test
	public void workerWithoutConnectionStillReachesItsAim() throws SQLException {
		// Without a connection the deleter reports one SQL error and still completes its announced
		// steps.
		Database.disconnect();
		run(new TableDeleter(recorder), 1);
	}

	private void run(Refresher refresher, int sqlErrors) {
		refresher.run();
		assertEquals(sqlErrors, recorder.sqlErrors.size());
		assertEquals(recorder.aim, recorder.steps);
	}

	private void execute(String sql) throws SQLException {
		try (Statement statement = Database.getConnection().createStatement()) {
			statement.execute(sql);
		}
	}

	/**
	 * from is pasted into the query text and is only given fixed strings by these tests.
	 */
	private int count(String from) throws SQLException {
		try (Statement statement = Database.getConnection().createStatement();
			ResultSet result = statement.executeQuery("SELECT COUNT(*) FROM " + from)) {
			result.next();
			return result.getInt(1);
		}
	}
}
