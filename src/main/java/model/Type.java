package model;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import model.operation.Operation;

/**
 * A class or an interface of the model with its members and its place in the type hierarchy.
 */
public abstract class Type extends SystemType {
	private Model model;
	private int no;
	private Set<String> modifiers;
	private List<Field> fields = new ArrayList<>();
	private List<Operation> operations = new ArrayList<>();
	private List<Type> directSubTypes = new ArrayList<>();

	public Type(NameStructure name, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
		this.modifiers = modifiers;
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Types are numbered from 1 in the order they are added to their model.
	 */
	void setModel(Model model, int no) {
		this.model = model;
		this.no = no;
	}

	public int getNo() {
		return no;
	}

	public boolean hasModifier(String modifier) {
		return modifiers.contains(modifier);
	}

	public boolean isAbstract() {
		return hasModifier("abstract");
	}

	public boolean isServerOnly() {
		return hasModifier("serverOnly");
	}

	public boolean isDecorator() {
		return false;
	}

	public List<Field> getFields() {
		return fields;
	}

	public List<Operation> getOperations() {
		return operations;
	}

	public void addField(Field field) {
		field.setContainingType(this);
		fields.add(field);
	}

	public void addOperation(Operation operation) {
		operation.setContainingType(this);
		operations.add(operation);
	}

	/**
	 * The model types this type extends, implements or covers directly.
	 */
	public abstract List<Type> getDirectSuperTypes();

	void addDirectSubType(Type subType) {
		if (!directSubTypes.contains(subType))
			directSubTypes.add(subType);
	}

	public boolean hasSubTypes() {
		return !directSubTypes.isEmpty();
	}

	public List<Type> getDirectSubTypesSorted() {
		List<Type> result = new ArrayList<>(directSubTypes);
		result.sort((first, second) -> first.getName().compareTo(second.getName()));
		return result;
	}

	public boolean hasDirectImplementingClasses() {
		for (Type current : directSubTypes) {
			if (current instanceof Class)
				return true;
		}
		return false;
	}

	/**
	 * Every type below this one, each once; with concreteOnly only the classes that are not
	 * abstract.
	 */
	public Iterator<Type> iteratorOnAllSubClasses(boolean includeThis, boolean concreteOnly) {
		Set<Type> all = new LinkedHashSet<>();
		if (includeThis)
			all.add(this);
		collectSubTypes(all);
		all.removeIf(current -> concreteOnly && (!(current instanceof Class) || current.isAbstract()));
		return all.iterator();
	}

	private void collectSubTypes(Set<Type> all) {
		for (Type current : getDirectSubTypesSorted()) {
			if (all.add(current))
				current.collectSubTypes(all);
		}
	}

	public abstract void accept(TypeVisitor visitor);

	/**
	 * The syntax objects inside this type's declaration.
	 */
	@Override
	protected List<SyntaxObject> getParts() {
		List<SyntaxObject> result = new ArrayList<>(fields);
		result.addAll(operations);
		return result;
	}
}
