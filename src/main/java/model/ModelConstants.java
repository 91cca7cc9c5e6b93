/*
 * Holds fixed names of generated members and builds accessor names from a field name, for example
 * field "color" gives "getColorDecoratorValues" and "fetchColorDecorators".
 */
package model;

public class ModelConstants {
	public static final NameStructure DecorateeFieldName = new NameStructure("decoratee");
	public static final NameStructure ObserverClassObserveeFieldName = new NameStructure("observee");
	public static final String GetVectorName = "getVector";

	public static String generateDecoratorValuesMapName(NameStructure fieldName) {
		return "get" + capitalize(fieldName) + "DecoratorValues";
	}

	public static String generateFetchDecoratorManyName(NameStructure fieldName) {
		return "fetch" + capitalize(fieldName) + "Decorators";
	}

	private static String capitalize(NameStructure name) {
		String text = name.getLongName();
		// An empty name is returned as it is, because charAt(0) would fail on it.
		return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
