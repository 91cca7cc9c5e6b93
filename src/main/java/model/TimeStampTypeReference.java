/*
 * The base type written Timestamp as a type reference; it holds its source offsets and sends
 * visitors to handleTimeStampTypeReference.
 */
package model;

import java.io.File;

public class TimeStampTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("Timestamp");

	public TimeStampTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleTimeStampTypeReference(this);
	}
}
