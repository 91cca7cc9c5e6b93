/*
 * Holds a parsed operation: parameters as fields, a result that is null for void, and an exception
 * list that is always present. Static helpers build the Java text for server connect methods and
 * asString accessors. getParts lets source edits move the parameters, result and exceptions along
 * with the operation.
 */
package model.operation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.ExceptionList;
import model.Field;
import model.NameStructure;
import model.Server;
import model.SyntaxObject;
import model.Type;
import model.TypeReference;

/**
 * An operation of a type: parameters, result (null for void) and the exceptions it throws.
 */
public class Operation extends SyntaxObject {
	private List<Field> parameters;
	private TypeReference result;
	private ExceptionList exceptions;
	private Set<String> modifiers;
	/**
	 * Set by Type.addOperation; an operation from parseOperationOnly keeps null.
	 */
	private Type containingType;

	public Operation(NameStructure name, List<Field> parameters, TypeReference result, ExceptionList exceptions,
			Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
		this.parameters = parameters;
		this.result = result;
		this.exceptions = exceptions;
		this.modifiers = modifiers;
	}

	public List<Field> getParameters() {
		return parameters;
	}

	public TypeReference getResult() {
		return result;
	}

	public ExceptionList getExceptions() {
		return exceptions;
	}

	public boolean isStatic() {
		return modifiers.contains("static");
	}

	public Type getContainingType() {
		return containingType;
	}

	public void setContainingType(Type containingType) {
		this.containingType = containingType;
	}

	/**
	 * A body that compiles for the result: empty for void, else "return null;".
	 */
	public String getGojaInitialMethod() {
		// A result of any type returns null, so the body compiles before the user writes one.
		return result == null ? "" : "return null;";
	}

	public static String generateConnectOperationHead(Server server, boolean client) {
		// A server named Shop gives "public void connectShop(String url, String user, String
		// password) throws ModelException".
		return "public void connect" + server.getName() + "(String url, String user, String password) throws ModelException";
	}

	public static String generateConnectOperationBody(Server server, boolean client) {
		// Client code connects through ConnectionMaster and other code through
		// GWTConnectionMaster, with the same three arguments.
		return (client ? "ConnectionMaster" : "GWTConnectionMaster") + ".connect(this, url, user, password);";
	}

	public static String generateAsStringOperationName(Field field) {
		String name = field.getName().getLongName();
		// Field "color" gives "getColorAsString"; an empty name would fail at charAt(0).
		return "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "AsString";
	}

	@Override
	protected List<SyntaxObject> getParts() {
		List<SyntaxObject> parts = new ArrayList<SyntaxObject>(parameters);
		// A void operation has no result to move; the exception list is added unconditionally,
		// because the parser creates an empty one when there is no throws clause.
		if (result != null)
			parts.add(result);
		parts.add(exceptions);
		return parts;
	}
}
