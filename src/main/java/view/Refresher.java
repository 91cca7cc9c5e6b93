package view;

import fileAndDatabaseServices.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import selbeRex.GeneratorObserver;

/**
 * Runs one statement per item on the open connection and reports to the observer. Listing the
 * items is a step of its own, so the aim is never 0. On an SQLException the observer gets the
 * error and the remaining steps, so its progress still ends.
 */
public abstract class Refresher implements Runnable {

	private final GeneratorObserver observer;

	public Refresher(GeneratorObserver observer) {
		this.observer = observer;
	}

	public void run() {
		observer.setAim(1);
		List<String> items;
		Connection connection;
		try {
			connection = Database.getConnection();
			items = getItems(connection);
		} catch (SQLException e) {
			observer.sendSQLError(e);
			observer.step();
			return;
		}
		observer.addAim(items.size());
		observer.step(items.size() + " found");
		int done = 0;
		try {
			for (String item : items) {
				try (Statement statement = connection.createStatement()) {
					statement.execute(getStatement(item));
				}
				done++;
				observer.step(item);
			}
		} catch (SQLException e) {
			observer.sendSQLError(e);
			observer.step(items.size() - done);
		}
	}

	protected abstract List<String> getItems(Connection connection) throws SQLException;

	protected abstract String getStatement(String item);

	/**
	 * The first column of the query's rows. The query's one parameter is the connected schema.
	 */
	protected static List<String> getNamesInSchema(Connection connection, String query) throws SQLException {
		List<String> result = new Vector<String>();
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, connection.getCatalog());
			try (ResultSet names = statement.executeQuery()) {
				while (names.next()) {
					result.add(names.getString(1));
				}
			}
		}
		return result;
	}
}
