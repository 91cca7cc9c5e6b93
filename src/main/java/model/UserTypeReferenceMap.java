package model;

import java.io.File;

/**
 * "Name{Key}": objects of a model type, each found by a key.
 */
public class UserTypeReferenceMap extends UserTypeReference {
	private TypeReference key;

	public UserTypeReferenceMap(NameStructure name, TypeReference key, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
		this.key = key;
	}

	public TypeReference getKey() {
		return key;
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleUserTypeReferenceMap(this);
	}

	@Override
	public void adaptToInsert(int offset, int length, File file) {
		super.adaptToInsert(offset, length, file);
		key.adaptToInsert(offset, length, file);
	}

	@Override
	public void adaptToRemove(int offset, int length, File file) {
		super.adaptToRemove(offset, length, file);
		key.adaptToRemove(offset, length, file);
	}
}
