/*
 * Checks that the configuration handler round-trips every setting. Each value passed to save must
 * come back from load. Loading is done both from the start directory with false and from the model
 * directory with true, and both must report the model directory. Loading from a folder without
 * configuration.xml, or from one holding truncated XML, must throw IOException.
 */
package fileAndDatabaseServices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ConfigurationHandler handler = ConfigurationHandler.getTheConfigurationHandler();

	/**
	 * Five rounds, each with the booleans set to one bit of their position, so any two swapped
	 * values differ in some round.
	 */
	@Test
	public void saveThenLoadAnswersEveryValue() throws IOException {
		File start = folder.newFolder("start");
		File model = folder.newFolder("model");
		// FileManagement is pointed at the temporary start folder before any save.
		FileManagement.setStartDirectory(start);
		for (int bit = 0; bit < 5; bit++) {
			boolean[] v = new boolean[18];
			for (int i = 0; i < v.length; i++) {
				// The flag for index i is bit number bit of i. For example, index 5 (binary 00101)
				// is true only in rounds 0 and 2, and index 6 (00110) only in rounds 1 and 2, so
				// every index from 0 to 17 has its own pattern.
				v[i] = (i >> bit & 1) == 1;
			}
			// The prefix, font size, URL and user also change with each round, so a value left
			// over from an earlier round would fail the checks.
			handler.save(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
				v[13], v[14], v[15], v[16], v[17], "a.b" + bit, 13 + bit, model, new File("o"), new File("j"),
				new File("b"), new File("g"), "url" + bit, "user" + bit);
			handler.load(start, false);
			assertEquals(model, handler.getModel());
			assertLoaded(v, bit);
			// Loading from the model directory must give the same values as loading through the
			// start directory.
			handler.load(model, true);
			assertEquals(model, handler.getModel());
			assertLoaded(v, bit);
		}
	}

	private void assertLoaded(boolean[] v, int bit) {
		// The getters are listed in the same order as the boolean parameters of save, so a
		// mismatch shows up as a differing array slot.
		assertArrayEquals(v, new boolean[] {handler.isTest(), handler.isGlobalSequencer(), handler.isMetaModel(),
			handler.isIncremental(), handler.isSecure(), handler.isStaticOperationsAsTools(),
			handler.isUseIconVisitor(), handler.isPriorBasetypes(), handler.isFinalParameters(),
			handler.areAllClassesInvokers(), handler.isMessagesForEventsOnly(), handler.isWithErrorService(),
			handler.isWithServerFilters(), handler.isProxiesByReflection(), handler.hasExternalViewNames(),
			handler.hasFXGUI(), handler.isSeparateClientProject(), handler.isWithoutAcessRestrictions()});
		assertEquals("a.b" + bit, handler.getPackagePrefix());
		assertEquals(13 + bit, handler.getFontSize());
		assertEquals(new File("o"), handler.getOracleTarget());
		assertEquals(new File("j"), handler.getJavaTarget());
		assertEquals(new File("b"), handler.getJavaBackup());
		assertEquals(new File("g"), handler.getGWT());
		assertEquals("url" + bit, handler.getDatabaseConnection());
		assertEquals("user" + bit, handler.getDatabaseUser());
	}

	@Test(expected = IOException.class)
	public void loadOfMissingFileThrows() throws IOException {
		handler.load(folder.newFolder(), false);
	}

	@Test(expected = IOException.class)
	public void loadOfMalformedFileThrows() throws IOException {
		File directory = folder.newFolder();
		// The XML breaks off inside an attribute, so parsing it must fail.
		Files.writeString(new File(directory, "configuration.xml").toPath(), "<properties><entry key=");
		handler.load(directory, false);
	}
}
