/*
 * Prints concrete accept methods. Each variant prints the inherited signature, then an indented
 * body line that calls the visitor's handle operation with this, and closes the brace. The two
 * returning variants put 'return' before the call.
 */
package selbeRex;

import model.SystemType;

public class AcceptMethodsGenerator extends AcceptOperationsGenerator {

	public AcceptMethodsGenerator (Printer printer, model.Class clss, int server1client2gwt3) {
		super (printer, clss, server1client2gwt3);
	}

	protected void generateAcceptOperation (SystemType superType) {
		super.generateAcceptOperation (superType);
		printer.append (" {");
		printer.pushStandardTabAndNewline ();
		// The handle name comes from clss, not superType, so accepts for every super type dispatch
		// to the visitor's handler for this class itself.
		printer.append ("visitor." + VisitorGenerator.generateHandleOperationName (clss) + "(this);");
		printer.popTab ();
		printer.newline ();
		printer.append ("}");
		printer.newline ();
	
	}
	
	protected void generateReturnAcceptOperation (SystemType superType) {
		super.generateReturnAcceptOperation (superType);
		printer.append (" {");
		printer.pushStandardTabAndNewline ();
		printer.append (" return visitor." + VisitorGenerator.generateHandleOperationName (clss) + "(this);");
		printer.popTab ();
		printer.newline ();
		printer.append ("}");
		printer.newline ();
	
	}

	protected void generateReturnExceptionAcceptOperation (SystemType superType) {
		super.generateReturnExceptionAcceptOperation (superType);
		printer.append (" {");
		printer.pushStandardTabAndNewline ();
		printer.append (" return visitor." + VisitorGenerator.generateHandleOperationName (clss) + "(this);");
		printer.popTab ();
		printer.newline ();
		printer.append ("}");
		printer.newline ();
	
	}

	protected void generateExceptionAcceptOperation (SystemType superType) {
		super.generateExceptionAcceptOperation (superType);
		printer.append (" {");
		printer.pushStandardTabAndNewline ();
		printer.append (" visitor." + VisitorGenerator.generateHandleOperationName (clss) + "(this);");
		printer.popTab ();
		printer.newline ();
		printer.append ("}");
		printer.newline ();
	
	}

	/**
	 * Only concrete classes with subtypes get their own accept set, printed directly without
	 * adding clss to the generated set. Since generate also skips super types for abstract
	 * classes, an abstract class gets no accept methods from this generator.
	 */
	protected void generateSelf () {
		if (!clss.isAbstract () && clss.hasSubTypes ()) {
			generateAcceptOperation (clss);
			generateReturnAcceptOperation (clss);
			generateExceptionAcceptOperation (clss);
			generateReturnExceptionAcceptOperation (clss);
		}
	}
}
