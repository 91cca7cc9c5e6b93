/*
 * Implements GeneratorObserver for tests by counting instead of displaying: aim adds up the
 * announced total through setAim and addAim, steps adds up reported progress, and errors, SQL
 * errors and messages are kept in arrival order. After a run, tests compare steps with aim and
 * read the lists.
 */
package selbeRex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what a generator or refresher reports.
 */
public class Recorder implements GeneratorObserver {
	public int aim;
	public int steps;
	public List<GeneratorException> errors = new ArrayList<GeneratorException>();
	public List<SQLException> sqlErrors = new ArrayList<SQLException>();
	public List<String> messages = new ArrayList<String>();

	public void setAim(int steps) {
		aim = steps;
	}

	public void addAim(int steps) {
		aim += steps;
	}

	/**
	 * The step message is dropped; only the count matters to the tests.
	 */
	public void step(String message) {
		steps++;
	}

	public void step() {
		steps++;
	}

	public void step(int numberOfSteps) {
		steps += numberOfSteps;
	}

	public void sendError(GeneratorException error) {
		errors.add(error);
	}

	public void sendSQLError(SQLException e) {
		sqlErrors.add(e);
	}

	public void sendMessage(String message) {
		messages.add(message);
	}
}
