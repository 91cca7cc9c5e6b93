package model;

import java.io.File;

/**
 * A reference that can stand as the result of an operation.
 */
public abstract class ResultTypeReference extends AbstractReference {

	public ResultTypeReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}
}
