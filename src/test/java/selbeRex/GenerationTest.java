/*
 * Runs the hierarchy generator end to end on model text written into a temporary folder, then
 * checks the files it writes for the persistence, visitor, view, GWT and SQL layers. Each
 * generating test goes through run, which installs a fresh Recorder as observer so the test can
 * compare progress steps with the announced aim and inspect reported errors and messages. setUp
 * points the static FileManagement directories at new folders before each test. tearDown resets
 * the shared Settings flags and drops any database connection, because both outlive a single test.
 * Two tests call the script generator directly, and one checks the zip archive written when
 * clipping is on.
 */
package selbeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fileAndDatabaseServices.Database;
import fileAndDatabaseServices.FileManagement;
import fileAndDatabaseServices.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parser.Parser;
import parser.ParserTokenStream;

public class GenerationTest {
	/**
	 * The model mixes an interface hierarchy, an abstract class, base-type, reference, set, map
	 * and observed-set attributes, an exception and a server operation that throws it, so one run
	 * reaches most generator branches.
	 */
	private static final String ShopModel = String.join("\n",
		"interface Named { name : String; }",
		"interface Tagged extends Named { }",
		"abstract class Item implements Tagged { price : Fraction; }",
		"class Book extends Item { note : Text; born : Date; seen : Timestamp; count : Integer; owner : Person;",
		"  readers : Person*; index : Person{String}; watched : observe Person*; }",
		"class Person { name : String; }",
		"exception Failure { }",
		"server Shop { books : Book*; buy(book : Book) : Integer throws Failure; }");
	/**
	 * Book's attributes in constructor order, starting with price inherited from Item; the
	 * interface attribute name is not among them, and the proxy and view-constructor checks below
	 * compare against exactly this order.
	 */
	private static final List<String> BookFields = List.of("price", "note", "born", "seen", "count", "owner", "readers", "index", "watched");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Output folders, created fresh for each test by setUp and inspected after a run.
	 */
	private File java;
	private File oracle;
	private File gwt;

	@Before
	public void setUp() throws IOException {
		java = folder.newFolder("src");
		oracle = folder.newFolder("oracle");
		gwt = folder.newFolder("gwt");
		// The model folder is named Shop, which gives the model and server their name here and the
		// Shop/model.txt entry in the clip archive.
		FileManagement.setModelDirectory(folder.newFolder("Shop"));
		FileManagement.setJavaTargetDirectory(java);
		FileManagement.setOracleTargetDirectory(oracle);
		FileManagement.setGWTDirectory(gwt);
		// The setters are static, so the backup directory is cleared explicitly rather than left
		// as an earlier test set it.
		FileManagement.setJavaBackupDirectory(null);
	}

	@After
	public void tearDown() throws SQLException {
		// Settings.settings is one shared instance, so flags switched on by the script and clip
		// tests must be turned off here or later tests would generate with them.
		Settings.settings.setClip(false);
		Settings.settings.setGlobalSequencer(false);
		Settings.settings.setIncrementalGeneration(false);
		Settings.settings.getAdditionalFiles().clear();
		// Leaves later runs unconnected, which the first half of databaseRunExecutesTheScript
		// relies on when it expects exactly one SQL error.
		Database.disconnect();
	}

	/**
	 * The flags go positionally: withGWT, withoutDatabase and test into the constructor, whose
	 * other three flags stay false, and withDatabase through setWithDatabase; generator.run is
	 * called on this thread, so the recorder is complete on return.
	 */
	private Recorder run(String modelText, boolean withGWT, boolean withoutDatabase, boolean test, boolean withDatabase) throws IOException {
		Files.writeString(FileManagement.getTheModelFile().toPath(), modelText);
		Recorder recorder = new Recorder();
		HierarchyGenerator generator = new HierarchyGenerator(recorder, withGWT, withoutDatabase, false, false, false, test);
		// Needed for the expected signatures below, which declare parameters final, such as
		// greet(final Long times).
		generator.setAllParametersFinal(true);
		generator.setWithDatabase(withDatabase);
		generator.run();
		return recorder;
	}

	/**
	 * Collapses every whitespace run into one space so expected code can be written on one line,
	 * e.g. "{\n\t\treturn x;\n\t}" is read as "{ return x; }".
	 */
	private static String read(File directory, String path) throws IOException {
		return Files.readString(new File(directory, path).toPath()).replaceAll("\\s+", " ");
	}

	/**
	 * The names in a parameter list, each the last word of its entry.
	 */
	private static List<String> names(String text, String start) {
		// [^)]* stops at the first closing parenthesis, so the list must hold no nested
		// parentheses; the assertion fails with start as its message when no list follows start.
		Matcher list = Pattern.compile(Pattern.quote(start) + "\\(([^)]*)\\)").matcher(text);
		assertTrue(start, list.find());
		List<String> result = new ArrayList<String>();
		// An empty list "()" splits into one blank entry, which is skipped and gives an empty
		// result; the greedy ".* " drops everything up to the last space, so "final Long id"
		// yields "id".
		for (String current : list.group(1).split(","))
			if (!current.isBlank())
				result.add(current.trim().replaceAll(".* ", ""));
		return result;
	}

	@Test
	public void layersFollowTheModel() throws IOException {
		Recorder recorder = run(ShopModel, false, false, false, false);
		assertEquals(List.of(), recorder.errors);
		// Progress must end exactly at the announced aim, and with these settings the aim also
		// equals the number of files written.
		assertEquals(recorder.aim, recorder.steps);
		assertEquals(recorder.aim, FileManagement.getWrittenFiles().size());
		for (String current : List.of("persistence/Tagged.java", "persistence/PersistentBook.java", "persistence/Book.java",
				"model/visitor/ItemReturnExceptionVisitor.java", "view/BookView.java", "view/objects/BookProxi.java",
				"view/visitor/NamedExceptionVisitor.java", "view/TypeInformation.java"))
			assertTrue(current, new File(java, current).isFile());
		// GWT is off, so nothing may be written into its folder.
		assertEquals(0, gwt.list().length);
		assertTrue(read(java, "persistence/Tagged.java").contains("public interface Tagged extends persistence.Named {"));
		assertTrue(read(java, "view/TypeInformation.java").contains("this.subTypeMap.put(3, new Integer[]{4});"));
		// In-cache proxies with the database on and Test off
		assertTrue(read(java, "persistence/BookICProxi.java").contains("extends ItemICProxi implements PersistentBook"));
		String proxi = read(java, "view/objects/BookProxi.java");
		for (String current : BookFields)
			assertTrue(current, proxi.contains("resultTable.get(\"" + current + "\")"));
		// The proxy passes its fields in BookFields order followed by id and classId, and the next
		// check holds the view constructor's parameter names to that same order.
		assertTrue(proxi.contains("new Book(" + String.join(", ", BookFields) + ", this.getId(), this.getClassId());"));
		List<String> parameters = new ArrayList<String>(BookFields);
		parameters.addAll(List.of("id", "classId"));
		assertEquals(parameters, names(read(java, "view/objects/Book.java"), "public Book"));
		assertTrue(proxi.contains("public void accept(NamedVisitor visitor) throws ModelException { visitor.handleBook(this); }"));
		assertTrue(read(java, "model/visitor/ItemVisitor.java").contains("public void handleBook(persistence.PersistentBook book) throws PersistenceException;"));
		// The three files are joined because the check only needs each key to be written
		// somewhere, whichever class file holds it; name comes at least from Person.
		String persistent = read(java, "persistence/Book.java") + read(java, "persistence/Item.java") + read(java, "persistence/Person.java");
		for (String current : List.of("price", "note", "born", "seen", "count", "owner", "readers", "index", "watched", "name"))
			assertTrue(current, persistent.contains("result.put(\"" + current + "\""));
		// Integer in the model appears as Long in Java, and the declared Failure follows
		// PersistenceException in the throws clause.
		assertTrue(read(java, "persistence/PersistentShop.java").contains("Long buy(final PersistentBook book) throws PersistenceException, Failure;"));
		// The server Shop gets a command result handler; the plain class Person does not.
		assertTrue(read(java, "view/objects/Shop.java").contains("public void handleResult(final Command command)"));
		assertFalse(read(java, "view/objects/Person.java").contains("handleResult"));
		// withoutDatabase is false, so the SQL script is written although withDatabase is false
		// and nothing is executed.
		assertTrue(new File(oracle, "Shop.sql").isFile());
	}

	@Test
	public void concreteClassesWriteInheritedOperationsWithTheirMethodFiles() throws IOException {
		// Operation bodies come from methods/<class>/<operation>.txt next to the model file.
		File methods = new File(FileManagement.getTheModelFile().getParentFile(), "methods");
		new File(methods, "Shop").mkdirs();
		new File(methods, "Book").mkdirs();
		Files.writeString(new File(methods, "Shop/greet.txt").toPath(), "return \"Welcome \" + times;");
		Files.writeString(new File(methods, "Book/describe.txt").toPath(), "return \"A book\";");
		// greet comes from an interface and describe from an abstract class; withoutDatabase is
		// true here.
		Recorder recorder = run(String.join("\n",
			"interface Named { name : String; greet(times : Integer) : String; }",
			"class Shop implements Named { address : Text; }",
			"class Product implements Named { title : String; }",
			"abstract class Item { describe() : String; }",
			"class Book extends Item { pages : Integer; }"), false, true, false, false);
		assertEquals(List.of(), recorder.errors);
		String greet = "public String greet(final Long times) throws PersistenceException {";
		assertTrue(read(java, "persistence/Shop.java").contains(greet + " return \"Welcome \" + times; }"));
		// Product has no method file for greet, so its body falls back to return null.
		assertTrue(read(java, "persistence/Product.java").contains(greet + " return null; }"));
		assertTrue(read(java, "persistence/Book.java").contains("public String describe() throws PersistenceException { return \"A book\"; }"));
		// Shop's proxy delegates greet to the object it wraps, passing the parameter through.
		assertTrue(read(java, "persistence/ShopProxi.java").contains(greet + " return ((PersistentShop)this.getTheObject()).greet(times); }"));
		// Unlike Shop's proxy, Book's proxy carries no describe member at all.
		assertFalse(read(java, "persistence/BookProxi.java").contains("describe"));
	}

	@Test
	public void gwtLayerOnlyWithGWT() throws IOException {
		// Every switch on: GWT, withoutDatabase, test and withDatabase.
		Recorder recorder = run(ShopModel, true, true, true, true);
		assertEquals(recorder.aim, recorder.steps);
		assertTrue(new File(gwt, "shop/client/view/objects/BookProxi.java").isFile());
		// The GWT package prefix is the model name in lower case, shop.client.
		assertTrue(read(gwt, "shop/client/view/TypeInformation.java").startsWith("package shop.client.view;"));
		assertTrue(read(gwt, "shop/client/view/visitor/ItemVisitor.java").contains("import shop.shared.*;"));
		// Test makes plain proxies; without the database neither script nor statements.
		assertTrue(new File(java, "persistence/BookProxi.java").isFile());
		assertFalse(new File(java, "persistence/BookICProxi.java").exists());
		assertEquals(0, oracle.list().length);
		// No connection is open in this test, so an empty list shows that no statement was
		// attempted, whereas an unconnected run with the script reports one SQL error.
		assertEquals(List.of(), recorder.sqlErrors);
	}

	@Test
	public void parseErrorReachesSendError() throws IOException {
		// The type Owner is never declared, so parsing fails on its use.
		String text = "class Book {\n  owner : Owner;\n}";
		Recorder recorder = run(text, false, false, false, false);
		assertEquals(1, recorder.errors.size());
		// The error position is a character offset into the text: 12 characters of "class Book {",
		// the newline and "  owner : " put Owner at offset 23.
		assertEquals(text.indexOf("Owner;"), recorder.errors.get(0).getPosition());
		// A parse error ends the run before any progress step or file.
		assertEquals(0, recorder.steps);
		assertEquals(0, java.list().length);
	}

	@Test
	public void scriptFollowsSequencerAndIncrementalSettings() throws Exception {
		// Parses the model directly so the script can be generated without a full generator run.
		model.Model model = new Parser(new ParserTokenStream(ShopModel), null).parse();
		// Only base-type attributes become columns: Fraction as VARCHAR2(4000), Text as CLOB,
		// Date, Timestamp and Integer as NUMBER; references, sets and maps get none.
		String book = "Book (id NUMBER PRIMARY KEY, price VARCHAR2(4000), note CLOB, born DATE, seen TIMESTAMP, count NUMBER);\n";
		String script = OraclePackageGenerator.generateScript(model);
		assertTrue(script.startsWith("DROP TABLE IF EXISTS Book;\nCREATE TABLE " + book
			+ "DROP SEQUENCE IF EXISTS BookSequencer;\nCREATE SEQUENCE BookSequencer;\n"));
		// The abstract Item gets no table; its price column sits in Book's table instead.
		assertFalse(script.contains("Item"));
		assertEquals(16, OraclePackageGenerator.getStatements(script).size());
		// With a global sequencer one Sequencer is created before the tables and the per-class
		// sequencers disappear.
		Settings.settings.setGlobalSequencer(true);
		script = OraclePackageGenerator.generateScript(model);
		assertTrue(script.startsWith("DROP SEQUENCE IF EXISTS Sequencer;\nCREATE SEQUENCE Sequencer;\nDROP TABLE IF EXISTS Book;\n"));
		assertFalse(script.contains("BookSequencer"));
		// Incremental generation only creates what is missing, so nothing is dropped and fewer
		// statements remain.
		Settings.settings.setIncrementalGeneration(true);
		script = OraclePackageGenerator.generateScript(model);
		assertTrue(script.startsWith("CREATE SEQUENCE IF NOT EXISTS Sequencer;\nCREATE TABLE IF NOT EXISTS " + book));
		assertFalse(script.contains("DROP"));
		assertEquals(5, OraclePackageGenerator.getStatements(script).size());
	}

	@Test
	public void databaseRunExecutesTheScript() throws Exception {
		// Not connected: the error is reported and the aim is still reached.
		Recorder recorder = run(ShopModel, false, false, false, true);
		assertEquals(1, recorder.sqlErrors.size());
		assertEquals(recorder.aim, recorder.steps);
		// Points Database at a local MariaDB database running in Oracle mode, which the rest of
		// the test needs.
		Database.setDatabaseConnectionName("jdbc:mariadb://localhost:3306/pg?sessionVariables=sql_mode=ORACLE");
		Database.setDatabaseUser("pg");
		try {
			Database.connect("PG".toCharArray());
		} catch (SQLException e) {
			// Without a reachable server the remaining checks are skipped, not failed.
			Assume.assumeNoException("MariaDB stand-in not running (stubs/mariadb.sh)", e);
		}
		// The full run creates the schema and the incremental run must then succeed against the
		// tables and sequences it left.
		for (boolean incremental : new boolean[] {false, true}) {
			Settings.settings.setIncrementalGeneration(incremental);
			recorder = run(ShopModel, false, false, false, true);
			assertEquals(List.of(), recorder.sqlErrors);
			assertEquals(recorder.aim, recorder.steps);
		}
		// MariaDB lists sequences in information_schema.tables, so BookSequencer is found next to
		// the Book table.
		PreparedStatement query = Database.getConnection().prepareStatement(
			"SELECT table_name FROM information_schema.tables WHERE table_schema = ? AND table_name IN (?, ?) ORDER BY table_name");
		query.setString(1, "pg");
		query.setString(2, "Book");
		query.setString(3, "BookSequencer");
		ResultSet result = query.executeQuery();
		List<String> found = new ArrayList<String>();
		while (result.next())
			found.add(result.getString(1));
		// ORDER BY puts Book before BookSequencer.
		assertEquals(List.of("Book", "BookSequencer"), found);
	}

	@Test
	public void clipZipsModelGeneratedAndAdditionalFiles() throws IOException {
		File additional = folder.newFile("readme.txt");
		// Settings keeps additional files in a Vector, hence addElement; the file lies directly in
		// the temporary folder.
		Settings.settings.getAdditionalFiles().addElement(additional);
		Settings.settings.setClip(true);
		Recorder recorder = run(ShopModel, false, false, false, false);
		assertEquals(recorder.aim, recorder.steps);
		// The archive is named after the model and written into the Java target folder.
		File zip = new File(java, "Shop.zip");
		// The single message reports where the archive was written.
		assertEquals(1, recorder.messages.size());
		assertTrue(recorder.messages.get(0).contains(zip.getPath()));
		List<String> entries = new ArrayList<String>();
		try (ZipFile file = new ZipFile(zip)) {
			entries.addAll(Collections.list(file.entries()).stream().map(current -> current.getName()).toList());
		}
		// Besides every generated file the archive holds the model file and the additional file,
		// hence two extra entries.
		assertEquals(FileManagement.getWrittenFiles().size() + 2, entries.size());
		// Entry names are relative to the temporary folder holding model, targets and the extra
		// file.
		assertTrue(entries.containsAll(Arrays.asList("Shop/model.txt", "src/persistence/Book.java", "oracle/Shop.sql", "readme.txt")));
	}
}
