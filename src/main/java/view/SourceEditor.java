/*
 * Edits the model text and drives checking, generation, operation details and the deletion of
 * stale generated files from a tool bar. Each successful parse is stored in lastModel, and a
 * document listener shifts that model's offsets on every insert and remove, so caret positions map
 * to operations without parsing again. Loading a file clears lastModel, and
 * generateChangedOperation replaces it with a model parsed elsewhere. Generation reaches the
 * GenerateListener only after a successful parse and a settings check. Cleanup is enabled only by
 * handleCleanupButton when stale files exist. Status messages are blanked five seconds after the
 * latest one.
 */
package view;

import fileAndDatabaseServices.FileManagement;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.Model;
import model.operation.Operation;

import parser.Parser;
import parser.ParserException;
import parser.ParserTokenStream;

import selbeRex.GeneratorException;

/**
 * The Model tab: the model file in a text area with a tool bar and a status line. The last parsed
 * model is kept in step with every edit, so its offsets keep matching the text.
 */
@SuppressWarnings("serial")
public class SourceEditor extends JPanel {

	/**
	 * Only files with this suffix are candidates for cleanup, and other files in the scanned
	 * folders are left alone.
	 */
	private static final String JavaSuffix = ".java";

	/**
	 * Read by the detail views to scale themselves.
	 */
	public static int fontSize = 12;

	/**
	 * Null until setMainFile runs, and while it is null trySave does nothing. It is also passed to
	 * the parser, the model's offset updates and the detail view.
	 */
	private File mainFile;
	private GenerateListener generateListener;
	/**
	 * This option and finalParameters take effect on the next parse, while withGWT decides which
	 * folders getStaleFiles scans.
	 */
	private boolean priorBasetypes;
	private boolean finalParameters;
	private boolean withGWT;
	/**
	 * A failed parse leaves this unchanged, so the previous model stays in use and its offsets
	 * keep being tracked.
	 */
	private Model lastModel;

	/**
	 * Field initializers run before this body, so the null initializer of statusBarResetter
	 * further down does not undo the assignment made here.
	 */
	public SourceEditor() {
		setLayout(new BorderLayout());
		add(getToolBar(), BorderLayout.NORTH);
		add(getSourceScrollPane(), BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
		statusBarResetter = new StatusBarResetter(getStatusBar());
	}

	/**
	 * The static field is updated as well, so detail views built later use the new size.
	 */
	public void setFontSize(int size) {
		fontSize = size;
		getSourceArea().setFont(new Font(Font.MONOSPACED, Font.PLAIN, size));
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Shows the file's text. The model parsed from the previous file is dropped.
	 */
	public void setMainFile(File file) throws IOException {
		// The file is read before any field changes, so an IOException leaves the previous file,
		// text and model in place.
		String text = Files.readString(file.toPath());
		mainFile = file;
		// lastModel is cleared before setText because setText fires remove and insert events,
		// which the listener would otherwise apply to the old model.
		lastModel = null;
		getSourceArea().setText(text);
		getSourceArea().setCaretPosition(0);
	}

	public void setGenerateListener(GenerateListener listener) {
		generateListener = listener;
	}

	/**
	 * Cleanup stays disabled after a generation until handleCleanupButton runs.
	 */
	public void setGenerationInProgress(boolean inProgress) {
		// Cleanup is disabled both when a generation starts and when it ends, because only
		// handleCleanupButton can enable it again.
		getGenerateButton().setEnabled(!inProgress);
		getCleanupButton().setEnabled(false);
	}

	public void handleCleanupButton() {
		// The folders are scanned again on each call, so the button reflects the files on disk at
		// that moment.
		getCleanupButton().setEnabled(!getStaleFiles().isEmpty());
	}

	public void setPriorBasetypes(boolean priorBasetypes) {
		this.priorBasetypes = priorBasetypes;
	}

	public void setFinalParameters(boolean finalParameters) {
		this.finalParameters = finalParameters;
	}

	public void setWithGWT(boolean withGWT) {
		this.withGWT = withGWT;
	}

	public void trySave() {
		if (mainFile == null) {
			return;
		}
		try {
			Files.writeString(mainFile.toPath(), getSourceArea().getText());
		} catch (IOException e) {
			setStatusBar("Cannot save: " + mainFile.getPath());
		}
	}

	public void setException(GeneratorException exception) {
		if (exception == null) {
			return;
		}
		setStatusBar(exception.getMessage());
		// A message without a position leaves the caret where it is.
		if (exception.hasPosition()) {
			setCaret(exception.getPosition());
		}
	}

	/**
	 * Shows a detail view's panel below the text.
	 */
	public void setLarge(JPanel panel) {
		// A Swing component has only one parent, so placing the scroll pane into the split pane
		// takes it out of this panel before the split pane takes the center.
		getDetailSplitPane().setTopComponent(getSourceScrollPane());
		getDetailSplitPane().setBottomComponent(panel);
		add(getDetailSplitPane(), BorderLayout.CENTER);
		validate();
	}

	public void setSmall(JPanel panel) {
		// Reverses setLarge, putting the scroll pane directly back into the center; repaint clears
		// the area the detail panel used.
		getDetailSplitPane().remove(panel);
		remove(getDetailSplitPane());
		add(getSourceScrollPane(), BorderLayout.CENTER);
		validate();
		repaint();
	}

	public int getSourceWidth() {
		return getSourceArea().getWidth();
	}

	public void setStatusBar(String message) {
		getStatusBar().setText(message);
		statusBarResetter.activate();
	}

	/**
	 * Puts the text in place of the old operation's text and saves. The new model was parsed with
	 * that text in place, so it becomes the last parsed model.
	 */
	public void generateChangedOperation(Operation oldOperation, String text, Operation newOperation, Model newModel) {
		// replaceRange fires a remove and then an insert, which the listener applies to the old
		// lastModel. newModel is assigned only afterwards, so those events do not shift it.
		getSourceArea().replaceRange(text, oldOperation.getStartPosition(), oldOperation.getEndPosition());
		lastModel = newModel;
		trySave();
	}

	private void setCaret(int position) {
		getSourceArea().requestFocusInWindow();
		// The clamp keeps out-of-range positions from making setCaretPosition throw. For example,
		// an error position of 50 in a 45-character text puts the caret at 45.
		getSourceArea().setCaretPosition(Math.min(position, getSourceArea().getText().length()));
	}

	/**
	 * The parsed text, or null after the error is shown.
	 */
	private Model parse() {
		try {
			Parser parser = new Parser(new ParserTokenStream(getSourceArea().getText()), mainFile);
			parser.setPriorBasetypes(priorBasetypes);
			// lastModel is set before setAllParametersFinal runs, so the stored model carries that
			// setting as well.
			lastModel = parser.parse();
			lastModel.setAllParametersFinal(finalParameters);
			return lastModel;
		} catch (ParserException e) {
			setStatusBar(e.getMessage());
			setCaret(e.getPosition());
			return null;
		}
	}

	private void check() {
		if (parse() != null) {
			setStatusBar("Model is correct!");
		}
	}

	private void generate() {
		Model model = parse();
		// setGenerateListener must have been called before Generate is pressed. The file is saved
		// only when the parse succeeded and the settings check passed.
		if (model != null && generateListener.hasCompleteAndIsInSyncSettings()) {
			trySave();
			generateListener.generate(model, true);
		}
	}

	protected void showOperationDetailView() {
		// The lookup relies on the offsets the document listener has kept up to date since the
		// last parse. With no parsed model, the no-operation message is shown.
		Operation operation = lastModel == null ? null : lastModel.getOperationAt(getSourceArea().getCaretPosition(), mainFile);
		if (operation == null) {
			setStatusBar("No operation at cursor position!");
		} else {
			new OperationDetailView(mainFile, lastModel, getSourceArea().getText(), operation, this);
		}
	}

	/**
	 * The .java files in the folders the last generation wrote into that it did not write. Folders
	 * below the GWT directory count only with GWT.
	 */
	private List<File> getStaleFiles() {
		// The parent folders go into a set, so a folder holding many written files is scanned only
		// once.
		Set<File> writtenFiles = FileManagement.getWrittenFiles();
		Set<File> folders = new HashSet<File>();
		for (File current : writtenFiles) {
			folders.add(current.getParentFile());
		}
		File gWTDirectory = FileManagement.getGWTDirectory();
		List<File> result = new ArrayList<File>();
		for (File folder : folders) {
			// Without GWT, folders at or below the GWT directory are skipped. Path.startsWith
			// compares whole name elements, so /x/gwt2 does not count as below /x/gwt.
			if (   !withGWT
				&& gWTDirectory != null
				&& folder.toPath().startsWith(gWTDirectory.getAbsoluteFile().toPath())
			) {
				continue;
			}
			for (File current : folder.listFiles()) {
				// Only the direct entries of each folder are checked. For example, in a folder
				// with a written A.java, an unwritten B.java and notes.txt, only B.java is stale.
				if (current.getName().endsWith(JavaSuffix) && !writtenFiles.contains(current)) {
					result.add(current);
				}
			}
		}
		return result;
	}

	private void cleanup() {
		List<File> staleFiles = getStaleFiles();
		for (File current : staleFiles) {
			current.delete();
		}
		// The count is the number of files found stale before deleting.
		setStatusBar(staleFiles.size() + " files deleted!");
		// The folders are scanned again after deleting, so the button is disabled once nothing
		// stale remains.
		handleCleanupButton();
	}

	private StatusBarResetter statusBarResetter = null;

	private JLabel statusBar = null;

	private JLabel getStatusBar() {
		if (statusBar == null) {
			// The single space, which is also what StatusBarResetter sets, keeps the label one
			// line tall while it shows nothing.
			statusBar = new JLabel(" ");
		}
		return statusBar;
	}

	private JTextArea sourceArea = null;

	/**
	 * Every edit moves the offsets of the last parsed model along.
	 */
	private JTextArea getSourceArea() {
		if (sourceArea == null) {
			sourceArea = new JTextArea();
			sourceArea.setTabSize(4);
			sourceArea.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Each insert passes its offset and length, so positions in the model after
					// the inserted text move by that length.
					if (lastModel != null) {
						lastModel.adaptToInsert(e.getOffset(), e.getLength(), mainFile);
					}
				}
				public void removeUpdate(DocumentEvent e) {
					if (lastModel != null) {
						lastModel.adaptToRemove(e.getOffset(), e.getLength(), mainFile);
					}
				}
				// Attribute changes do not move any text, so no offsets need updating.
				public void changedUpdate(DocumentEvent e) {}
			});
		}
		return sourceArea;
	}

	private JScrollPane sourceScrollPane = null;

	private JScrollPane getSourceScrollPane() {
		if (sourceScrollPane == null) {
			sourceScrollPane = new JScrollPane(getSourceArea());
		}
		return sourceScrollPane;
	}

	private JSplitPane detailSplitPane = null;

	private JSplitPane getDetailSplitPane() {
		if (detailSplitPane == null) {
			detailSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			// A weight of 0.5 gives the text and the detail panel equal shares of any extra
			// height.
			detailSplitPane.setResizeWeight(0.5);
		}
		return detailSplitPane;
	}

	private JToolBar toolBar = null;

	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(getSaveButton());
			toolBar.add(getCheckButton());
			toolBar.add(getOperationButton());
			toolBar.add(getGenerateButton());
			toolBar.add(getCleanupButton());
		}
		return toolBar;
	}

	private JButton saveButton = null;

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton("Save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					trySave();
				}
			});
		}
		return saveButton;
	}

	private JButton checkButton = null;

	private JButton getCheckButton() {
		if (checkButton == null) {
			checkButton = new JButton("Check");
			checkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					check();
				}
			});
		}
		return checkButton;
	}

	private JButton operationButton = null;

	private JButton getOperationButton() {
		if (operationButton == null) {
			operationButton = new JButton("Operation");
			operationButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showOperationDetailView();
				}
			});
		}
		return operationButton;
	}

	private JButton generateButton = null;

	private JButton getGenerateButton() {
		if (generateButton == null) {
			generateButton = new JButton("Generate");
			generateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					generate();
				}
			});
		}
		return generateButton;
	}

	private JButton cleanupButton = null;

	private JButton getCleanupButton() {
		if (cleanupButton == null) {
			cleanupButton = new JButton("Cleanup");
			// Cleanup starts disabled and is enabled only by handleCleanupButton.
			cleanupButton.setEnabled(false);
			cleanupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cleanup();
				}
			});
		}
		return cleanupButton;
	}
}
