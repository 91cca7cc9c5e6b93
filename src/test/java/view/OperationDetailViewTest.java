/*
 * Drives a SourceEditor shown in a real frame over a model in which B and C inherit the abstract
 * op from A, and opens an operation detail window by placing the caret on op and clicking
 * Operation. The tests cover the methods tabs, creating method files, switching the view between
 * docked in the editor and a separate window by double click, saving a renamed operation and the
 * Ctrl+Space assistant. Helpers find Swing components by type or button text, read the editor's
 * status label and access files under the model folder; tearDown disposes every frame so windows
 * do not pile up across tests.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fileAndDatabaseServices.FileManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parser.Parser;

public class OperationDetailViewTest {

	/**
	 * Compared verbatim with model.txt after saves, and its first "op" is the operation name open
	 * places the caret on.
	 */
	private static final String ModelText = "abstract class A {\n\top() : String;\n}\nclass B extends A {\n}\nclass C extends A {\n}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File directory;
	private SourceEditor editor;

	@Before
	public void setUp() throws Exception {
		directory = folder.newFolder("model");
		write("model.txt", ModelText);
		FileManagement.setModelDirectory(directory);
		// No Java target at first; saveRenamedOperation sets one itself.
		FileManagement.setJavaTargetDirectory(null);
		editor = new SourceEditor();
		editor.setMainFile(FileManagement.getTheModelFile());
		JFrame frame = new JFrame();
		frame.add(editor);
		frame.setSize(700, 500);
		frame.setVisible(true);
	}

	@After
	public void tearDown() {
		for (Frame current : Frame.getFrames()) {
			current.dispose();
		}
	}

	@Test
	public void methodsNewGojaMethodAndEditMode() throws Exception {
		write("methods/B/op.txt", "return \"b\";");
		// Without a check and caret placement the editor finds no operation and says so in its
		// status label.
		click(editor, "Operation");
		assertEquals("No operation at cursor position!", status());
		OperationDetailView view = open();
		// A second window on the same operation, used later to show that a view opened before C's
		// file existed cannot create it again.
		OperationDetailView stale = open();
		// The methods tabs come after the operation tabs.
		JTabbedPane methods = find(view.getMainPanel(), JTabbedPane.class).get(1);
		assertEquals(Arrays.asList("B"), titles(methods));
		// C, which has no method file yet, is the class preselected for a new method.
		assertEquals("C", find(view.getMainPanel(), JComboBox.class).get(0).getSelectedItem().toString());

		// A double click docks the view's panel into the editor and hides the window while keeping
		// it displayable.
		doubleClick(methods);
		// Waits until events already queued on the Swing event thread have run.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(SwingUtilities.isDescendingFrom(view.getMainPanel(), editor));
		assertTrue(!view.isVisible() && view.isDisplayable());
		click(view.getMainPanel(), "New Goja Method");
		assertEquals("return null;", read("methods/C/op.txt"));
		assertEquals(Arrays.asList("B", "C"), titles(methods));
		// The stale view still offers C, but the file now exists, so creation fails with a status
		// message.
		click(stale.getMainPanel(), "New Goja Method");
		assertEquals("File already exists or could not be created!", status());

		find(methods.getComponentAt(methods.indexOfTab("B")), JTextArea.class).get(0).setText("return \"x\";");
		// Undocking writes the edited text of B's tab back to its method file before the panel
		// returns to the window.
		doubleClick(methods);
		assertEquals("return \"x\";", read("methods/B/op.txt"));
		assertFalse(SwingUtilities.isDescendingFrom(view.getMainPanel(), editor));
		assertTrue(view.isVisible());
		// Closing the window disposes it rather than only hiding it.
		view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(view.isDisplayable());
	}

	@Test
	public void saveRenamedOperation() throws Exception {
		File java = folder.newFolder("java");
		Files.createDirectories(new File(java, "c").toPath());
		// A Java class C whose op returns "c", used as C's existing method body.
		Files.writeString(new File(java, "c/C.java").toPath(), "class C {\n\tpublic String op() {\n\t\treturn \"c\";\n\t}\n}\n");
		FileManagement.setJavaTargetDirectory(java);
		OperationDetailView view = open();
		JTextArea text = find(view.getMainPanel(), JTextArea.class).get(0);
		// The first text area holds the operation's own declaration.
		assertEquals("op() : String;", text.getText());

		JTabbedPane methods = find(view.getMainPanel(), JTabbedPane.class).get(1);
		doubleClick(methods);
		// C's method tab shows code taken from the Java class, which cannot be edited there.
		assertFalse(find(methods.getComponentAt(methods.indexOfTab("C")), JTextArea.class).get(0).isEditable());

		// A syntax error puts a message into the status label, while " " there means the text
		// parsed, even when the return type is unknown.
		text.setText("op2( : String;");
		assertNotEquals(" ", status());
		text.setText("op2() : Unknown;");
		assertEquals(" ", status());
		// Saving checks more than syntax: the unknown type is reported and model.txt keeps its
		// text.
		click(view.getMainPanel(), "Save");
		assertNotEquals(" ", status());
		assertEquals(ModelText, read("model.txt"));

		text.setText("op2() : String;");
		click(view.getMainPanel(), "Save");
		assertEquals(ModelText.replace("op()", "op2()"), read("model.txt"));
		// Renaming carries C's body from the Java class into a method file under the new name.
		assertEquals("return \"c\";", read("methods/C/op2.txt"));
		// A second rename works on the already renamed model.
		text.setText("op3() : String;");
		click(view.getMainPanel(), "Save");
		assertEquals(ModelText.replace("op()", "op3()"), read("model.txt"));
	}

	@Test
	public void assistant() throws Exception {
		OperationDetailView view = open();
		JTextArea text = find(view.getMainPanel(), JTextArea.class).get(0);
		text.setText("op() :");
		// After a colon the assistant offers the base type names.
		assertEquals(Parser.getBaseTypeNames(), assist(text));
		// Choosing a word inserts it at the caret without adding a space.
		click((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], "String");
		assertEquals("op() :String", text.getText());
		text.setText("op() : String;\n  ");
		// On a fresh line after the declaration the assistant offers operation modifiers.
		assertEquals(Parser.getOperationModifiers(), assist(text));
		text.setText("op(");
		assist(text);
		// Inside an unfinished parameter list nothing is offered and the status says so.
		assertEquals("No assistance available!", status());
	}

	/**
	 * Returns the frame that Operation opened, found as the one not present before the click.
	 */
	private OperationDetailView open() {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// Check parses the model first, which Operation needs to find the operation under the
		// caret.
		click(editor, "Check");
		find(editor, JTextArea.class).get(0).setCaretPosition(ModelText.indexOf("op"));
		click(editor, "Operation");
		for (Frame current : Frame.getFrames()) {
			if (!before.contains(current)) {
				return (OperationDetailView) current;
			}
		}
		throw new AssertionError("no view");
	}

	/**
	 * Ctrl+Space at the text's end; the words offered, none when nothing pops up.
	 */
	private List<String> assist(JTextArea text) {
		// Clears any earlier popup so only the menu opened by this key press is read.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		text.setCaretPosition(text.getText().length());
		text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
		List<String> words = new ArrayList<String>();
		for (Object current : MenuSelectionManager.defaultManager().getSelectedPath()) {
			for (AbstractButton item : find((JPopupMenu) current, AbstractButton.class)) {
				words.add(item.getText());
			}
		}
		return words;
	}

	private String status() {
		// The status label is the first JLabel directly inside the editor.
		for (Component current : editor.getComponents()) {
			if (current instanceof JLabel) {
				return ((JLabel) current).getText();
			}
		}
		return null;
	}

	private static List<String> titles(JTabbedPane pane) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < pane.getTabCount(); i++) {
			result.add(pane.getTitleAt(i));
		}
		// Sorted so the checks do not depend on tab order.
		result.sort(null);
		return result;
	}

	private static void doubleClick(Component component) {
		// A click event with click count 2 at (5, 5), which the tabbed pane takes as a double
		// click.
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
	}

	/**
	 * Clicks the first button in depth-first order whose text matches exactly; the test fails when
	 * there is none.
	 */
	private static void click(Container root, String text) {
		for (AbstractButton current : find(root, AbstractButton.class)) {
			if (text.equals(current.getText())) {
				current.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth-first collection that includes the root itself when it has the type.
	 */
	private static <T> List<T> find(Component root, java.lang.Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(root)) {
			result.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component current : ((Container) root).getComponents()) {
				result.addAll(find(current, type));
			}
		}
		return result;
	}

	private void write(String path, String text) throws Exception {
		File file = new File(directory, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private String read(String path) throws Exception {
		return Files.readString(new File(directory, path).toPath());
	}
}
