package selbeRex;

import model.NameStructure;

/**
 * getTheObject() of a GWT proxi: its object as the GWT object of the class.
 */
public class GetTheGWTObjectOperationProxiGenerator extends GetTheGWTObjectOperationInterfaceGenerator {

	public GetTheGWTObjectOperationProxiGenerator(model.Class clss, Printer printer, NameStructure modelName) {
		super(clss, printer, modelName);
	}

	public void generate() {
		printer.newline();
		printer.append("public " + objectType + " getTheObject() {");
		printer.pushStandardTabAndNewline();
		printer.append("return (" + objectType + ")this.object;");
		printer.popTabAndNewline();
		printer.append("}");
		printer.newline();
	}
}
