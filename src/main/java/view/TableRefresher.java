package view;

import fileAndDatabaseServices.FileManagement;

import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import selbeRex.GeneratorObserver;
import selbeRex.OraclePackageGenerator;

/**
 * Runs the model's script from the Oracle target again, which drops and creates its tables, so
 * they are empty afterwards.
 */
public class TableRefresher extends Refresher {

	public TableRefresher(GeneratorObserver observer) {
		super(observer);
	}

	/**
	 * The script's statements. A script that cannot be read is reported as an
	 * SQLException like every other failure here.
	 */
	@Override
	protected List<String> getItems(Connection connection) throws SQLException {
		String script;
		try {
			script = Files.readString(FileManagement.getOracleTargetForModel().toPath());
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), e);
		}
		return OraclePackageGenerator.getStatements(script);
	}

	@Override
	protected String getStatement(String item) {
		return item;
	}
}
