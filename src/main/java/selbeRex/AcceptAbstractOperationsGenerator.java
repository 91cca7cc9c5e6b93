/*
 * Prints accept operations as declarations without bodies: each of the four variants prints the
 * inherited signature and closes it with a semicolon and newline. No 'abstract' prefix is added,
 * which Java interface methods do not need.
 */
package selbeRex;

import model.SystemType;

public class AcceptAbstractOperationsGenerator extends
		AcceptOperationsGenerator {

	public AcceptAbstractOperationsGenerator (
			Printer  printer, model.Class clss,  int server1client2gwt3) {
		super (printer, clss, server1client2gwt3);
	}
	
	protected void generateAcceptOperation (SystemType superType) {
		super.generateAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateReturnAcceptOperation (SystemType superType) {
		super.generateReturnAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateReturnExceptionAcceptOperation (SystemType superType) {
		super.generateReturnExceptionAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateExceptionAcceptOperation (SystemType superType) {
		super.generateExceptionAcceptOperation (superType);
		printer.append (";");
		printer.newline ();
	}
}
