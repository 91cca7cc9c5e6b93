/*
 * Lists the routines of type PACKAGE in the connected schema through information_schema, and
 * Refresher runs one DROP PACKAGE statement for each name.
 */
package view;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import selbeRex.GeneratorObserver;

/**
 * Drops every package of the connected schema, with its body.
 */
public class PackageDeleter extends Refresher {

	public PackageDeleter(GeneratorObserver observer) {
		super(observer);
	}

	@Override
	protected List<String> getItems(Connection connection) throws SQLException {
		// getNamesInSchema binds the placeholder to the connection's catalog, so only the current
		// schema's packages are listed.
		return getNamesInSchema(connection,
			"SELECT ROUTINE_NAME FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = ? AND ROUTINE_TYPE = 'PACKAGE'");
	}

	@Override
	protected String getStatement(String item) {
		return "DROP PACKAGE " + item;
	}
}
