/*
 * Lists the base tables of the connected schema through information_schema, and Refresher runs one
 * DROP TABLE statement for each name.
 */
package view;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import selbeRex.GeneratorObserver;

/**
 * Drops every table of the connected schema.
 */
public class TableDeleter extends Refresher {

	public TableDeleter(GeneratorObserver observer) {
		super(observer);
	}

	@Override
	protected List<String> getItems(Connection connection) throws SQLException {
		// Filtering on BASE TABLE leaves views out. The placeholder is bound to the connection's
		// catalog by getNamesInSchema.
		return getNamesInSchema(connection,
			"SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE'");
	}

	@Override
	protected String getStatement(String item) {
		return "DROP TABLE " + item;
	}
}
