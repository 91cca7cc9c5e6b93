package selbeRex;

import fileAndDatabaseServices.FileManagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import model.Model;
import parser.Parser;
import parser.ParserException;
import parser.ParserTokenStream;

/**
 * A generation run on its own thread. It reports its progress and errors to the observer.
 */
public abstract class Generator implements Runnable {
	protected GeneratorObserver observer;
	protected boolean priorBasetypes;
	protected boolean withDatabase;
	protected boolean allParametersFinal;
	protected boolean allClassesInvokers;
	private Model model;
	// Kept only: no generator reads these two.
	private boolean staticOperationsAsTools;
	private boolean messagesForEventsOnly;

	protected Generator(GeneratorObserver observer, boolean priorBasetypes) {
		this.observer = observer;
		this.priorBasetypes = priorBasetypes;
	}

	public void setStaticOperationsAsTools(boolean staticOperationsAsTools) {
		this.staticOperationsAsTools = staticOperationsAsTools;
	}

	/**
	 * Null means that the run parses the model file.
	 */
	public void setModel(Model model) {
		this.model = model;
	}

	public void setWithDatabase(boolean withDatabase) {
		this.withDatabase = withDatabase;
	}

	public void setAllParametersFinal(boolean allParametersFinal) {
		this.allParametersFinal = allParametersFinal;
	}

	public void setAllClassesInvokers(boolean allClassesInvokers) {
		this.allClassesInvokers = allClassesInvokers;
	}

	public void setMessagesForEventsOnly(boolean messagesForEventsOnly) {
		this.messagesForEventsOnly = messagesForEventsOnly;
	}

	/**
	 * The model given, or else the model file parsed.
	 */
	protected Model getModel() throws IOException, ParserException {
		if (model == null) {
			File modelFile = FileManagement.getTheModelFile();
			Parser parser = new Parser(new ParserTokenStream(Files.readString(modelFile.toPath())), modelFile);
			parser.setPriorBasetypes(priorBasetypes);
			model = parser.parse();
		}
		return model;
	}
}
