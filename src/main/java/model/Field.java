/*
 * Describes a typed member of a model type, or an operation parameter. Every behaviour flag is
 * read from the modifier words that the parser checked. The containing type is set only through
 * Type.addField, so parameters built by the parser keep it null, and their isDecorator answers
 * false.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A field of a type, or a parameter of an operation, with its modifiers.
 */
public class Field extends SyntaxObject {
	private TypeReference type;
	private Set<String> modifiers;
	private Type containingType;

	public Field(NameStructure name, TypeReference type, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
		this.type = type;
		this.modifiers = modifiers;
	}

	public TypeReference getType() {
		return type;
	}

	void setContainingType(Type containingType) {
		this.containingType = containingType;
	}

	/**
	 * An asString field reaches the client as a String.
	 */
	public TypeReference getClientType() {
		// A new StringTypeReference is built on each call, spanning the declared type's offsets,
		// so asString fields hand out a String type and never the declared reference.
		return isClientAsString() ? new StringTypeReference(type.getStartPosition(), type.getEndPosition(), type.getFile()) : type;
	}

	public boolean isClientAsString() {
		return modifiers.contains("asString");
	}

	public boolean isLeafView() {
		return modifiers.contains("leaf");
	}

	public boolean isDerived() {
		return modifiers.contains("derived");
	}

	public boolean isDerivedAndNotForSymmetry() {
		// A derived field marked symmetric is left out here, for example modifiers {derived,
		// symmetric} give false.
		return isDerived() && !modifiers.contains("symmetric");
	}

	public boolean isEssential() {
		return modifiers.contains("essential");
	}

	public boolean isObserver() {
		return modifiers.contains("observer");
	}

	public boolean isFiltered() {
		return modifiers.contains("filtered");
	}

	public boolean isUnFilteredObserver() {
		return isObserver() && !isFiltered();
	}

	public boolean isDecorator() {
		return containingType != null && containingType.isDecorator();
	}

	public boolean hasTransientType() {
		// Base type references answer false without looking further; a model type reference must
		// already be resolved, because its definition is read.
		return type instanceof UserTypeReference && ((UserTypeReference) type).getDefinition().hasModifier("transient");
	}

	public UserTypeReference getOriginalTypeBeforeObserverAdapter() {
		// Callers must only use this when the declared type refers to a model type, since the cast
		// fails for base types.
		return (UserTypeReference) type;
	}

	@Override
	protected List<SyntaxObject> getParts() {
		// The type reference is the only nested part, so source edits move it together with the
		// field.
		return new ArrayList<SyntaxObject>(List.of(type));
	}
}
