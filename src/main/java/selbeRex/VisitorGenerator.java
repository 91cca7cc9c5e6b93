/*
 * Emits the source text of a visitor interface for one type. Its package and imports follow the
 * mode, and its extends clause names the visitors of those direct subtypes that have subtypes of
 * their own. Its body holds one handle method per concrete class among the direct subtypes and the
 * type itself. The generator is its own TypeVisitor: generateHandleOperations calls accept on each
 * type, which dispatches back to handleClass, handleInterface or handleException to print.
 * Protected hooks for the visitor name, formal and actual type, return type, exceptional type and
 * extended names let subclasses vary the emitted interface.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ExceptionClass;
import model.Interface;
import model.NameStructure;
import model.SystemType;
import model.Type;
import model.TypeVisitor;

/**
 * Generer koden for et visitor-interface.
 */
public class VisitorGenerator extends Printer implements TypeVisitor {
	protected Type type;
	protected int server1client2gwt3;
	protected boolean forPersistence;
	protected boolean client;
	protected boolean gwt;
	protected NameStructure modelName;
	private static final String HandleExtension = "handle";

	protected static String generateHandleOperationName(Type clss) {
		// For a class named Person this gives handlePerson.
		return HandleExtension + clss.getName();
	}

	public VisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		super();
		this.type = type;
		this.modelName = modelName;
		this.server1client2gwt3 = server1client2gwt3;
		forPersistence = server1client2gwt3 == 1;
		client = server1client2gwt3 == 2;
		gwt = server1client2gwt3 == 3;
	}

	protected String generate() {
		// Returns the whole buffer, so each instance should generate once.
		generateVisitor();
		return result.toString();
	}

	/**
	 * In GWT mode the visitor package is the GWT view package with ".visitor" appended.
	 */
	private void generatePackageDeclaration() {
		append(
			"package "
				+ (forPersistence
					? PackageStructureConstants.getModelVisitorPackageNameQualified()
					: (client
						? PackageStructureConstants.getViewVisitorPackageNameQualified()
						: (GeneratorConstants.getGwtViewViewPackageName(modelName) + "." + "visitor")))
				+ ";");
	}

	private void generateImports() {
		// The view or persistence package is imported only when handle methods can refer to its
		// types, that is when the type is concrete or has direct implementing classes.
		if (!type.isAbstract() || type.hasDirectImplementingClasses()) {
			append(
				"import "
					+ (forPersistence
						? PackageStructureConstants.getPersistencePackageNameQualified()
						: (client
							? PackageStructureConstants.getViewPackageNameQualified()
							: GeneratorConstants.getGwtViewViewPackageName(modelName)))
					+ ".*;");
			newline();
			newline();
		}
		if (gwt) {
			append("import " + GeneratorConstants.getGwtSharedPackage(modelName) + ".*;");
			newline();
			newline();
		}
	}

	/**
	 * Generer kode for et visitor-interface.
	 */
	private void generateVisitor() {
		newline();
		generatePackageDeclaration();
		newline();
		generateImports();
		append("public interface " + generateVisitorTypeName() + generateFormalType(server1client2gwt3));
		String visitorExtends = generateExtends();
		// When there is an extends clause, removeLastCharacter is called to drop the trailing
		// comma that generateExtends leaves after the last name.
		if (!visitorExtends.equals("")) {
			append("extends " + (visitorExtends));
			removeLastCharacter();
		}
		append("{");
		pushStandardTabAndNewline();
		newline();
		generateHandleOperations();
		popTab();
		newline();
		append("}");
		newline();
	}

	protected NameStructure generateVisitorTypeName() {
		return JavaTypesGenerator.generateVisitorName(type);
	}

	protected String generateFormalType(int server1client2gwt3) {
		// The default single space separates the interface name from a following extends or brace.
		return " ";
	};

	protected String generateActualType() {
		return "";
	};

	/**
	 * Generer handle-operationer for de direkte subtyper og for typen selv.
	 */
	private void generateHandleOperations() {
		// Direct subtypes are visited in sorted order, with server-only ones skipped outside
		// persistence mode. The type itself is visited last, so its handle method comes after
		// those of its subtypes.
		Iterator<Type> subTypes = type.getDirectSubTypesSorted().iterator();
		while (subTypes.hasNext()) {
			Type current = subTypes.next();
			if (!forPersistence && current.isServerOnly())
				continue;
			current.accept(this);
		}
		type.accept(this);
	}

	/**
	 * Generer handle-operation for en klasse.
	 */
	@Override
	public void handleClass(model.Class clss) {
		// Abstract classes get no handle method. A concrete class yields one line such as "public
		// void handleX(<abstract name of X> x) throws ModelException;" in view mode.
		if (!clss.isAbstract()) {
			append(
				"public "
					+ generateReturnType()
					+ generateHandleOperationName(clss)
					+ "("
					+ JavaTypesGenerator.generateAbstractName(clss, forPersistence, false)
					+ " "
					+ generateParameterName(clss)
					+ ") throws "
					+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException")
					+ generateExceptionalType()
					+ ";");
			newline();
		}
	}

	protected String generateExceptionalType() {
		return "";
	};

	protected String generateReturnType() {
		return "void ";
	}

	/**
	 * Interfaces får ingen handle-operation.
	 */
	@Override
	public void handleInterface(Interface interfce) {
	}

	/**
	 * Generer handle-operation for en exception.
	 */
	@Override
	public void handleException(ExceptionClass e) {
		// Exceptions are handled exactly like classes, so concrete exceptions also get a handle
		// method.
		handleClass(e);
	}

	/**
	 * Returner parameternavn for visit-metoder, f.eks. "Person"-> person.
	 */
	protected static NameStructure generateParameterName(Type clss) {
		return clss.getName().firstToLowerCase();
	}

	private String generateExtends() {
		String result = "";
		Iterator<Type> subTypes = type.getDirectSubTypesSorted().iterator();
		while (subTypes.hasNext()) {
			Type current = subTypes.next();
			// Only subtypes that have subtypes of their own contribute a super-visitor. Leaf
			// subtypes are covered by handle methods in this interface instead. Each name is
			// followed by a comma.
			if (current.hasSubTypes() && (forPersistence || !current.isServerOnly()))
				result = result + generateExtendedVisitorTypeName(current) + ",";
		}
		return result;
	}

	protected String generateExtendedVisitorTypeName(SystemType type) {
		return JavaTypesGenerator.generateVisitorName(type).toString();
	}
}
