/*
 * Models an interface declaration with its extended interfaces, which may be extern Java
 * interfaces, and its generic parameter names. Only non-extern extensions count as supertypes, and
 * Model.connectSubTypes registers subtypes from them. An interface always answers isAbstract with
 * true.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An interface of the model.
 */
public class Interface extends Type {
	private List<InterfaceReference> extensions = new ArrayList<>();
	private List<NameStructure> genericParameters = new ArrayList<>();

	public Interface(NameStructure name, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, modifiers, startPosition, endPosition, file);
	}

	@Override
	public boolean isAbstract() {
		return true;
	}

	public List<InterfaceReference> getExtensions() {
		return extensions;
	}

	/**
	 * Outside persistence, extern and server-only interfaces are left out.
	 */
	public List<InterfaceReference> getExtensions(boolean forPersistence) {
		List<InterfaceReference> result = new ArrayList<>();
		for (InterfaceReference current : extensions) {
			// isExtern is tested first because extern references never get a definition, so
			// getDefinition is only read for model interfaces.
			if (forPersistence || !(current.isExtern() || current.getDefinition().isServerOnly()))
				result.add(current);
		}
		return result;
	}

	public boolean isRootInterface(boolean forPersistence) {
		for (InterfaceReference current : getExtensions(forPersistence)) {
			// A root has only extern extensions left, which includes having none; outside
			// persistence, an interface extending only server-only interfaces is also a root,
			// because those are filtered out.
			if (!current.isExtern())
				return false;
		}
		return true;
	}

	public List<NameStructure> getGenericParameters() {
		return genericParameters;
	}

	public boolean isGeneric() {
		return !genericParameters.isEmpty();
	}

	/**
	 * The type parameters as written in Java, for example "<A,B>".
	 */
	public String getGeneric() {
		StringBuilder result = new StringBuilder("<");
		for (NameStructure current : genericParameters)
			result.append(result.length() > 1 ? "," : "").append(current);
		return result.append(">").toString();
	}

	public boolean isHierarchy() {
		return hasModifier("hierarchy");
	}

	public boolean hasAccepts() {
		// True as soon as connectSubTypes has registered any type below this interface.
		return hasSubTypes();
	}

	@Override
	public List<Type> getDirectSuperTypes() {
		List<Type> result = new ArrayList<>();
		for (InterfaceReference current : extensions) {
			// Extern references name Java interfaces without a model definition, so they are
			// skipped.
			if (!current.isExtern())
				result.add(current.getDefinition());
		}
		return result;
	}

	@Override
	public void accept(TypeVisitor visitor) {
		visitor.handleInterface(this);
	}

	@Override
	protected List<SyntaxObject> getParts() {
		List<SyntaxObject> result = super.getParts();
		result.addAll(extensions);
		return result;
	}
}
