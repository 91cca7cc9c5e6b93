package selbeRex;

import constants.PackageStructureConstants;

import fileAndDatabaseServices.Database;
import fileAndDatabaseServices.FileManagement;
import fileAndDatabaseServices.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import model.Interface;
import model.Model;
import model.Type;
import parser.ParserException;

/**
 * Generates the persistence, client view and GWT layers of the model, with the database its SQL
 * script, which a run with database also executes, and with Settings' clip a zip of the project.
 */
public class HierarchyGenerator extends Generator {
	private static final int Persistence = 1;
	private static final int ClientView = 2;
	private static final int GWT = 3;
	private static final Pattern PackageLine = Pattern.compile("package\\s+([\\w.]+)\\s*;");
	private static final Pattern PublicType = Pattern.compile("public\\s+(?:abstract\\s+|final\\s+)*(?:class|interface)\\s+(\\w+)");
	private boolean withGWT;
	private boolean withoutDatabase;
	private boolean meta;
	// Kept only: no generator reads it.
	private boolean secure;
	private boolean test;

	public HierarchyGenerator(GeneratorObserver observer, boolean withGWT, boolean withoutDatabase, boolean meta,
			boolean secure, boolean priorBasetypes, boolean test) {
		super(observer, priorBasetypes);
		this.withGWT = withGWT;
		this.withoutDatabase = withoutDatabase;
		this.meta = meta;
		this.secure = secure;
		this.test = test;
	}

	@Override
	public void run() {
		try {
			Model model = getModel();
			model.setMeta(meta);
			model.setAllParametersFinal(allParametersFinal);
			RealClassGenerator.setAllClassesInvokers(allClassesInvokers);
			// Every file is generated before the first is written, so the aim is exact.
			Map<File, String> files = new LinkedHashMap<File, String>();
			addLayer(files, model, Persistence, FileManagement.getJavaUniqueOrServerSource());
			addLayer(files, model, ClientView, FileManagement.getJavaClientSource());
			if (withGWT) {
				addLayer(files, model, GWT, FileManagement.getGWTDirectory());
			}
			String script = OraclePackageGenerator.generateScript(model);
			if (!withoutDatabase) {
				files.put(new File(FileManagement.getOracleTargetDirectory(), FileManagement.getTheModelDirectory().getName() + ".sql"), script);
			}
			boolean execute = withDatabase && !withoutDatabase;
			List<String> statements = OraclePackageGenerator.getStatements(script);
			boolean clip = Settings.settings.isClip();
			observer.setAim(files.size() + (clip ? 1 : 0));
			if (execute) {
				observer.addAim(statements.size());
			}
			FileManagement.clearWrittenFiles();
			for (Map.Entry<File, String> current : files.entrySet()) {
				FileManagement.writeGeneratedFile(current.getKey(), current.getValue());
				observer.step(current.getKey().getName());
			}
			if (execute) {
				execute(statements);
			}
			if (clip) {
				clip(model);
			}
		} catch (ParserException e) {
			observer.sendError(new GeneratorException(e.getMessage(), e.getPosition()));
		} catch (IOException e) {
			observer.sendError(new GeneratorException(e.getMessage()));
		}
	}

	private void addLayer(Map<File, String> files, Model model, int layer, File directory) {
		for (Interface current : model.getInterfaces()) {
			addSource(files, directory, new InterfaceGenerator(current, model, layer).generate());
		}
		for (model.Class current : model.getClasses()) {
			addSource(files, directory, new AbstractInterfaceGenerator(current, model).generate(layer));
			StandardProxiGenerator proxi = new StandardProxiGenerator(current, model, test, layer);
			proxi.inCache = layer == Persistence && !withoutDatabase && !test;
			addSource(files, directory, proxi.generate());
			addSource(files, directory, new RealClassGenerator(current, model, test, layer == ClientView, layer == GWT).generate());
		}
		for (Type current : model.getTypes()) {
			if (current.hasSubTypes()) {
				addSource(files, directory, new VisitorGenerator(current, layer, model.getName()).generate());
				addSource(files, directory, new ReturnVisitorGenerator(current, layer, model.getName()).generate());
				addSource(files, directory, new ExceptionVisitorGenerator(current, layer, model.getName()).generate());
				addSource(files, directory, new ReturnExceptionVisitorGenerator(current, layer, model.getName()).generate());
			}
		}
		addSource(files, directory, generateTypeInformation(model, layer == GWT 
			? GeneratorConstants.getGwtViewViewPackageName(model.getName())
			: PackageStructureConstants.getViewPackageNameQualified()));
	}

	/**
	 * The source goes to the folder its package line names, into the file named after its public
	 * type. The persistence and client view layers share their TypeInformation when they share
	 * their folder.
	 */
	private static void addSource(Map<File, String> files, File directory, String source) {
		Matcher packageLine = PackageLine.matcher(source);
		Matcher publicType = PublicType.matcher(source);
		packageLine.find();
		publicType.find();
		File folder = new File(directory, packageLine.group(1).replace('.', File.separatorChar));
		files.put(new File(folder, publicType.group(1) + ".java"), source);
	}

	private static String generateTypeInformation(Model model, String packageName) {
		return "package " + packageName + ";\n\n"
			+ "public class TypeInformation {\n\n"
			+ "\tpublic final java.util.HashMap<Integer, Integer[]> subTypeMap = new java.util.HashMap<Integer, Integer[]>();\n\n"
			+ "\tpublic TypeInformation() {"
			+ new TypeInformationGenerator(model).generateTypeInformation()
			+ "\n\t}\n}\n";
	}

	/**
	 * One step per statement. After a failure the remaining steps are taken all the same, so the
	 * aim is reached.
	 */
	private void execute(List<String> statements) {
		int done = 0;
		try (Statement statement = Database.getConnection().createStatement()) {
			for (String current : statements) {
				statement.execute(current);
				done++;
				observer.step(current);
			}
		} catch (SQLException e) {
			observer.sendSQLError(e);
			observer.step(statements.size() - done);
		}
	}

	/**
	 * The zip <model name>.zip in the Java target holds the model directory, the files written and
	 * Settings' additional files, each under the name of its top folder.
	 */
	private void clip(Model model) throws IOException {
		File zip = new File(FileManagement.getJavaTargetDirectory(), model.getName() + ".zip");
		Set<String> names = new HashSet<String>();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			File modelDirectory = FileManagement.getTheModelDirectory().getAbsoluteFile();
			addToZip(out, names, modelDirectory.getParentFile(), modelDirectory);
			for (File current : new TreeSet<File>(FileManagement.getWrittenFiles())) {
				addToZip(out, names, getTopFolder(current).getParentFile(), current);
			}
			for (File current : Collections.list(Settings.settings.getAdditionalFiles().elements())) {
				addToZip(out, names, current.getAbsoluteFile().getParentFile(), current);
			}
		}
		observer.sendMessage("Clipped into " + zip.getPath());
		observer.step(zip.getName());
	}

	/**
	 * The target directory that holds the generated file.
	 */
	private static File getTopFolder(File file) {
		for (File current : new File[] {FileManagement.getJavaUniqueOrServerSource(), FileManagement.getJavaClientSource(),
				FileManagement.getGWTDirectory(), FileManagement.getOracleTargetDirectory()}) {
			if (current != null && file.toPath().startsWith(current.getAbsoluteFile().toPath())) {
				return current.getAbsoluteFile();
			}
		}
		return file;
	}

	/**
	 * Every file at or below the given one, named relative to the base; a name taken already is
	 * left out.
	 */
	private static void addToZip(ZipOutputStream out, Set<String> names, File base, File file) throws IOException {
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			for (Path current : paths.sorted().toList()) {
				String name = base.toPath().relativize(current.toAbsolutePath()).toString().replace(File.separatorChar, '/');
				if (Files.isRegularFile(current) && names.add(name)) {
					out.putNextEntry(new ZipEntry(name));
					Files.copy(current, out);
					out.closeEntry();
				}
			}
		}
	}
}
