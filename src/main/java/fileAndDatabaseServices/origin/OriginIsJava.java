package fileAndDatabaseServices.origin;

import java.io.File;

/**
 * A method cut out of a Java source below the Java target.
 */
public class OriginIsJava extends MethodHasOrigin {

	public OriginIsJava(File file) {
		super(file);
	}
}
