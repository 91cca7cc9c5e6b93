package selbeRex;

import fileAndDatabaseServices.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.NameStructure;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;

/**
 * The names of the database facade, and the model's SQL script.
 */
public class OraclePackageGenerator {

	private static final String SequencerName = "Sequencer";
	private static final String StatementEnd = ";\n";
	private static final Map<java.lang.Class<?>, String> ColumnTypes = Map.of(
		StringTypeReference.class, "VARCHAR2(4000)",
		TextTypeReference.class, "CLOB",
		DateTypeReference.class, "DATE",
		TimeStampTypeReference.class, "TIMESTAMP",
		IntegerTypeReference.class, "NUMBER",
		FractionTypeReference.class, "VARCHAR2(4000)");

	public static String generateFacadeName(NameStructure className) {
		return className + "Facade";
	}

	public static String generateGeneralGetterName(NameStructure className) {
		return "get" + className;
	}

	/**
	 * The model's SQL script: a table per concrete class with an id column and a column per
	 * base-typed field, its own and inherited, and the sequences: one for all tables with Settings'
	 * global sequencer, else one per table. Incremental generation keeps what exists, else each
	 * table and sequence is dropped before it is created. Each statement ends a line with ";".
	 */
	public static String generateScript(Model model) {
		StringBuilder result = new StringBuilder();
		if (Settings.settings.isGlobalSequencer()) {
			appendCreate(result, "SEQUENCE", SequencerName, "");
		}
		for (model.Class current : model.getClasses()) {
			if (!current.isAbstract()) {
				appendCreate(result, "TABLE", current.getName().toString(), " (" + generateColumns(current) + ")");
				if (!Settings.settings.isGlobalSequencer()) {
					appendCreate(result, "SEQUENCE", current.getName() + SequencerName, "");
				}
			}
		}
		return result.toString();
	}

	private static void appendCreate(StringBuilder result, String kind, String name, String definition) {
		if (Settings.settings.isIncrementalGeneration()) {
			result.append("CREATE " + kind + " IF NOT EXISTS " + name + definition + StatementEnd);
		} else {
			result.append("DROP " + kind + " IF EXISTS " + name + StatementEnd);
			result.append("CREATE " + kind + " " + name + definition + StatementEnd);
		}
	}

	private static String generateColumns(model.Class clss) {
		String result = clss.isRootClass() ? "id NUMBER PRIMARY KEY" : generateColumns(clss.getExtension().getDefinition());
		for (Field current : clss.getFields()) {
			String columnType = ColumnTypes.get(current.getType().getClass());
			if (columnType != null) {
				result = result + ", " + current.getName() + " " + columnType;
			}
		}
		return result;
	}

	/**
	 * The statements of a script as generateScript writes it, without their semicolons.
	 */
	public static List<String> getStatements(String script) {
		List<String> result = new ArrayList<String>();
		for (String current : script.split(StatementEnd)) {
			if (!current.isBlank()) {
				result.add(current.trim());
			}
		}
		return result;
	}
}
