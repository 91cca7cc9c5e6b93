package model;

import java.io.File;

/**
 * Refers to a model interface, or with extern to a Java interface by its qualified name.
 */
public class InterfaceReference extends AbstractReference {
	private boolean extern;
	private Interface definition;

	public InterfaceReference(NameStructure name, boolean extern, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
		this.extern = extern;
	}

	public boolean isExtern() {
		return extern;
	}

	public Interface getDefinition() {
		return definition;
	}

	public void setDefinition(Interface definition) {
		this.definition = definition;
	}
}
