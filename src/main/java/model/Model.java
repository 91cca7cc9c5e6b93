package model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.operation.Operation;

/**
 * The parsed model: its types in declaration order.
 */
public class Model extends SyntaxObject {
	private Map<NameStructure, Type> types = new LinkedHashMap<>();
	private boolean allParametersFinal;
	private boolean meta;

	public Model(NameStructure name, File file) {
		super(name, 0, 0, file);
	}

	/**
	 * Adds the type and gives it the next number; false if a type of that name exists.
	 */
	public boolean addType(Type type) {
		if (types.containsKey(type.getName()))
			return false;
		types.put(type.getName(), type);
		type.setModel(this, types.size());
		return true;
	}

	public Type getType(NameStructure name) {
		return types.get(name);
	}

	public List<Type> getTypes() {
		return new ArrayList<>(types.values());
	}

	public List<Class> getClasses() {
		List<Class> result = new ArrayList<>();
		for (Type current : types.values()) {
			if (current instanceof Class)
				result.add((Class) current);
		}
		return result;
	}

	public List<Interface> getInterfaces() {
		List<Interface> result = new ArrayList<>();
		for (Type current : types.values()) {
			if (current instanceof Interface)
				result.add((Interface) current);
		}
		return result;
	}

	/**
	 * Registers every type as a direct subtype of its direct supertypes, once all references are
	 * resolved.
	 */
	public void connectSubTypes() {
		for (Type current : types.values()) {
			for (Type superType : current.getDirectSuperTypes())
				superType.addDirectSubType(current);
		}
	}

	/**
	 * The operation whose text contains the position, or null.
	 */
	public Operation getOperationAt(int position, File file) {
		for (Type current : types.values()) {
			for (Operation operation : current.getOperations()) {
				if (operation.containsPosition(position, file))
					return operation;
			}
		}
		return null;
	}

	public boolean areAllParametersFinal() {
		return allParametersFinal;
	}

	public void setAllParametersFinal(boolean allParametersFinal) {
		this.allParametersFinal = allParametersFinal;
	}

	public boolean isMeta() {
		return meta;
	}

	public void setMeta(boolean meta) {
		this.meta = meta;
	}

	@Override
	protected List<SyntaxObject> getParts() {
		return new ArrayList<SyntaxObject>(types.values());
	}
}
