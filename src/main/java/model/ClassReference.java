/*
 * Names a class in the model text; getDefinition stays null until setDefinition resolves it, and
 * references sort by their NameStructure names.
 */
package model;

import java.io.File;

public class ClassReference extends AbstractReference implements Comparable<ClassReference> {
	private Class definition;

	public ClassReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public Class getDefinition() {
		return definition;
	}

	public void setDefinition(Class definition) {
		this.definition = definition;
	}

	@Override
	public int compareTo(ClassReference other) {
		return getName().compareTo(other.getName());
	}
}
