package model;

import java.io.File;

/**
 * The type of a field, parameter or result: a base type or a model type.
 */
public abstract class TypeReference extends ResultTypeReference {

	public TypeReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public abstract void accept(TypeReferenceVisitor visitor);

	public boolean isServerOnly() {
		return false;
	}
}
