/*
 * Base of the windows that edit one object of a model in place. The object's text is cut from the
 * whole model text by its start and end positions, shown in a lazily built text area under a Save
 * toolbar, parsed by the subclass on each insert or removal with any error shown in the editor's
 * status bar, and on Save spliced back into the model text, which is parsed again. Ctrl+Space
 * opens a popup of words to insert. Subclasses supply the main panel and the parsing and call
 * initialize to show the window.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import model.Model;
import model.SyntaxObject;

import parser.Parser;
import parser.ParserException;
import parser.ParserTokenStream;

/**
 * A window on one object of the model: its text can be edited, is checked on every edit, and on
 * Save replaces the object's text in the model.
 */
@SuppressWarnings("serial")
public abstract class DetailView extends JFrame {

	/**
	 * The model and object the view currently stands on; a successful save_action moves them to
	 * the saved result.
	 */
	protected Model oldModel;
	protected SyntaxObject oldInTypeObject;
	protected SyntaxObject currentNewInTypeObject;
	/**
	 * editText and currentNewModel hold the text and model of the last Save that parsed; they are
	 * set just before generateInTypeObject runs.
	 */
	protected String editText;
	protected Model currentNewModel;
	protected SourceEditor editor;
	// Set while the window is hidden to move its panel into the editor; that hide is no close.
	protected boolean resizeInProgress = false;
	/**
	 * The whole model text; the object's start and end positions index into it, so it has to match
	 * oldModel.
	 */
	private String modelText;
	private File file;
	private JPanel inTypeObjectPanel = null;
	private JTextArea inTypeObjectTextArea = null;
	private JToolBar inTypeObjectToolBar = null;
	private JButton saveButton = null;
	private AssistantUser assistantUser = null;

	public DetailView(Model model, String modelText, SyntaxObject inTypeObject, File file, SourceEditor editor) {
		this.oldModel = model;
		this.modelText = modelText;
		this.oldInTypeObject = inTypeObject;
		this.file = file;
		this.editor = editor;
	}

	protected void initialize() {
		setTitle(oldInTypeObject.getName().getLongName());
		// The width follows the editor's source width; the height stays as it is.
		setSize(editor.getSourceWidth(), getHeight());
		setContentPane(getMainPanel());
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				// Closing only hides a frame; every hide but the one for edit mode ends the view.
				if (resizeInProgress) {
					resizeInProgress = false;
				} else {
					dispose();
				}
			}
		});
		setVisible(true);
	}

	protected void initializeContents() {
		getMainPanel().revalidate();
		getMainPanel().repaint();
	}

	protected JPanel getInTypeObjectPanel() {
		if (inTypeObjectPanel == null) {
			inTypeObjectPanel = new JPanel();
			inTypeObjectPanel.setLayout(new BorderLayout());
			inTypeObjectPanel.add(getInTypeObjectToolBar(), BorderLayout.NORTH);
			inTypeObjectPanel.add(new JScrollPane(getInTypeObjectTextArea()), BorderLayout.CENTER);
		}
		return inTypeObjectPanel;
	}

	private JToolBar getInTypeObjectToolBar() {
		if (inTypeObjectToolBar == null) {
			inTypeObjectToolBar = new JToolBar();
			inTypeObjectToolBar.add(getSaveButton());
		}
		return inTypeObjectToolBar;
	}

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText("Save");
			saveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					save_action();
				}
			});
		}
		return saveButton;
	}

	private JTextArea getInTypeObjectTextArea() {
		if (inTypeObjectTextArea == null) {
			// The area starts with the object's text, from its start position up to but not
			// including its end position.
			inTypeObjectTextArea = new JTextArea(modelText.substring(oldInTypeObject.getStartPosition(), oldInTypeObject.getEndPosition()));
			inTypeObjectTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, SourceEditor.fontSize));
			inTypeObjectTextArea.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					check();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					check();
				}

				// changedUpdate reports attribute changes, not text, so it checks nothing.
				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
			// Ctrl+Space runs assist through the area's own input and action maps.
			inTypeObjectTextArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "assist");
			inTypeObjectTextArea.getActionMap().put("assist", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					assist();
				}
			});
		}
		return inTypeObjectTextArea;
	}

	private void check() {
		try {
			parse(new ParserTokenStream(getInTypeObjectTextArea().getText()));
			editor.setStatusBar(" ");
		} catch (ParserException e) {
			editor.setStatusBar(e.getMessage());
		}
	}

	private void assist() {
		String before = getInTypeObjectTextArea().getText().substring(0, getInTypeObjectTextArea().getCaretPosition());
		// Example: with the caret after "name :" the trimmed text ends with a colon and base types
		// are offered; at the start of a line, or after only blanks on it, field modifiers are;
		// anywhere else doNothing is called.
		if (before.trim().endsWith(":")) {
			addResultBaseTypes();
		} else if (before.substring(before.lastIndexOf('\n') + 1).trim().isEmpty()) {
			addFieldModifiers();
		} else {
			doNothing();
		}
	}

	private void save_action() {
		// A subclass that saves on its own returns true and this method stops.
		if (save()) {
			return;
		}
		String text = getInTypeObjectTextArea().getText();
		int start = oldInTypeObject.getStartPosition();
		// Example: model text abcXYZdef with the object at 3 to 6 and new text Q gives abcQdef.
		String newModelText = modelText.substring(0, start) + text + modelText.substring(oldInTypeObject.getEndPosition());
		try {
			// The edited text is parsed alone first, then the whole new model; an exception from
			// either leaves modelText, oldModel and oldInTypeObject as they were and shows its
			// message.
			currentNewInTypeObject = checkForConcreteInTypeObject(new Parser(new ParserTokenStream(text), null));
			currentNewModel = new Parser(new ParserTokenStream(newModelText), file).parse();
			editText = text;
			generateInTypeObject();
			// The view now stands on the saved text, so that a further Save replaces it in turn.
			modelText = newModelText;
			oldModel = currentNewModel;
			// The object is found anew at the same start, so its end position fits the new text.
			oldInTypeObject = currentNewModel.getOperationAt(start, file);
		} catch (ParserException e) {
			editor.setStatusBar(e.getMessage());
		}
	}

	/**
	 * Saves in the subclass's own way; false leaves the save to this class.
	 */
	abstract boolean save();

	protected abstract JPanel getMainPanel();

	protected abstract SyntaxObject getOldInTypeObject();

	protected abstract SyntaxObject getNewInTypeObject();

	protected abstract SyntaxObject checkForConcreteInTypeObject(Parser parser) throws ParserException;

	protected abstract void generateInTypeObject();

	public abstract void doNothing();

	/**
	 * Throws a ParserException when the text is no valid object.
	 */
	public abstract void parse(ParserTokenStream source) throws ParserException;

	public abstract void addFieldModifiers();

	public abstract void addResultBaseTypes();

	/**
	 * Created on first use and kept for the life of the view.
	 */
	AssistantUser getAssistantUser() {
		if (assistantUser == null) {
			assistantUser = new AssistantUser();
		}
		return assistantUser;
	}

	/**
	 * Offers words in a popup at the caret and inserts the one picked. Package visible because
	 * subclasses call it through getAssistantUser().
	 */
	class AssistantUser {

		void addOperationFieldModifiers() {
			offer(Parser.getOperationModifiers());
		}

		void addBaseTypes(boolean forResult) {
			offer(Parser.getBaseTypeNames());
		}

		private void offer(List<String> words) {
			final JTextArea text = getInTypeObjectTextArea();
			JPopupMenu menu = new JPopupMenu();
			for (final String word : words) {
				JMenuItem item = new JMenuItem(word);
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Inserts at the caret position at the time of the click.
						text.insert(word, text.getCaretPosition());
					}
				});
				menu.add(item);
			}
			try {
				Rectangle2D caret = text.modelToView2D(text.getCaretPosition());
				// The popup opens just below the caret's line, at the caret's x position.
				menu.show(text, (int) caret.getX(), (int) caret.getMaxY());
			} catch (BadLocationException e) {
				// The caret position is always inside the text.
			}
		}
	}
}
