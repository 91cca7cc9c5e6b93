/*
 * The base type Integer as a type reference; it holds only its source offsets and sends visitors
 * to handleIntegerTypeReference.
 */
package model;

import java.io.File;

public class IntegerTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("Integer");

	public IntegerTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleIntegerTypeReference(this);
	}
}
