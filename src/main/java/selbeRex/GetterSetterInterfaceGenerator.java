/*
 * Walks the type's fields in order, printing a getter for each field and a setter for each
 * single-valued one. It uses the layer's Java type name and exception. Here both statement hooks
 * return null, so generateBody ends each signature with a semicolon. Subclasses that return
 * statements get braced, indented bodies instead.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import model.Field;
import model.Model;
import model.NameStructure;
import model.Type;
import model.TypeReference;

/**
 * Declares a getter for every field of the type in the layer and a setter for every single-valued
 * one; subclasses give them bodies.
 */
public class GetterSetterInterfaceGenerator {
	protected Printer printer;
	protected Type type;
	protected boolean forPersistence;

	public GetterSetterInterfaceGenerator(Printer printer, Type type, Model model, int server1client2gwt3) {
		this.printer = printer;
		this.type = type;
		// Layer 1 is persistence; layers 2 (client view) and 3 (GWT) both count as view layers
		// here, so they share the view types, ModelException and the isInView filter.
		this.forPersistence = server1client2gwt3 == 1;
	}

	public void generate() {
		String exception = forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException";
		for (Field current : type.getFields()) {
			if (!forPersistence && !GetterSetterGenerator.isInView(current))
				continue;
			// View layers use the field's client type, so an asString field is declared as String
			// there.
			TypeReference fieldType = JavaTypesGenerator.getLayerType(current, forPersistence);
			String typeName = JavaTypesGenerator.generateTypeName(fieldType, forPersistence);
			NameStructure getter = GetterSetterGenerator.generateGetterName(current.getName());
			printer.append("public " + typeName + " " + getter + "() throws " + exception);
			generateBody(generateGetterStatement(current, getter));
			// A many-valued field gets only its getter, typed as a Vector (SearchListRoot or
			// SearchMapRoot in persistence); no setter is printed for it.
			if (JavaTypesGenerator.isMany(fieldType))
				continue;
			NameStructure setter = GetterSetterGenerator.generateSetterName(current.getName());
			printer.append("public void " + setter + "(" + typeName + " newValue) throws " + exception);
			generateBody(generateSetterStatement(current, setter));
		}
	}

	/**
	 * The statement of the getter's body, null for a declaration.
	 */
	protected String generateGetterStatement(Field field, NameStructure getter) {
		return null;
	}

	protected String generateSetterStatement(Field field, NameStructure setter) {
		return null;
	}

	/**
	 * A null statement marks a declaration; otherwise the statement is printed one tab deeper
	 * between braces, and the printer's tab is popped again before the closing brace.
	 */
	private void generateBody(String statement) {
		if (statement == null) {
			printer.append(";");
			printer.newline();
			return;
		}
		printer.append(" {");
		printer.pushStandardTabAndNewline();
		printer.append(statement);
		printer.popTabAndNewline();
		printer.append("}");
		printer.newline();
	}
}
