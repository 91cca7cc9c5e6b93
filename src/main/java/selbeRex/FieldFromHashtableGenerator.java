/*
 * Prints one Java declaration that turns an entry of resultTable into a local of the field's
 * client type. The conversion depends on the type, and the local's declared type comes from the
 * view-layer type name.
 */
package selbeRex;

import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.Type;
import model.TypeReference;
import model.UserTypeReference;

/**
 * Reads into a local of the field's name what HashtableEntryGenerator put into resultTable:
 * integers and fractions as text, model objects as proxi information.
 */
public class FieldFromHashtableGenerator {
	private Printer printer;
	private Field field;

	public FieldFromHashtableGenerator(Printer printer, Model model, Type clss, Field field, int server1client2gwt3) {
		this.printer = printer;
		this.field = field;
	}

	public void generate() {
		TypeReference type = field.getClientType();
		String typeName = JavaTypesGenerator.generateTypeName(type, false);
		String entry = "resultTable.get(\"" + field.getName() + "\")";
		String value;
		// Many-valued types are checked before UserTypeReference because they are also user type
		// references; otherwise a list field would take the single-proxi branch. Example: an
		// Integer field count prints Long count =
		// Long.parseLong((String)resultTable.get("count"));
		if (JavaTypesGenerator.isMany(type))
			value = "ViewProxi.getProxiVector((java.util.Vector<String>)" + entry + ", connectionKey)";
		else if (type instanceof UserTypeReference)
			value = "(" + typeName + ")ViewProxi.createProxi((String)" + entry + ", connectionKey)";
		else if (type instanceof IntegerTypeReference)
			value = "Long.parseLong((String)" + entry + ")";
		else if (type instanceof FractionTypeReference)
			value = "common.Fraction.parse((String)" + entry + ")";
		else
			value = "(" + typeName + ")" + entry;
		printer.append(typeName + " " + field.getName() + " = " + value + ";");
	}
}
