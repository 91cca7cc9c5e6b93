/*
 * Base for printing a model class's accept operations into a shared Printer. For each relevant
 * type it prints four signature variants (plain, returning, exception, returning exception), and
 * subclass overrides add the body or semicolon. generate resets the generated set, handles the
 * class itself through generateSelf, and for non-abstract classes walks superclasses, covered
 * classes and implemented interfaces recursively. The generated set records each type already
 * handled, so a type reached by several paths is printed once.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import java.util.Iterator;
import java.util.Vector;

import model.ClassReference;
import model.InterfaceReference;
import model.SystemType;
import model.Type;

public abstract class AcceptOperationsGenerator {
	
	protected Printer printer;
	protected model.Class clss;
	protected int server1client2gwt3;
	protected boolean forPersistence;
	/**
	 * Null until generate runs, so the public generateForAllSuperTypes may only be called after
	 * generate.
	 */
	protected Vector<Type> generated;

	public AcceptOperationsGenerator (Printer printer, model.Class clss, int server1client2gwt3) {
		this.printer = printer;
		this.clss = clss;
		this.server1client2gwt3 = server1client2gwt3;
		forPersistence = (this.server1client2gwt3 == 1);
	}

	protected void generate () {
		generated = new Vector<> ();
		generateSelf ();
		if (!clss.isAbstract ())
			generateForAllSuperTypes (clss);
	}
	
	public void generateForAllSuperTypes (model.Class clss)  {
		generateForAllSuperClasses (clss);
		generateForAllCoveredClasses (clss);
		generateForAllInterfaces (clss);
	}
	
	/**
	 * Climbs the extension chain to the root; each ancestor gets its accepts and, through the
	 * recursive call, its covered classes and interfaces. The recursion also re-climbs from that
	 * ancestor, and the generated set turns the repeats into no-ops. For C extends B extends A, B
	 * recurses to A first, and C's loop then finds A already done.
	 */
	private void generateForAllSuperClasses (model.Class clss) {
		model.Class current = clss;
		while (!current.isRootClass ()) {
			current = current.getExtension ().getDefinition ();
			generateAcceptOperationIfNotDoneAlready (current);
			generateForAllSuperTypes (current);
		}
	}
	
	/**
	 * Extern interfaces are always skipped; server-only interfaces are skipped outside
	 * persistence.
	 */
	private void generateForAllInterfaces (model.Class clss) {
		for (Iterator<InterfaceReference> interfces = clss.getCompleteImplementations ().iterator (); interfces.hasNext (); ) {
			InterfaceReference currentReference = interfces.next ();
			if (currentReference.isExtern())
				continue;
			Type current = currentReference.getDefinition ();
			if (!forPersistence && current.isServerOnly ())
				continue;
			generateAcceptOperationIfNotDoneAlready (current);
		}
	}
	
	private void generateForAllCoveredClasses (model.Class clss) {
		// The sorted iterator makes the covered classes, and so the printed order, deterministic.
		for (Iterator<ClassReference> coveredClasses = clss.getCoveredClasses ().sortedIterator (); coveredClasses.hasNext (); ) {
			ClassReference currentReference = coveredClasses.next ();
			model.Class current = currentReference.getDefinition ();
			generateAcceptOperationIfNotDoneAlready (current);
			generateForAllSuperTypes (current);
		}
	}

		
	protected void generateSelf () {
		if (clss.hasSubTypes())
			generateAcceptOperationIfNotDoneAlready (clss);
	}

	protected void generateAcceptOperationIfNotDoneAlready (Type superType) {
		if (!generated.contains (superType)) {
			generated.add (superType);
			generateAcceptOperation (superType);
			generateReturnAcceptOperation (superType);
			generateExceptionAcceptOperation (superType);
			generateReturnExceptionAcceptOperation (superType);
		}
	}
	
	protected void generateReturnExceptionAcceptOperation (
			SystemType superType) {
		// Throws clauses name the persistence exception in mode 1 and ModelException in other
		// modes; the exception variants also add E.
		printer.append ("public " + ReturnExceptionVisitorGenerator.getGenericType (server1client2gwt3) + "R" + " accept(" + JavaTypesGenerator.generateReturnExceptionVisitorName(superType) + 
							  ReturnExceptionVisitorGenerator.generateActualGenericType () + " visitor) throws " + 
					(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + ", " + "E");
	}

	protected void generateReturnAcceptOperation (
			SystemType superType) {
		printer.append ("public " + ReturnVisitorGenerator.generateActualGenericType () + "R" + " accept(" + JavaTypesGenerator.generateReturnVisitorName(superType) + 
					       ReturnVisitorGenerator.generateActualGenericType () + " visitor) throws " + (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException"));
	}

	protected void generateAcceptOperation (
			SystemType superType) {
				printer.append ("public void accept(" + JavaTypesGenerator.generateVisitorName(superType) + " visitor) throws " + (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException"));
	}

	protected void generateExceptionAcceptOperation (
			SystemType superType) {
		// In mode 1 this prints 'public <E extends (user exception)>  void accept((exception
		// visitor name)<E> visitor) throws (persistence exception), E'.
		printer.append ("public " + ExceptionVisitorGenerator.getGenericType (server1client2gwt3) + " void accept(" + JavaTypesGenerator.generateExceptionVisitorName(superType) + 
					ExceptionVisitorGenerator.generateActualGenericType () + " visitor) throws " + 
					(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + ", " + "E");
	}
	
}
