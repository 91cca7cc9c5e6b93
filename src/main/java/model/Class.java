/*
 * Models a class with its super class, implemented interfaces, covered classes and an optional
 * decorated class, all held as references whose definitions must be set before the derived queries
 * run. getCompleteImplementations, hasTransientFields and getDirectSuperTypes walk those
 * definitions upward, and getParts adds every reference, plus the covered-class list itself, to
 * the parts of the type.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.operation.Operation;

/**
 * A class of the model.
 */
public class Class extends Type {
	/**
	 * Null for a root class.
	 */
	private ClassReference extension;
	private List<InterfaceReference> implementations = new ArrayList<>();
	private ClassReferenceList coveredClasses;
	private ClassReference decoratee;

	public Class(NameStructure name, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, modifiers, startPosition, endPosition, file);
		// The list belongs to the model file, so its range follows edits like the rest.
		coveredClasses = new ClassReferenceList(startPosition, file);
	}

	public boolean isRootClass() {
		return extension == null;
	}

	public ClassReference getExtension() {
		return extension;
	}

	public void setExtension(ClassReference extension) {
		this.extension = extension;
	}

	public List<InterfaceReference> getImplementations() {
		return implementations;
	}

	public ClassReferenceList getCoveredClasses() {
		return coveredClasses;
	}

	/**
	 * A decorator gets the field decoratee of the decorated class's type.
	 */
	public void setDecoratee(ClassReference decoratee) {
		this.decoratee = decoratee;
		// The field reuses the decoratee reference's name and position, so it points at the same
		// place in the model text.
		addField(new Field(ModelConstants.DecorateeFieldName,
				new UserTypeReference(decoratee.getName(), decoratee.getStartPosition(), decoratee.getEndPosition(), decoratee.getFile()),
				Set.of(), decoratee.getStartPosition(), decoratee.getEndPosition(), decoratee.getFile()));
	}

	@Override
	public boolean isDecorator() {
		return decoratee != null;
	}

	public Class getDelegateeClass() {
		return isDecorator() ? decoratee.getDefinition() : this;
	}

	/**
	 * Every interface this class implements directly, through its super and covered classes or
	 * through the extensions of those interfaces, each once.
	 */
	public List<InterfaceReference> getCompleteImplementations() {
		Map<NameStructure, InterfaceReference> result = new LinkedHashMap<>();
		collectImplementations(implementations, result);
		if (!isRootClass())
			collectImplementations(extension.getDefinition().getCompleteImplementations(), result);
		for (ClassReference current : coveredClasses)
			collectImplementations(current.getDefinition().getCompleteImplementations(), result);
		return new ArrayList<>(result.values());
	}

	private static void collectImplementations(List<InterfaceReference> references, Map<NameStructure, InterfaceReference> result) {
		for (InterfaceReference current : references) {
			// putIfAbsent returns null only for a new name, so the extensions of each interface
			// are followed once, which also ends cycles among extensions; extern interfaces are
			// listed but not followed.
			if (result.putIfAbsent(current.getName(), current) == null && !current.isExtern())
				collectImplementations(current.getDefinition().getExtensions(true), result);
		}
	}

	public boolean isServer() {
		return false;
	}

	public boolean isException() {
		return false;
	}

	/**
	 * Accept methods are needed for the class's own visitors when withSelf and it has subtypes,
	 * and for the visitors of every supertype.
	 */
	public boolean hasAccepts(boolean withSelf) {
		// For example, a class with no subtypes and no supertypes needs none even with withSelf
		// true, while any supertype is enough on its own.
		return (withSelf && hasSubTypes()) || !getDirectSuperTypes().isEmpty();
	}

	public boolean hasOwnExceptionalOperations() {
		for (Operation current : getOperations()) {
			if (!current.getExceptions().isEmpty())
				return true;
		}
		return false;
	}

	public List<Field> getClientFields() {
		return getFields();
	}

	public boolean hasManyClientFields() {
		for (Field current : getClientFields()) {
			if (current.getType() instanceof UserTypeReferenceMany || current.getType() instanceof UserTypeReferenceMap)
				return true;
		}
		return false;
	}

	public boolean hasTransientFields() {
		for (Field current : getFields()) {
			if (current.hasTransientType())
				return true;
		}
		// Only the extension chain is searched upward; covered classes and interfaces are not
		// consulted.
		return !isRootClass() && extension.getDefinition().hasTransientFields();
	}

	public boolean belongsToTransactionOrMetaSystem() {
		return hasModifier("transaction") || getModel().isMeta();
	}

	@Override
	public List<Type> getDirectSuperTypes() {
		List<Type> result = new ArrayList<>();
		// The order is super class, then covered classes, then non-extern interfaces; extern
		// interfaces are left out.
		if (!isRootClass())
			result.add(extension.getDefinition());
		for (ClassReference current : coveredClasses)
			result.add(current.getDefinition());
		for (InterfaceReference current : implementations) {
			if (!current.isExtern())
				result.add(current.getDefinition());
		}
		return result;
	}

	@Override
	public void accept(TypeVisitor visitor) {
		visitor.handleClass(this);
	}

	@Override
	protected List<SyntaxObject> getParts() {
		List<SyntaxObject> result = super.getParts();
		if (extension != null)
			result.add(extension);
		result.addAll(implementations);
		// The list object is added as well as each reference in it.
		result.add(coveredClasses);
		for (ClassReference current : coveredClasses)
			result.add(current);
		if (decoratee != null)
			result.add(decoratee);
		return result;
	}
}
