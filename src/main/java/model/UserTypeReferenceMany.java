/*
 * A reference to many objects of a model type, resolved like a single reference but sent to
 * handleUserTypeReferenceMany.
 */
package model;

import java.io.File;

/**
 * "Name*": many objects of a model type.
 */
public class UserTypeReferenceMany extends UserTypeReference {

	public UserTypeReferenceMany(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleUserTypeReferenceMany(this);
	}
}
