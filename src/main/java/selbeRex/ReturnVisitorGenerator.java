/*
 * Gives AbstractSpecialVisitorGenerator the pieces of a visitor with one type parameter R: the
 * visitor names, each extended one followed by <R>, and R as the return type.
 */
package selbeRex;

import model.NameStructure;
import model.SystemType;
import model.Type;

/**
 * A visitor whose handle operations answer a result of type R.
 */
public class ReturnVisitorGenerator extends AbstractSpecialVisitorGenerator {

	public ReturnVisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		super(type, server1client2gwt3, modelName);
	}

	public static String generateActualGenericType() {
		return "<R>";
	}

	protected String generateExtendedVisitorTypeName(SystemType type) {
		return JavaTypesGenerator.generateReturnVisitorName(type) + generateActualType();
	}

	protected String generateActualType() {
		return generateActualGenericType();
	}

	protected String generateFormalType(int server1client2gwt3) {
		// No bound on R, unlike the exception variant, which bounds E by the mode's user
		// exception.
		return "<R> ";
	}

	protected NameStructure generateVisitorTypeName() {
		return JavaTypesGenerator.generateReturnVisitorName(type);
	}

	protected String generateReturnType() {
		return "R ";
	}
}
