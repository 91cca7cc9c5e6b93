/*
 * The base type Fraction as a type reference; it holds only its source offsets and sends visitors
 * to handleFractionTypeReference.
 */
package model;

import java.io.File;

public class FractionTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("Fraction");

	public FractionTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleFractionTypeReference(this);
	}
}
