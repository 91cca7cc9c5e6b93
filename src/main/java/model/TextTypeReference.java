/*
 * The base type Text as a type reference; it holds its source offsets and sends visitors to
 * handleTextTypeReference.
 */
package model;

import java.io.File;

public class TextTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("Text");

	public TextTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleTextTypeReference(this);
	}
}
