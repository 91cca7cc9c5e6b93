package selbeRex;

import constants.PackageStructureConstants;

import model.NameStructure;
import model.SystemType;
import model.Type;

/**
 * A visitor whose handle operations answer a result of type R and may throw E.
 */
public class ReturnExceptionVisitorGenerator extends AbstractSpecialVisitorGenerator {

	/**
	 * "<R, E extends X> " with X the user exception of the mode.
	 */
	static String getGenericType(int server1client2gwt3) {
		return "<R, E extends " + PackageStructureConstants.getCompleteUserExceptionName(server1client2gwt3) + "> ";
	}

	public ReturnExceptionVisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		super(type, server1client2gwt3, modelName);
	}

	public static String generateActualGenericType() {
		return "<R, E>";
	}

	protected String generateExtendedVisitorTypeName(SystemType type) {
		return JavaTypesGenerator.generateReturnExceptionVisitorName(type) + generateActualType();
	}

	protected String generateActualType() {
		return generateActualGenericType();
	}

	protected String generateFormalType(int server1client2gwt3) {
		return getGenericType(server1client2gwt3);
	}

	protected NameStructure generateVisitorTypeName() {
		return JavaTypesGenerator.generateReturnExceptionVisitorName(type);
	}

	protected String generateReturnType() {
		return "R ";
	}

	protected String generateExceptionalType() {
		return ", E";
	}
}
