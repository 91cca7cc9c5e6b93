/*
 * Builds the Java source of one interface into the inherited Printer buffer for one of three
 * targets, chosen by the constructor's int: 1 persistence, 2 client view, 3 GWT view. generate
 * writes the package, the imports, and a header with generics and extends. It then writes the
 * getters and setters for every target except GWT, the operations for persistence only, and the
 * accept methods, and finally returns the buffer contents. Every accept declaration throws the
 * persistence exception for persistence and ModelException otherwise.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Interface;
import model.InterfaceReference;
import model.Model;

/**
 * Generates the source of an interface for the persistence layer, the client view layer
 * or the GWT view layer.
 */
public class InterfaceGenerator extends Printer {
	protected Interface interfce;
	protected boolean forPersistence;
	protected Model model;
	private boolean client;
	private boolean gwt;
	/**
	 * Kept so helper generators receive the same target code that set the three flags.
	 */
	private int server1client2gwt3;

	public InterfaceGenerator(Interface interfce, Model model, int server1client2gwt3) {
		this.interfce = interfce;
		this.model = model;
		this.server1client2gwt3 = server1client2gwt3;
		forPersistence = server1client2gwt3 == 1;
		client = server1client2gwt3 == 2;
		gwt = server1client2gwt3 == 3;
	}

	/**
	 * Persistence and client use fixed qualified packages; the GWT package is derived from the
	 * model name.
	 */
	private void generatePackageDeclaration() {
		append( 
		    	"package " +
				(forPersistence ? 
					PackageStructureConstants.getPersistencePackageNameQualified() : 
						(client ? PackageStructureConstants.getViewPackageNameQualified() :
						GeneratorConstants.getGwtViewViewPackageName(model.getName()))) + ";"
		);
	}

	private void generateImports() {
		// Only a root interface outside persistence imports the view objects; for GWT the package
		// is prefixed with the model's GWT client package.
		if (interfce.isRootInterface(forPersistence)) {
			if (!forPersistence) {
			    String clientPrefix = client ? "" : GeneratorConstants.getGwtClientPackage(model.getName()) + ".";
			    append("import " + clientPrefix + PackageStructureConstants.getViewObjectsPackageNameQualified() + ".*;");
			    newline();
			    newline();
			}
		}
		// Visitor imports are needed only when accept methods are generated, and they come from
		// the model or the view visitor package depending on the target.
		if (interfce.hasAccepts()) {
			String visitorPrefix = forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified() : 
				((client ? "" : GeneratorConstants.getGwtClientPackage(model.getName()) + ".") +
				PackageStructureConstants.getViewVisitorPackageNameQualified());
			append("import " + visitorPrefix + ".*;");
			newline();
		}
		if (forPersistence) {
			newline();
			// Marker line written after the persistence imports.
			append("/* Additional import section end */");
			newline();
		}
		if(gwt) {
		    newline();
            append("import " + GeneratorConstants.getGwtSharedPackage(model.getName()) + ".*;");	    
		}
		newline();
	}

	public String generate() {
		generatePackageDeclaration();
		newline();
		newline();
		generateImports();
		append("public interface " + interfce.getName());
		if (interfce.isGeneric()) 
			append(interfce.getGeneric());
		// Hierarchy interfaces get no extends clause at all.
		if (!interfce.isHierarchy()) 
			generateExtends();
		append(" {");
		pushStandardTabAndNewline();
	    if(!gwt) {
	        // The helper writes straight into this printer at the current indentation.
	        GetterSetterInterfaceGenerator generator = new GetterSetterInterfaceGenerator(this, interfce, model, server1client2gwt3);
	        generator.generate();
	    }
		newline();
		if (forPersistence)
			generateOperations();
		newline();
		generateAccepts();
		popTab();
		newline();
		append("}");
		newline();
		newline();
		return result.toString();
	}

	private void generateAccepts() {
		// All four accept variants are emitted together, and only when the interface has subtypes.
		if (interfce.hasSubTypes()) {
			generateAccept();
			newline();
			generateReturnAccept();
			newline();
			generateExceptionAccept();
			newline();
			generateReturnExceptionAccept();
		}
	}

	private void generateReturnAccept() {
		append(
				"public " + ReturnVisitorGenerator.generateActualGenericType() + "R" + " accept(" +
				JavaTypesGenerator.generateReturnVisitorName(interfce) + ReturnVisitorGenerator.generateActualGenericType() + " visitor) throws " +
				(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") +  ";");
	}
	
	private void generateReturnExceptionAccept() {
		// The method-level generic prefix here is looked up with the target code, whereas the
		// return accept uses the fixed generic form.
		append(
				"public " + ReturnExceptionVisitorGenerator.getGenericType(server1client2gwt3) + "R" + " accept(" +
				JavaTypesGenerator.generateReturnExceptionVisitorName(interfce) + ReturnExceptionVisitorGenerator.generateActualGenericType() + " visitor) throws " +
				(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") +  ", " + "E" + ";");
	}

	private void generateExceptionAccept() {
		append(
				"public " + ExceptionVisitorGenerator.getGenericType(server1client2gwt3) + " void" + " accept(" +
				JavaTypesGenerator.generateExceptionVisitorName(interfce) + ExceptionVisitorGenerator.generateActualGenericType() + " visitor) throws " +
				(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") +  ", " + "E" + ";");
	}

	private void generateAccept() {
		append(
				"public void" + " accept(" +
				JavaTypesGenerator.generateVisitorName(interfce)  + " visitor) throws " +
				(forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + ";");
	}

	private void generateExtends() {
		append(" extends ");
		// Each extension is written followed by a comma; for example, two non-root extensions A
		// and B give " A, B," before the trailing comma is handled below.
		for (Iterator<InterfaceReference> extensions = interfce.getExtensions(forPersistence).iterator(); extensions.hasNext();) {
			InterfaceReference current = extensions.next();
			// Extern references keep their declared name, and model references go through
			// abstract-name generation for the current target.
			if (current.isExtern())
				append(" " + current.getName() + ",");
			else
				append(" " + JavaTypesGenerator.generateAbstractName(current.getDefinition(), forPersistence, false) + ",");
		}
		// A root interface uses the pending comma for its base type; otherwise removeLastCharacter
		// drops that comma.
		if (interfce.isRootInterface(forPersistence)) {
			append(forPersistence ? "AbstractPersistentProxi" : "AbstractViewRoot");
		}
		else
			removeLastCharacter();
	}
	
    protected void generateOperations() {
        // Operation declarations are delegated, passing whether the model makes all parameters
        // final.
        OperationsInAllInterfacesGenerator generator = new OperationsInAllInterfacesGenerator(interfce, model.areAllParametersFinal());
        append(generator.generate());
    }
}
