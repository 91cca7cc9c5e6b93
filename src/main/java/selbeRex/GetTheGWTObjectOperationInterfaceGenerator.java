/*
 * Prints the abstract getTheObject() declaration; its result type is the class name qualified by
 * the GWT view-objects package. The proxi subclass reuses printer and objectType to print a body.
 */
package selbeRex;

import model.NameStructure;

/**
 * Declares getTheObject() answering the GWT object of the class.
 */
public class GetTheGWTObjectOperationInterfaceGenerator {
	protected Printer printer;
	protected String objectType;

	public GetTheGWTObjectOperationInterfaceGenerator(model.Class clss, Printer printer, NameStructure modelName) {
		this.printer = printer;
		this.objectType = GeneratorConstants.getGwtViewObjectsPackageName(modelName) + "." + clss.getName();
	}

	public void generate() {
		printer.newline();
		printer.append("public " + objectType + " getTheObject();");
		printer.newline();
	}
}
