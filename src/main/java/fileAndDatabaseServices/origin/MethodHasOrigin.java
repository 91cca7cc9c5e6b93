package fileAndDatabaseServices.origin;

import java.io.File;

/**
 * Where a method was read from: a method file of the model directory.
 */
public class MethodHasOrigin {

	private final File file;

	public MethodHasOrigin(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
