package selbeRex;

import java.sql.SQLException;

/**
 * Receives the progress of a generator or database worker. A worker first sets its aim, may add
 * to it, and steps once per item.
 */
public interface GeneratorObserver {

	void setAim(int steps);

	void addAim(int steps);

	void step(String message);

	void step();

	void step(int numberOfSteps);

	void sendError(GeneratorException error);

	void sendSQLError(SQLException e);

	void sendMessage(String message);
}
