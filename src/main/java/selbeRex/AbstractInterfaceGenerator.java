/*
 * Prints the source of a Java interface for one model class, in one of three modes chosen by
 * generate's argument: 1 persistence, 2 client view, 3 GWT view. generate sets the mode flags
 * before anything else, and every helper reads them, so helpers give correct text only after
 * generate has run. Output builds up in the inherited Printer: package, imports, the interface
 * head with its extends list, then getters and setters (not GWT), accepts (not persistence),
 * operations (persistence only), a connect operation for servers outside persistence, and a GWT
 * object getter. Protected hooks let subclasses change names, generators and imports.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ClassReference;
import model.InterfaceReference;
import model.Model;
import model.NameStructure;
import model.Server;
import model.Type;
import model.operation.Operation;

public class AbstractInterfaceGenerator extends Printer {
	
	protected model.Class clss;
	boolean forPersistence;
	protected Model projectModel;
	private boolean client;
	private boolean gwt;


	/**
	 * Other values leave all three flags false, so they take the GWT package names but skip
	 * GWT-only output.
	 */
	private int server1client2gwt3;

	public AbstractInterfaceGenerator (model.Class clss, Model model){
		this.clss = clss;
		this.projectModel = model;
	}
	
	/**
	 * Persistence mode uses the persistence package, client mode the view package, and any other
	 * mode the project's GWT view package.
	 */
	private void generatePackageDeclaration () {
		append ("package " + (forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified () : (client ? PackageStructureConstants.getViewPackageNameQualified ():
																								  GeneratorConstants.getGwtViewViewPackageName (projectModel.getName()))) + ";");
	}

	protected void generateImports () {
		// In persistence mode this only adds a blank line when the class has its own exceptional
		// operations or accepts; no import is printed.
		if (forPersistence && (clss.hasOwnExceptionalOperations () || clss.hasAccepts (true)))
			newline ();
		if (!forPersistence && clss.isServer()) {
			append ("import " + 
					(client ? PackageStructureConstants.getViewClientPackageNameQualified () : 
							  GeneratorConstants.getGwtViewClientPackageName (projectModel.getName())) + ".*;");
			newline ();
			newline ();
		}
		if (!forPersistence && clss.isRootClass()) {
			// Client mode imports the view objects package as is; other non-persistence modes
			// prefix it with the project's GWT client package.
			append ("import " + (client ? 
					"" : GeneratorConstants.getGwtClientPackage (projectModel.getName()) + ".") + PackageStructureConstants.getViewObjectsPackageNameQualified () + ".*;");
			newline ();
			newline ();
		}
		if (clss.hasAccepts (true)) {
			// Persistence mode goes to the server visitor hook, which prints nothing here unless a
			// subclass overrides it.
			if (!forPersistence)
				generateVisitorPackageImport ();
			else
				generateServerVisitorPackageImport ();
		}
		if (gwt) {
			append ("import " + GeneratorConstants.getGwtSharedPackage (projectModel.getName()) + ".*;");
			newline ();
			append ("import " + GeneratorConstants.getGwtViewObjectsPackageName (projectModel.getName()) + "." + clss.getName() + ";");
			newline ();
		}
	}

	protected void generateServerVisitorPackageImport() {
		//Intentionally blank
	}

	protected void generateVisitorPackageImport () {
		append ("import " + (forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified () 
										    : (client ? PackageStructureConstants.getViewVisitorPackageNameQualified () :
										    	        GeneratorConstants.getGwtViewVisitorPackageName (projectModel.getName()))) + ".*;");
		newline ();
		newline ();
	}

	public String generate(int server1client2gwt3) {
		this.server1client2gwt3 = server1client2gwt3;
		this.forPersistence = server1client2gwt3 == 1;
		this.client = server1client2gwt3 == 2;
		this.gwt = server1client2gwt3 == 3;
		generatePackageDeclaration ();
		newline ();
		newline ();
		generateImports ();
		append ("public interface " + getTheInterfaceName());
		// generateImplements always prints ' extends ', so every interface extends at least its
		// superclass interface or a root base.
		generateImplements ();
		append (" {");
		pushStandardTabAndNewline ();
		newline ();
		if (!gwt) {
			GetterSetterInterfaceGenerator generator = getGetterSetterInterfaceGenerator (this.server1client2gwt3);
			generator.generate ();
		}
		newline ();
		tryGenerateAccepts ();
		if (forPersistence) {
			OperationsGenerator operations = getOperationsGenerator ();
			append (operations.generate ());
		}
		// The cast in generateConnectOperation requires clss to be a Server instance whenever
		// isServer() is true.
		if (clss.isServer() && !forPersistence) {
			newline ();
			append (generateConnectOperation ());
		}
		if (gwt)
			generateGetTheObjectOperation ();
		popTab ();
		newline ();
		append ("}");
		newline ();
		newline ();
		return result.toString ();
	}

	protected void tryGenerateAccepts() {
		if (!forPersistence)
			generateAccepts ();
	}

	protected GetterSetterInterfaceGenerator getGetterSetterInterfaceGenerator(
			int server1client2gwt3) {
		return new GetterSetterPrivateInterfaceGenerator (this, clss, projectModel, server1client2gwt3);
	}

	protected NameStructure getTheInterfaceName () {
		return JavaTypesGenerator.generateAbstractName (clss, forPersistence, true);
	}

	private void generateGetTheObjectOperation () {
		GetTheGWTObjectOperationInterfaceGenerator generator = 
			new GetTheGWTObjectOperationInterfaceGenerator (clss, this,
					projectModel.getName());
		generator.generate ();
	}

	protected OperationsGenerator getOperationsGenerator() {
		return new OperationsInAbstractInterfacesGenerator (clss, projectModel.areAllParametersFinal());
	}

	private String generateConnectOperation () {
		Server server = (Server) clss;
		return Operation.generateConnectOperationHead (server, client) + ";";
	}

	protected void generateAccepts () {
		AcceptAbstractOperationsGenerator generator = new AcceptAbstractOperationsGenerator (this, clss, this.server1client2gwt3);
		generator.generate ();
	}
	
	/**
	 * Order matters: interface and covered names each end with ', ' and the extension name comes
	 * last without one, so the list stays well formed. For example, interface A, covered B, a root
	 * class and persistence mode give ' extends A, B, AbstractPersistentProxi, <public name>'.
	 */
	private void generateImplements () {
		append (" extends ");
		generateInterfaceImplements ();
		generateCoveredImplements ();
		generateExtendImplement ();
		if (forPersistence)
			generateExtensionToPublicInterface ();
	}

	protected void generateExtensionToPublicInterface() {
		append (", " + JavaTypesGenerator.generateAbstractPublicName (clss));
	}

	private void generateExtendImplement () {
		if (!clss.isRootClass ()) {
			append (getInterfaceNameForExtendedClass (clss.getExtension ().getDefinition ()).getLongName ());
		} else {
			append (forPersistence ? "AbstractPersistentProxi" : "AbstractViewRoot");
		}
	}

	/**
	 * Covered classes contribute the interface of their delegatee class; server-only ones are
	 * dropped outside persistence.
	 */
	private void generateCoveredImplements () {
		for (Iterator<ClassReference> coveredClasses = clss.getCoveredClasses ().iterator(); coveredClasses.hasNext(); ) {
			ClassReference current = coveredClasses.next ();
			model.Class currentClass = current.getDefinition ();
			if (!forPersistence && currentClass.isServerOnly ())
				continue;
			append (getInterfaceNameForCoveredClass (currentClass) + ", ");
		}
	}

	protected NameStructure getInterfaceNameForCoveredClass(model.Class currentClass) {
		return JavaTypesGenerator.generateAbstractName (currentClass.getDelegateeClass (), forPersistence, true);
	}

	protected NameStructure getInterfaceNameForExtendedClass(Type extendedClass) {
		return JavaTypesGenerator.generateAbstractName (extendedClass, forPersistence, true);
	}

	/**
	 * Extern interfaces are printed by plain name only in persistence mode and skipped otherwise;
	 * server-only interfaces are dropped outside persistence.
	 */
	private void generateInterfaceImplements () {
		for (Iterator<InterfaceReference> interfaces = clss.getImplementations().iterator(); interfaces.hasNext(); ) {
			InterfaceReference current = interfaces.next ();
			if (current.isExtern()) {
				if (forPersistence)
					append (current.getName() + ", ");
				continue;
			}
			Type currentInterface = current.getDefinition ();
			if (!forPersistence && currentInterface.isServerOnly ())
				continue;
			append (JavaTypesGenerator.generateAbstractName (currentInterface, forPersistence, true) + ", ");
		}
	}
}
