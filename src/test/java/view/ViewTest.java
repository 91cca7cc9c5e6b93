/*
 * Opens the real View main window from a configuration.xml written into a temporary start folder,
 * then works it through buttons found by text and private View methods called by reflection. setUp
 * writes a one-class model and resets FileManagement's static targets and written-file list so
 * nothing carries over from earlier tests. Tests cover reading the configuration at start and
 * saving it on close, opening and checking a model, showing the last generation error, generating
 * and cleaning up, the GWT folder toggle, and the exclusion between meta-model and global
 * sequencer.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fileAndDatabaseServices.FileManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real main window: its controls are found by text in the component tree.
 */
public class ViewTest {

	private static final String ModelText = "class Person {\n\tname : String;\n\trename(newName : String) : String;\n}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File start;
	private File modelDirectory;
	private File javaTarget;
	private View view;

	@Before
	public void setUp() throws IOException {
		start = folder.newFolder("start");
		modelDirectory = folder.newFolder("shop");
		javaTarget = folder.newFolder("java");
		Files.writeString(new File(modelDirectory, "model.txt").toPath(), ModelText);
		FileManagement.setStartDirectory(start);
		FileManagement.setJavaTargetDirectory(null);
		FileManagement.setOracleTargetDirectory(null);
		FileManagement.clearWrittenFiles();
	}

	/**
	 * Writes the start directory's configuration from key/value pairs and opens the window.
	 */
	private void startWith(String... entries) throws IOException {
		Properties configuration = new Properties();
		// Entries are read as key, value pairs, so an odd count fails on the missing value.
		for (int i = 0; i < entries.length; i += 2) {
			configuration.setProperty(entries[i], entries[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(start, "configuration.xml"))) {
			configuration.storeToXML(out, null);
		}
		view = new View();
	}

	private static <T extends Component> T find(Container root, java.lang.Class<T> kind, String text) {
		for (Component current : root.getComponents()) {
			// A null text accepts the first component of the kind; otherwise a button matches on
			// its exact text or on text followed by a colon, and the cast means only button kinds
			// may be given a text.
			if (kind.isInstance(current) && (text == null
				|| ((AbstractButton) current).getText().equals(text)
				|| ((AbstractButton) current).getText().startsWith(text + ":"))) {
				return kind.cast(current);
			}
			if (current instanceof Container) {
				T found = find((Container) current, kind, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private AbstractButton button(String text) {
		return find(view.getContentPane(), AbstractButton.class, text);
	}

	private SourceEditor editor() throws Exception {
		return (SourceEditor) call("getSourceEditor");
	}

	private AbstractButton editorButton(String text) throws Exception {
		return find(editor(), AbstractButton.class, text);
	}

	/**
	 * Chooses the first declared method with that name and argument count, ignoring parameter
	 * types, and opens private methods by setAccessible.
	 */
	private Object call(String name, Object... arguments) throws Exception {
		for (Method current : View.class.getDeclaredMethods()) {
			if (current.getName().equals(name) && current.getParameterCount() == arguments.length) {
				current.setAccessible(true);
				return current.invoke(view, arguments);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Properties load(File directory) throws IOException {
		Properties result = new Properties();
		try (InputStream in = new FileInputStream(new File(directory, "configuration.xml"))) {
			result.loadFromXML(in);
		}
		return result;
	}

	@Test
	public void startAppliesTheConfigurationAndClosingSavesIt() throws Exception {
		startWith("test", "true", "fontSize", "16", "javaTarget", javaTarget.getPath(), "model", modelDirectory.getPath());
		assertTrue(button("Test").isSelected());
		assertFalse(button("Secure").isSelected());
		assertEquals(javaTarget, FileManagement.getJavaTargetDirectory());
		assertEquals(16, find(editor(), JTextArea.class, null).getFont().getSize());
		button("Secure").doClick();
		// Allows everything but exit, so the System.exit called on closing throws
		// SecurityException instead of ending the test JVM; finally removes it again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {}
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Closing writes the configuration into both the start folder and the model folder;
		// oracleTarget was never set, so it is absent.
		for (File directory : new File[] {start, modelDirectory}) {
			Properties saved = load(directory);
			assertEquals("true", saved.getProperty("test"));
			assertEquals("true", saved.getProperty("secure"));
			assertEquals("16", saved.getProperty("fontSize"));
			assertEquals(javaTarget.getPath(), saved.getProperty("javaTarget"));
			assertEquals(modelDirectory.getPath(), saved.getProperty("model"));
			assertNull(saved.getProperty("oracleTarget"));
		}
	}

	@Test
	public void choosingAModelOpensItAndCheckShowsErrors() throws Exception {
		startWith();
		JTabbedPane tabs = (JTabbedPane) call("getTabPane");
		// Before a model is chosen only the first tab exists; opening one adds the Model tab and
		// selects the editor.
		assertEquals(1, tabs.getTabCount());
		call("setModelDirectory", modelDirectory, false);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Model", tabs.getTitleAt(1));
		assertSame(editor(), tabs.getSelectedComponent());
		JTextArea text = find(editor(), JTextArea.class, null);
		assertEquals(ModelText, text.getText());
		text.setText("class Person {\n\tname : Unknown;\n}\n");
		text.setCaretPosition(0);
		editorButton("Check").doClick();
		// Check moves the caret to the start of the first error.
		assertEquals(text.getText().indexOf("Unknown"), text.getCaretPosition());
	}

	@Test
	public void showErrorShowsTheLastGenerationErrorInTheEditor() throws Exception {
		String broken = "class Person {\n\tname : Unknown;\n}\n";
		Files.writeString(new File(modelDirectory, "model.txt").toPath(), broken);
		startWith("model", modelDirectory.getPath(), "javaTarget", javaTarget.getPath());
		JTabbedPane tabs = (JTabbedPane) call("getTabPane");
		// Another tab is selected first so that switching to the editor can be seen.
		tabs.setSelectedIndex(0);
		// Works before any generation too and still switches to the editor.
		button("Show Error").doClick();
		assertSame(editor(), tabs.getSelectedComponent());

		tabs.setSelectedIndex(0);
		button("Generate without Database").doClick();
		// Generation runs in the background with Generate disabled, so this polls up to 600 times
		// 100 ms, one minute, until it is enabled again.
		for (int i = 0; i < 600 && !button("Generate").isEnabled(); i++) {
			Thread.sleep(100);
		}
		button("Show Error").doClick();
		assertSame(editor(), tabs.getSelectedComponent());
		// The editor's label repeats the status bar text, which names the unknown type.
		assertEquals(view.Statusbar.getText().trim(), find(editor(), JLabel.class, null).getText());
		assertTrue(find(editor(), JLabel.class, null).getText().contains("Unknown"));
		assertEquals(broken.indexOf("Unknown"), find(editor(), JTextArea.class, null).getCaretPosition());
	}

	@Test
	public void generateFromTheEditorAndCleanup() throws Exception {
		startWith("model", modelDirectory.getPath());
		editorButton("Generate").doClick();
		// Without a Java target nothing is generated and the status bar asks for one.
		assertEquals("Select correct target for java classes first!", view.Statusbar.getText());
		assertTrue(FileManagement.getWrittenFiles().isEmpty());

		call("setJavaTarget", javaTarget);
		editorButton("Generate").doClick();
		for (int i = 0; i < 600 && !editorButton("Generate").isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(view.Statusbar.getText(), button("Generate").isEnabled());
		Set<File> written = new HashSet<File>(FileManagement.getWrittenFiles());
		assertFalse(written.isEmpty());
		// A file that generation did not write, put next to one it did.
		File stale = new File(written.iterator().next().getParentFile(), "Stale.java");
		assertTrue(stale.createNewFile());
		// Called directly before clicking Cleanup; the checks below show the click removes the
		// foreign file, keeps each written one under the target and leaves the button disabled.
		editor().handleCleanupButton();
		editorButton("Cleanup").doClick();
		assertFalse(stale.exists());
		for (File current : written) {
			assertTrue(current.toPath().startsWith(javaTarget.toPath()) && current.exists());
		}
		assertFalse(editorButton("Cleanup").isEnabled());
	}

	@Test
	public void gwtClientAsksForItsDirectoryAndForgetsItWhenCleared() throws Exception {
		startWith("model", modelDirectory.getPath(), "javaTarget", javaTarget.getPath());
		AbstractButton gwt = button("GWT-Client");
		// Turning on GWT-Client shows the folder chooser and makes Generate refuse until a GWT
		// folder is set.
		gwt.doClick();
		assertTrue(button("Choose GWT").isVisible());
		button("Generate").doClick();
		assertEquals("Select correct target for GWT first!", view.Statusbar.getText());
		call("setGWT", javaTarget);
		assertEquals(javaTarget, FileManagement.getGWTDirectory());
		// Turning it off hides the chooser and clears the stored GWT folder.
		gwt.doClick();
		assertFalse(button("Choose GWT").isVisible());
		assertNull(FileManagement.getGWTDirectory());
	}

	@Test
	public void metaModelAndGlobalSequencerExcludeEachOther() throws Exception {
		startWith("model", modelDirectory.getPath(), "oracleTarget", folder.newFolder("sql").getPath());
		AbstractButton meta = button("Meta-Model");
		AbstractButton sequencer = button("Global Sequencer");
		// A selected global sequencer disables Meta-Model; selecting Meta-Model clears and
		// disables the sequencer until Meta-Model is turned off again.
		sequencer.doClick();
		assertFalse(meta.isEnabled());
		sequencer.doClick();
		meta.doClick();
		assertTrue(meta.isSelected());
		assertFalse(sequencer.isSelected());
		assertFalse(sequencer.isEnabled());
		meta.doClick();
		assertTrue(sequencer.isEnabled());
	}
}
