/*
 * A keyed reference to objects of a model type; the key is a type reference of its own.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
	protected List<SyntaxObject> getParts() {
		// The key is the only nested part, so source edits move it with this reference; the parser
		// registers the key for resolution separately.
		return new ArrayList<SyntaxObject>(List.of(key));
	}
}
