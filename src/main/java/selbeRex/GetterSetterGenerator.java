package selbeRex;

import model.Field;
import model.NameStructure;

/**
 * Names of the accessors generated for fields.
 */
public class GetterSetterGenerator {

	public static NameStructure generateGetterName(NameStructure fieldName) {
		return new NameStructure("get" + capitalize(fieldName));
	}

	static NameStructure generateSetterName(NameStructure fieldName) {
		return new NameStructure("set" + capitalize(fieldName));
	}

	/**
	 * A filtered field is read through get<Name>_Filtered.
	 */
	public static NameStructure generatePossiblyFilteredGetterName(Field field) {
		NameStructure getter = generateGetterName(field.getName());
		return field.isFiltered() ? new NameStructure(getter + "_Filtered") : getter;
	}

	/**
	 * The views leave out fields of server-only types unless they are observers.
	 */
	static boolean isInView(Field field) {
		return field.isObserver() || !field.getType().isServerOnly();
	}

	private static String capitalize(NameStructure name) {
		String text = name.getLongName();
		return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
