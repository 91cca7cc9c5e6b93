/*
 * A model class declared with the exception keyword; it reports itself as an exception and sends
 * visitors to handleException.
 */
package model;

import java.io.File;
import java.util.Set;

public class ExceptionClass extends Class {

	public ExceptionClass(NameStructure name, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, modifiers, startPosition, endPosition, file);
	}

	@Override
	public boolean isException() {
		return true;
	}

	@Override
	public void accept(TypeVisitor visitor) {
		visitor.handleException(this);
	}
}
