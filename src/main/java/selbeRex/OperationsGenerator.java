package selbeRex;

import constants.InfrastructureClassNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import model.Field;
import model.NameStructure;
import model.Type;
import model.operation.Operation;

/**
 * Writes the persistence operations of a type, one tab deep: declarations, or with generateBody
 * methods.
 */
public abstract class OperationsGenerator extends Printer {
	protected Type type;
	private boolean allParametersFinal;

	protected OperationsGenerator(Type type, boolean allParametersFinal) {
		this.type = type;
		this.allParametersFinal = allParametersFinal;
		pushStandardTab();
	}

	public String generate() {
		for (Operation current : getOperations()) {
			append("public " + (current.getResult() == null ? "void" : JavaTypesGenerator.generateTypeName(current.getResult(), true))
				+ " " + current.getName() + "(" + generateParameters(current, true) + ") throws "
				+ InfrastructureClassNames.PersistenceExceptionName + generateExceptions(current));
			String body = generateBody(current);
			if (body == null) {
				append(";");
			} else {
				append(" {");
				pushStandardTabAndNewline();
				append(body);
				popTabAndNewline();
				append("}");
			}
			newline();
		}
		return result.toString();
	}

	/**
	 * The operations to write, the type's own.
	 */
	protected List<Operation> getOperations() {
		return type.getOperations();
	}

	/**
	 * The operations a class implements: its own, and for a concrete class those of all its
	 * supertypes, each name once. So a class writes the operations whose
	 * typesImplementingOperation lists it.
	 */
	protected static List<Operation> getImplementedOperations(model.Class clss) {
		Map<NameStructure, Operation> result = new LinkedHashMap<NameStructure, Operation>();
		collectOperations(clss, !clss.isAbstract(), result);
		return new ArrayList<Operation>(result.values());
	}

	private static void collectOperations(Type type, boolean withSuperTypes, Map<NameStructure, Operation> result) {
		for (Operation current : type.getOperations())
			result.putIfAbsent(current.getName(), current);
		if (withSuperTypes)
			for (Type current : type.getDirectSuperTypes())
				collectOperations(current, true, result);
	}

	/**
	 * The method body, null for a declaration.
	 */
	protected String generateBody(Operation operation) {
		return null;
	}

	/**
	 * Formal parameters with their types, else the parameter names, separated by commas.
	 */
	protected String generateParameters(Operation operation, boolean formal) {
		String result = "";
		for (Field current : operation.getParameters()) {
			if (!result.isEmpty())
				result = result + ", ";
			if (formal)
				result = result + (allParametersFinal ? "final " : "") + JavaTypesGenerator.generateTypeName(current.getType(), true) + " ";
			result = result + current.getName();
		}
		return result;
	}

	private static String generateExceptions(Operation operation) {
		TreeSet<String> names = new TreeSet<String>();
		for (Iterator<model.UserTypeReference> exceptions = operation.getExceptions().iterator(); exceptions.hasNext(); )
			names.add(exceptions.next().getName().toString());
		String result = "";
		for (String current : names)
			result = result + ", " + current;
		return result;
	}
}
