/*
 * Names a model type; the parser sets the definition when it resolves references after every
 * declaration is read.
 */
package model;

import java.io.File;

/**
 * Refers to a class or interface of the model.
 */
public class UserTypeReference extends TypeReference {
	private Type definition;

	public UserTypeReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public Type getDefinition() {
		return definition;
	}

	public void setDefinition(Type definition) {
		this.definition = definition;
	}

	@Override
	public boolean isServerOnly() {
		// Only valid after resolution, because the definition is null until then.
		return definition.isServerOnly();
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleUserTypeReference(this);
	}
}
