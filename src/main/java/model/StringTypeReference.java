/*
 * The base type String as a type reference; it holds its source offsets and sends visitors to
 * handleStringTypeReference.
 */
package model;

import java.io.File;

public class StringTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("String");

	public StringTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleStringTypeReference(this);
	}
}
