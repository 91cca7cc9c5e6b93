package fileAndDatabaseServices;

import fileAndDatabaseServices.origin.MethodHasOrigin;
import fileAndDatabaseServices.origin.MethodOriginPair;
import fileAndDatabaseServices.origin.OriginIsJava;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.Model;
import model.Type;
import model.operation.Operation;

/**
 * The directories PG works with, the method and comment files of the model directory, and the one
 * writer of generated files.
 */
public class FileManagement {

	private static final String ModelFileName = "model.txt";
	private static final String MethodsDirectoryName = "methods";
	private static final String CommentsDirectoryName = "comments";
	private static final String TextSuffix = ".txt";
	private static final String CommentSuffix = ".comment.txt";
	private static final String ClientSuffix = "Client";

	private static File startDirectory;
	private static File modelDirectory;
	private static File oracleTargetDirectory;
	private static File javaTargetDirectory;
	private static File javaBackupDirectory;
	private static File gWTDirectory;
	private static final Set<File> writtenFiles = new HashSet<File>();

	private static boolean isDirectory(File directory) {
		return directory != null && directory.isDirectory();
	}

	public static File getStartDirectory() {
		return startDirectory;
	}

	public static void setStartDirectory(File startDirectory) {
		FileManagement.startDirectory = startDirectory;
	}

	public static File getTheModelDirectory() {
		return modelDirectory;
	}

	public static void setModelDirectory(File directory) throws IOException {
		if (!isDirectory(directory)) {
			throw new IOException("No directory: " + directory);
		}
		modelDirectory = directory;
	}

	public static File getTheModelFile() {
		return modelDirectory == null ? null : new File(modelDirectory, ModelFileName);
	}

	public static boolean hasModelFile() {
		return getTheModelFile() != null && getTheModelFile().exists();
	}

	public static File getOracleTargetDirectory() {
		return oracleTargetDirectory;
	}

	public static void setOracleTargetDirectory(File directory) {
		oracleTargetDirectory = directory;
	}

	public static boolean hasOracleTargetDirectory() {
		return isDirectory(oracleTargetDirectory);
	}

	/**
	 * The script <Oracle target>/<model directory name>.sql, or null while it does not exist.
	 */
	public static File getOracleTargetForModel() {
		if (oracleTargetDirectory == null || modelDirectory == null) {
			return null;
		}
		File script = new File(oracleTargetDirectory, modelDirectory.getName() + ".sql");
		return script.exists() ? script : null;
	}

	public static File getJavaTargetDirectory() {
		return javaTargetDirectory;
	}

	public static void setJavaTargetDirectory(File directory) {
		javaTargetDirectory = directory;
	}

	public static boolean hasJavaTargetDirectory() {
		return isDirectory(javaTargetDirectory);
	}

	/**
	 * The source folder of the persistence layer, and of the client view without a separate
	 * client project.
	 */
	public static File getJavaUniqueOrServerSource() {
		return javaTargetDirectory;
	}

	/**
	 * The source folder of the client view: the Java target, or with a separate client project
	 * its sibling <target name>Client.
	 */
	public static File getJavaClientSource() {
		if (javaTargetDirectory == null || !Settings.settings.isSeparateClientProject()) {
			return javaTargetDirectory;
		}
		return new File(javaTargetDirectory.getParentFile(), javaTargetDirectory.getName() + ClientSuffix);
	}

	public static File getJavaBackupDirectory() {
		return javaBackupDirectory;
	}

	public static void setJavaBackupDirectory(File directory) {
		javaBackupDirectory = directory;
	}

	public static boolean hasJavaBackupDirectory() {
		return isDirectory(javaBackupDirectory);
	}

	public static File getGWTDirectory() {
		return gWTDirectory;
	}

	public static void setGWTDirectory(File directory) {
		gWTDirectory = directory;
	}

	public static boolean hasGWTDirectory() {
		return isDirectory(gWTDirectory);
	}

	private static File getModelFile(String directoryName, Type type, Operation operation, String suffix) {
		return getModelFile(directoryName, type, operation.getName().toString(), suffix);
	}

	private static File getModelFile(String directoryName, Type type, String operationName, String suffix) {
		File typeDirectory = new File(new File(modelDirectory, directoryName), type.getName().toString());
		return new File(typeDirectory, operationName + suffix);
	}

	/**
	 * The text of methods/<Type>/<operationName>.txt, or null when there is none.
	 */
	public static String getGojaMethod(Type type, String operationName) {
		return read(getModelFile(MethodsDirectoryName, type, operationName, TextSuffix));
	}

	/**
	 * Creates methods/<Type>/<operation>.txt; false if it exists or cannot be written.
	 */
	public static boolean saveGojaMethodFile(Type type, Operation operation, String method) {
		return write(getModelFile(MethodsDirectoryName, type, operation, TextSuffix), method, StandardOpenOption.CREATE_NEW);
	}

	public static boolean saveGojaMethodCommentFile(Type type, Operation operation, String comment) {
		return write(getModelFile(MethodsDirectoryName, type, operation, CommentSuffix), comment);
	}

	public static boolean saveGojaOperationCommentFile(Type type, Operation operation, String comment) {
		return write(getModelFile(CommentsDirectoryName, type, operation, TextSuffix), comment);
	}

	private static boolean write(File file, String text, OpenOption... options) {
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), text, options);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The file's text, or null when it cannot be read.
	 */
	private static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The text of comments/<Type>/<operation>.txt, or "" when there is none.
	 */
	public static String getCommentForOperation(Operation operation, Model model) {
		String comment = read(getModelFile(CommentsDirectoryName, operation.getContainingType(), operation, TextSuffix));
		return comment == null ? "" : comment;
	}

	/**
	 * Every concrete class that must implement the operation, with its method: from its method
	 * file, else cut out of its Java source below the Java target, else none.
	 */
	public static Hashtable<Type, MethodOriginPair> typesImplementingOperation(Operation operation, Model model) {
		Hashtable<Type, MethodOriginPair> result = new Hashtable<Type, MethodOriginPair>();
		Iterator<Type> types = operation.getContainingType().iteratorOnAllSubClasses(true, true);
		while (types.hasNext()) {
			Type type = types.next();
			result.put(type, getMethod(type, operation));
		}
		return result;
	}

	private static MethodOriginPair getMethod(Type type, Operation operation) {
		File methodFile = getModelFile(MethodsDirectoryName, type, operation, TextSuffix);
		String method = read(methodFile);
		if (method != null) {
			String comment = read(getModelFile(MethodsDirectoryName, type, operation, CommentSuffix));
			return new MethodOriginPair(method, comment == null ? "" : comment, new MethodHasOrigin(methodFile));
		}
		File javaFile = javaTargetDirectory == null ? null : findFile(javaTargetDirectory, type.getName() + ".java");
		String source = javaFile == null ? null : read(javaFile);
		if (source != null) {
			MethodOriginPair pair = cutOutMethod(source, operation.getName().toString(), javaFile);
			if (pair != null) {
				return pair;
			}
		}
		return new MethodOriginPair();
	}

	/**
	 * The first file of that name below the directory, in name order.
	 */
	private static File findFile(File directory, String name) {
		File[] files = directory.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (File current : files) {
			if (current.isDirectory()) {
				File found = findFile(current, name);
				if (found != null) {
					return found;
				}
			} else if (current.getName().equals(name)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * The body of the method declared with that name, without its braces and trimmed, and the
	 * comment right before its declaration ("" when there is none); null when there is no such
	 * method.
	 */
	private static MethodOriginPair cutOutMethod(String source, String name, File file) {
		Matcher declaration = Pattern.compile(
			"(?m)^[ \\t]*(?:public|protected|private)\\b[^;{}=]*\\b" + Pattern.quote(name) + "\\s*\\([^)]*\\)[^;{}]*\\{")
			.matcher(source);
		if (!declaration.find()) {
			return null;
		}
		int depth = 1;
		int end = declaration.end();
		while (depth > 0) {
			char current = source.charAt(end++);
			depth += current == '{' ? 1 : (current == '}' ? -1 : 0);
		}
		String before = source.substring(0, declaration.start()).trim();
		String comment = before.endsWith("*/") ? before.substring(before.lastIndexOf("/*")) : "";
		return new MethodOriginPair(source.substring(declaration.end(), end - 1).trim(), comment, new OriginIsJava(file));
	}

	/**
	 * Writes a generated file and records it. An existing file is first copied into the Java
	 * backup directory, when one is set, at its path relative to the Java target, the client
	 * source folder or the GWT directory.
	 */
	public static void writeGeneratedFile(File file, String text) throws IOException {
		if (javaBackupDirectory != null && file.exists()) {
			File backup = getBackupFile(file);
			backup.getParentFile().mkdirs();
			Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		writtenFiles.add(file.getAbsoluteFile());
	}

	private static File getBackupFile(File file) {
		Path path = file.toPath().toAbsolutePath();
		for (File base : new File[] {getJavaUniqueOrServerSource(), getJavaClientSource(), gWTDirectory}) {
			if (base != null && path.startsWith(base.toPath().toAbsolutePath())) {
				return new File(javaBackupDirectory, base.toPath().toAbsolutePath().relativize(path).toString());
			}
		}
		return new File(javaBackupDirectory, file.getName());
	}

	/**
	 * The absolute files written since the last clearWrittenFiles().
	 */
	public static Set<File> getWrittenFiles() {
		return writtenFiles;
	}

	public static void clearWrittenFiles() {
		writtenFiles.clear();
	}

	private FileManagement() {
	}
}
