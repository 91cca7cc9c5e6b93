/*
 * Tests FileManagement's static directories against temporary folders. setUp parses a model in
 * which abstract Item declares price and Book, Film and Game extend Item. The tests cover method
 * files that are written only once, comment files, and the collection of each subclass's
 * implementation from a method file, a generated Java source or neither. They also cover backing
 * up a generated file before it is overwritten, and the written-files record.
 */
package fileAndDatabaseServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fileAndDatabaseServices.origin.MethodHasOrigin;
import fileAndDatabaseServices.origin.MethodOriginPair;
import fileAndDatabaseServices.origin.OriginIsJava;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Set;

import model.Model;
import model.NameStructure;
import model.Type;
import model.operation.Operation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parser.Parser;
import parser.ParserTokenStream;

public class FileManagementTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Model model;
	private Operation price;

	@Before
	public void setUp() throws Exception {
		// The directories are static, so each test sets them again. The backup directory is null
		// unless a test sets it.
		FileManagement.setModelDirectory(folder.newFolder("shop"));
		FileManagement.setJavaTargetDirectory(folder.newFolder("java"));
		FileManagement.setJavaBackupDirectory(null);
		model = new Parser(new ParserTokenStream("abstract class Item { price() : Integer; }\n"
			+ "class Book extends Item {}\nclass Film extends Item {}\nclass Game extends Item {}\n"), null).parse();
		// price is Item's only operation, and the tests look for its implementations in the
		// subclasses.
		price = type("Item").getOperations().get(0);
	}

	private Type type(String name) {
		return model.getType(new NameStructure(name));
	}

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	@Test
	public void methodFileIsCreatedOnlyOnce() throws IOException {
		assertTrue(FileManagement.saveGojaMethodFile(type("Book"), price, "return 1;"));
		// The second save returns false and leaves the file with the first text.
		assertFalse(FileManagement.saveGojaMethodFile(type("Book"), price, "return 2;"));
		assertEquals("return 1;", read(new File(FileManagement.getTheModelDirectory(), "methods/Book/price.txt")));
	}

	@Test
	public void implementationsComeFromMethodFileJavaSourceOrNowhere() throws IOException {
		// With no comment file for the operation, the comment is the empty string.
		assertEquals("", FileManagement.getCommentForOperation(price, model));
		FileManagement.saveGojaOperationCommentFile(type("Item"), price, "What it costs");
		assertEquals("What it costs", FileManagement.getCommentForOperation(price, model));
		FileManagement.saveGojaMethodFile(type("Book"), price, "return 1;");
		File film = new File(FileManagement.getJavaTargetDirectory(), "persistence/Film.java");
		film.getParentFile().mkdirs();
		// The generated source carries a Javadoc and a method body, so the test can check that
		// both are extracted apart from each other.
		Files.writeString(film.toPath(), "package persistence;\npublic class Film extends PersistentItem {\n"
			+ "	/** Two. */\n	public Integer price() throws PersistenceException {\n"
			+ "		if (true) { return 2; }\n	}\n}\n");
		Hashtable<Type, MethodOriginPair> implementations = FileManagement.typesImplementingOperation(price, model);
		// Abstract Item is not a key. Each concrete subclass is present even when it has no
		// implementation.
		assertEquals(Set.of(type("Book"), type("Film"), type("Game")), implementations.keySet());
		MethodOriginPair book = implementations.get(type("Book"));
		assertEquals("return 1;", book.getMethod());
		// The exact class is checked: a method file's origin is plain MethodHasOrigin, while
		// Film's is OriginIsJava, the kind ImplementationPanel keeps read-only.
		assertSame(MethodHasOrigin.class, book.getOrigin().getClass());
		MethodOriginPair java = implementations.get(type("Film"));
		// Only the text between the method's outer braces is returned, trimmed, and the inner
		// braces of the if are kept.
		assertEquals("if (true) { return 2; }", java.getMethod());
		assertEquals("/** Two. */", java.getComment());
		assertTrue(java.getOrigin() instanceof OriginIsJava);
		assertEquals(film, java.getOrigin().getFile());
		// Game has neither a method file nor a source file, so its pair has no method.
		assertFalse(implementations.get(type("Game")).hasMethod());
	}

	@Test
	public void overwrittenFileIsBackedUpFirst() throws IOException {
		FileManagement.setJavaBackupDirectory(folder.newFolder("backup"));
		File file = new File(FileManagement.getJavaTargetDirectory(), "persistence/Book.java");
		FileManagement.writeGeneratedFile(file, "old");
		// The first write has nothing to replace, so no backup is made.
		assertFalse(new File(FileManagement.getJavaBackupDirectory(), "persistence/Book.java").exists());
		FileManagement.writeGeneratedFile(file, "new");
		assertEquals("old", read(new File(FileManagement.getJavaBackupDirectory(), "persistence/Book.java")));
		assertEquals("new", read(file));
		// Written files are recorded by absolute path, so the check uses getAbsoluteFile.
		assertTrue(FileManagement.getWrittenFiles().contains(file.getAbsoluteFile()));
		FileManagement.clearWrittenFiles();
		assertTrue(FileManagement.getWrittenFiles().isEmpty());
	}
}
