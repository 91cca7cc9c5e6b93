package model;

import java.io.File;

/**
 * A name in the model text that refers to a type.
 */
public abstract class AbstractReference extends SyntaxObject {

	public AbstractReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}
}
