package model;

import java.io.File;

/**
 * A type that can be chosen in the views; it shows its name.
 */
public abstract class SystemType extends SyntaxObject {

	public SystemType(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	@Override
	public String toString() {
		return getName().toString();
	}
}
