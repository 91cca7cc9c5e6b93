/*
 * The Date type in model text: every instance shares one name constant and dispatches to
 * handleDateTypeReference.
 */
package model;

import java.io.File;

public class DateTypeReference extends TypeReference {
	public static final NameStructure Name = new NameStructure("Date");

	public DateTypeReference(int startPosition, int endPosition, File file) {
		super(Name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleDateTypeReference(this);
	}
}
