/*
 * Prints abstract accept declarations. Each of the four variants gets the 'abstract ' prefix, then
 * the inherited signature, then a semicolon and newline, giving bodiless lines such as 'abstract
 * public void accept(...) throws ...;'.
 */
package selbeRex;

import model.SystemType;

public class AcceptAbstractExceptionOperationsGenerator extends
		AcceptOperationsGenerator {

	public AcceptAbstractExceptionOperationsGenerator (
			Printer  printer, model.Class clss,  int server1client2gwt3) {
		super (printer, clss, server1client2gwt3);
	}
	
	/**
	 * The prefix must be appended before calling super, because the inherited signature text
	 * starts with 'public'.
	 */
	protected void generateAcceptOperation (SystemType superType) {
		printer.append ("abstract ");
		super.generateAcceptOperation (superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateReturnAcceptOperation (SystemType superType) {
		printer.append ("abstract ");
		super.generateReturnAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateReturnExceptionAcceptOperation (SystemType superType) {
		printer.append ("abstract ");
		super.generateReturnExceptionAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}

	protected void generateExceptionAcceptOperation (SystemType superType) {
		printer.append ("abstract ");
		super.generateExceptionAcceptOperation(superType);
		printer.append (";");
		printer.newline ();
	}
}
