/*
 * Keeps PG's configuration as string properties that are loaded from and saved to
 * configuration.xml. load reads one directory's file, save writes all options to the start
 * directory and the model directory, and the getters parse the values currently held. The one
 * instance is created on first request and shared, so a load or save changes what every later
 * getter call sees. The model directory is kept in its own field, not read from the properties.
 */
package fileAndDatabaseServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes configuration.xml, a java.util.Properties XML file, in the start directory and
 * in the model directory.
 */
public class ConfigurationHandler {

	private static final String FileName = "configuration.xml";
	private static final int StandardFontSize = 12;

	private static ConfigurationHandler theConfigurationHandler = null;

	public static ConfigurationHandler getTheConfigurationHandler() {
		if (theConfigurationHandler == null) {
			theConfigurationHandler = new ConfigurationHandler();
		}
		return theConfigurationHandler;
	}

	/**
	 * Replaced as a whole by load and save, never edited in place, so a failed read or write
	 * leaves the previous values.
	 */
	private Properties properties = new Properties();
	/**
	 * Set by load and save; it is null when a non-project load finds no model entry.
	 */
	private File model = null;

	private ConfigurationHandler() {
	}

	/**
	 * A missing or malformed file throws and keeps the values loaded before. With project true the
	 * directory itself is the model directory.
	 */
	public void load(File directory, boolean project) throws IOException {
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(new File(directory, FileName))) {
			loaded.loadFromXML(in);
		}
		properties = loaded;
		// Without project, the model directory comes from the "model" entry just loaded, which is
		// why properties must be replaced first; an absent entry gives null.
		model = project ? directory : getFile("model");
	}

	/**
	 * Null values are not stored. Writes to the start directory and, when there is one, to the
	 * model directory.
	 */
	public void save(boolean test, boolean globalSequencer, boolean metaModel, boolean incremental,
			boolean secure, boolean staticOperationsAsTools, boolean useIconVisitor, boolean priorBasetypes,
			boolean finalParameters, boolean allClassesInvokers, boolean messagesForEventsOnly,
			boolean withErrorService, boolean withServerFilters, boolean proxiesByReflection,
			boolean externalViewNames, boolean fXGUI, boolean separateClientProject,
			boolean withoutAccessRestrictions, String packagePrefix, int fontSize, File model,
			File oracleTarget, File javaTarget, File javaBackup, File gWT, String databaseConnection,
			String databaseUser) throws IOException {
		// Every boolean and the font size are boxed, so put can only leave out the String and File
		// arguments; a File is stored as its path string.
		Properties saved = new Properties();
		put(saved, "test", test);
		put(saved, "globalSequencer", globalSequencer);
		put(saved, "metaModel", metaModel);
		put(saved, "incremental", incremental);
		put(saved, "secure", secure);
		put(saved, "staticOperationsAsTools", staticOperationsAsTools);
		put(saved, "useIconVisitor", useIconVisitor);
		put(saved, "priorBasetypes", priorBasetypes);
		put(saved, "finalParameters", finalParameters);
		put(saved, "allClassesInvokers", allClassesInvokers);
		put(saved, "messagesForEventsOnly", messagesForEventsOnly);
		put(saved, "withErrorService", withErrorService);
		put(saved, "withServerFilters", withServerFilters);
		put(saved, "proxiesByReflection", proxiesByReflection);
		put(saved, "externalViewNames", externalViewNames);
		put(saved, "fXGUI", fXGUI);
		put(saved, "separateClientProject", separateClientProject);
		put(saved, "withoutAccessRestrictions", withoutAccessRestrictions);
		put(saved, "packagePrefix", packagePrefix);
		put(saved, "fontSize", fontSize);
		put(saved, "model", model);
		put(saved, "oracleTarget", oracleTarget);
		put(saved, "javaTarget", javaTarget);
		put(saved, "javaBackup", javaBackup);
		put(saved, "gWT", gWT);
		put(saved, "databaseConnection", databaseConnection);
		put(saved, "databaseUser", databaseUser);
		// The start directory is written first; if that throws, the model copy is not written and
		// the held values stay as before.
		store(saved, FileManagement.getStartDirectory());
		if (model != null) {
			store(saved, model);
		}
		// The model parameter shadows the field, so this.model is needed to update it.
		properties = saved;
		this.model = model;
	}

	/**
	 * Storing value.toString() means a later load gets back text such as "true" or "12", which is
	 * and getFontSize parse again.
	 */
	private static void put(Properties target, String key, Object value) {
		if (value != null) {
			target.setProperty(key, value.toString());
		}
	}

	private static void store(Properties source, File directory) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(directory, FileName))) {
			source.storeToXML(out, null);
		}
	}

	private boolean is(String key) {
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key or
		// any other text reads as false.
		return Boolean.parseBoolean(properties.getProperty(key));
	}

	private File getFile(String key) {
		String path = properties.getProperty(key);
		return path == null ? null : new File(path);
	}

	public int getFontSize() {
		// Falls back to 12 when no font size is stored; a stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(properties.getProperty("fontSize", String.valueOf(StandardFontSize)));
	}

	public boolean isSecure() {
		return is("secure");
	}

	public boolean isTest() {
		return is("test");
	}

	public boolean isStaticOperationsAsTools() {
		return is("staticOperationsAsTools");
	}

	public boolean isUseIconVisitor() {
		return is("useIconVisitor");
	}

	public boolean isIncremental() {
		return is("incremental");
	}

	public boolean isPriorBasetypes() {
		return is("priorBasetypes");
	}

	public boolean isFinalParameters() {
		return is("finalParameters");
	}

	public boolean areAllClassesInvokers() {
		return is("allClassesInvokers");
	}

	public boolean isMessagesForEventsOnly() {
		return is("messagesForEventsOnly");
	}

	public boolean isWithErrorService() {
		return is("withErrorService");
	}

	public boolean isGlobalSequencer() {
		return is("globalSequencer");
	}

	public boolean isMetaModel() {
		return is("metaModel");
	}

	public boolean isWithServerFilters() {
		return is("withServerFilters");
	}

	public boolean isProxiesByReflection() {
		return is("proxiesByReflection");
	}

	public boolean hasExternalViewNames() {
		return is("externalViewNames");
	}

	public boolean isWithoutAcessRestrictions() {
		return is("withoutAccessRestrictions");
	}

	public boolean hasFXGUI() {
		return is("fXGUI");
	}

	public boolean isSeparateClientProject() {
		return is("separateClientProject");
	}

	public boolean hasPackagePrefix() {
		// getPackagePrefix never returns null, so a missing prefix counts as none.
		return !getPackagePrefix().equals("");
	}

	/**
	 * "" when none is stored.
	 */
	public String getPackagePrefix() {
		return properties.getProperty("packagePrefix", "");
	}

	public File getModel() {
		// Returns the field set by load or save, not the "model" property; after load with project
		// true it is the loaded directory itself.
		return model;
	}

	public File getOracleTarget() {
		return getFile("oracleTarget");
	}

	public File getJavaTarget() {
		return getFile("javaTarget");
	}

	public File getJavaBackup() {
		return getFile("javaBackup");
	}

	public File getGWT() {
		return getFile("gWT");
	}

	public String getDatabaseConnection() {
		// Null when no connection was stored, since save leaves out null strings.
		return properties.getProperty("databaseConnection");
	}

	public String getDatabaseUser() {
		return properties.getProperty("databaseUser");
	}
}
