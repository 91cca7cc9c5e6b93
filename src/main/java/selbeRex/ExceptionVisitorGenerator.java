/*
 * Supplies the parts that make a visitor generic in an exception type E. These are the formal
 * parameter '<E extends ...> ', bound to the user exception name for the given mode; the actual
 * argument '<E>'; the exception visitor type names; and ', E' as the exceptional type.
 * AcceptOperationsGenerator reuses the static helpers in its exception accept signatures.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.NameStructure;
import model.SystemType;
import model.Type;

public class ExceptionVisitorGenerator extends AbstractSpecialVisitorGenerator {

	static String getGenericType(int server1client2gwt3) {
		return "<E extends " + PackageStructureConstants.getCompleteUserExceptionName(server1client2gwt3) + ">" + " ";
	}

	public ExceptionVisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		super(type, server1client2gwt3, modelName);
	}

	public static String generateActualGenericType() {
		return "<E>";
	}

	protected String generateExtendedVisitorTypeName (SystemType type) {
		return JavaTypesGenerator.generateExceptionVisitorName(type) + generateActualType ();
	}

	protected String generateActualType() {
		return generateActualGenericType ();
	}

	protected String generateFormalType(int server1client2gwt3) {
		return getGenericType(server1client2gwt3);
	}

	protected NameStructure generateVisitorTypeName() {
		return JavaTypesGenerator.generateExceptionVisitorName(type);
	}

	protected String generateExceptionalType() {
		return ", E";
	}

}
