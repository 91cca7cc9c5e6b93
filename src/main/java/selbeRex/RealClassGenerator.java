/*
 * Writes the source of one model class for one of three layers chosen by the constructor flags:
 * persistence, client view or GWT view. generate emits, in order, package and imports, the class
 * head, fields, a constructor, getters and setters, then for persistence toHashtable and the
 * operations, for the client view handleResult, and last the accept methods. Helper generators
 * such as GetterSetterInterfaceGenerator, HashtableEntryGenerator and AcceptMethodsGenerator take
 * this printer and write into its buffer at its current indent; the operations generator fills its
 * own buffer, whose text is appended here.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import fileAndDatabaseServices.FileManagement;

import java.util.List;

import model.Field;
import model.Model;
import model.NameStructure;
import model.operation.AbstractMethod;
import model.operation.Operation;
import model.operation.StandardServerAndNonServerInvokerHandleResultMethod;

/**
 * Writes the class itself for a layer, in the package of the layer's proxies.
 */
public class RealClassGenerator extends Printer {
	/**
	 * Static, so one setting holds for every instance; it has to be set before generate runs to
	 * take effect.
	 */
	private static boolean allClassesInvokers;
	private model.Class clss;
	private Model model;
	private boolean forPersistence;
	private boolean client;
	private int server1client2gwt3;

	public RealClassGenerator(model.Class clss, Model model, boolean fake, boolean client, boolean gwt) {
		this.clss = clss;
		this.model = model;
		this.client = client;
		// client wins over gwt: both true still gives 2, and only neither gives 1, the persistence
		// layer.
		server1client2gwt3 = client ? 2 : (gwt ? 3 : 1);
		forPersistence = server1client2gwt3 == 1;
	}

	/**
	 * With all classes invokers every class of the client view gets handleResult, else only the
	 * servers.
	 */
	public static void setAllClassesInvokers(boolean allClassesInvokers) {
		RealClassGenerator.allClassesInvokers = allClassesInvokers;
	}

	public String generate() {
		generatePackageAndImports();
		append("public " + (clss.isAbstract() ? "abstract " : "") + "class " + clss.getName() + " extends " + generateSuperClassName()
			+ " implements " + JavaTypesGenerator.generateAbstractName(clss, forPersistence, true) + " {");
		pushStandardTabAndNewline();
		// The second newline leaves a blank line after the class head, already indented one tab.
		newline();
		for (Field current : clss.getFields()) {
			// Persistence declares every own field, the views only those isInView admits; the
			// constructor and toHashtable below read getClientFields instead.
			if (forPersistence || GetterSetterGenerator.isInView(current)) {
				append("protected " + generateTypeName(current) + " " + current.getName() + ";");
				newline();
			}
		}
		newline();
		generateConstructor();
		newline();
		generateGetterSetter();
		newline();
		if (forPersistence) {
			generateToHashtable();
			newline();
			generateOperations();
		}
		// Only the client view, mode 2, can get handleResult; GWT and persistence never do.
		if (client && (clss.isServer() || allClassesInvokers))
			generateHandleResult();
		// A concrete class gets accept methods; an abstract one gets only the abstract exception
		// operations, and only when it is an exception.
		if (!clss.isAbstract())
			new AcceptMethodsGenerator(this, clss, server1client2gwt3).generate();
		else if (clss.isException())
			new AcceptAbstractExceptionOperationsGenerator(this, clss, server1client2gwt3).generate();
		// popTab before the newline puts the closing brace at column zero.
		popTab();
		newline();
		append("}");
		newline();
		return result.toString();
	}

	/**
	 * The fields the constructor takes, from the root class down, each followed by a comma: with
	 * their types when formal, else their names.
	 */
	public String serviceNewActualParameters(boolean formal) {
		return generateParameters(clss, formal);
	}

	private String generateParameters(model.Class current, boolean formal) {
		// Recursing before the loop puts the root's fields first. Example: root A with field a and
		// subclass B with field b gives "a, b, " for B when not formal; the trailing comma and
		// space let callers append the ids directly.
		String result = current.isRootClass() ? "" : generateParameters(current.getExtension().getDefinition(), formal);
		for (Field field : current.getClientFields()) {
			if (GetterSetterGenerator.isInView(field))
				result = result + (formal ? generateTypeName(field) + " " : "") + field.getName() + ", ";
		}
		return result;
	}

	private String generateTypeName(Field field) {
		return JavaTypesGenerator.generateTypeName(JavaTypesGenerator.getLayerType(field, forPersistence), forPersistence);
	}

	private void generatePackageAndImports() {
		NameStructure modelName = model.getName();
		// The persistence and client packages come from PackageStructureConstants; the GWT package
		// is derived from the model name.
		append("package " + (forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified()
			: (client ? PackageStructureConstants.getViewObjectsPackageNameQualified() : GeneratorConstants.getGwtViewObjectsPackageName(modelName))) + ";");
		newline();
		newline();
		if (!forPersistence) {
			generateImport(client ? PackageStructureConstants.getViewPackageNameQualified() : GeneratorConstants.getGwtViewViewPackageName(modelName));
			generateImport(client ? PackageStructureConstants.getViewClientPackageNameQualified() : GeneratorConstants.getGwtViewClientPackageName(modelName));
		}
		// The visitor package is imported only when the class has accept methods, with the same
		// three-way choice of layer.
		if (clss.hasAccepts(true))
			generateImport(forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified()
				: (client ? PackageStructureConstants.getViewVisitorPackageNameQualified() : GeneratorConstants.getGwtViewVisitorPackageName(modelName)));
		if (server1client2gwt3 == 3)
			generateImport(GeneratorConstants.getGwtSharedPackage(modelName));
		newline();
	}

	private void generateImport(String packageName) {
		append("import " + packageName + ".*;");
		newline();
	}

	/**
	 * A root exception extends the user exception of the layer, another root class the layer's
	 * root object.
	 */
	private String generateSuperClassName() {
		if (!clss.isRootClass())
			return clss.getExtension().getDefinition().getName().toString();
		if (clss.isException())
			return PackageStructureConstants.getCompleteUserExceptionName(server1client2gwt3);
		// Reached only by a root class that is no exception.
		return forPersistence ? "PersistentObject" : "ViewObject";
	}

	/**
	 * The persistence constructor ends with the id, the views' with the id and the class id.
	 */
	private void generateConstructor() {
		String ids = forPersistence ? "id" : "id, classId";
		append("public " + clss.getName() + "(" + serviceNewActualParameters(true) + (forPersistence ? "long id" : "long id, long classId") + ") {");
		pushStandardTabAndNewline();
		// Continuing the example, B's persistence constructor takes a, b and long id and calls
		// super(a, id): only the superclass's names go up, while B assigns its own b below.
		append("super(" + (clss.isRootClass() ? "" : generateParameters(clss.getExtension().getDefinition(), false)) + ids + ");");
		for (Field current : clss.getClientFields()) {
			if (GetterSetterGenerator.isInView(current)) {
				newline();
				append("this." + current.getName() + " = " + current.getName() + ";");
			}
		}
		popTabAndNewline();
		append("}");
		newline();
	}

	private void generateGetterSetter() {
		new GetterSetterInterfaceGenerator(this, clss, model, server1client2gwt3) {
			protected String generateGetterStatement(Field field, NameStructure getter) {
				return "return this." + field.getName() + ";";
			}

			protected String generateSetterStatement(Field field, NameStructure setter) {
				return "this." + field.getName() + " = newValue;";
			}
		}.generate();
	}

	/**
	 * The entries of the own fields the views read, added to those of the superclass.
	 */
	private void generateToHashtable() {
		String table = JavaTypesGenerator.HashtableName + JavaTypesGenerator.HashtableGenericStandardType;
		append("public " + table + " toHashtable(" + table + " allResults, int depth, int essentialLevel, boolean forGUI, boolean inDerived) throws "
			+ InfrastructureClassNames.PersistenceExceptionName + " {");
		pushStandardTabAndNewline();
		// A root class starts a fresh table; a subclass starts from the superclass's result, so
		// inherited entries are filled before its own.
		append(table + " result = " + (clss.isRootClass() ? "new " + table + "()" : "super.toHashtable(allResults, depth, essentialLevel, forGUI, inDerived)") + ";");
		HashtableEntryGenerator entries = new HashtableEntryGenerator(this);
		// Starts true; each call to entries.generate receives the flag the previous call returned.
		boolean firstUserType = true;
		for (Field current : clss.getClientFields()) {
			if (GetterSetterGenerator.isInView(current))
				firstUserType = entries.generate(current, firstUserType);
		}
		newline();
		append("return result;");
		popTabAndNewline();
		append("}");
		newline();
	}

	/**
	 * Every operation the class implements with the method file of this class, else the initial
	 * method.
	 */
	private void generateOperations() {
		// The anonymous generator is already one tab deep from its constructor; it writes every
		// operation getImplementedOperations gives, own ones plus, for a concrete class, those of
		// its supertypes, and its whole text is appended here.
		append(new OperationsGenerator(clss, model.areAllParametersFinal()) {
			protected List<Operation> getOperations() {
				return getImplementedOperations(clss);
			}

			protected String generateBody(Operation operation) {
				String method = FileManagement.getGojaMethod(type, operation.getName().toString());
				// A method text found for this type and operation name wins; when the lookup gives
				// null, the operation's initial method is written.
				return method == null ? operation.getGojaInitialMethod() : method;
			}
		}.generate());
	}

	private void generateHandleResult() {
		AbstractMethod method = new StandardServerAndNonServerInvokerHandleResultMethod(clss.isServer());
		String text = method.getMethod();
		// The user's text is looked up only when the method may be changed by the user; otherwise
		// the standard text is written.
		String userMethod = method.canBeChangedByUser() ? FileManagement.getGojaMethod(clss, "handleResult") : null;
		append("public void handleResult(final Command command) {");
		pushStandardTabAndNewline();
		append(userMethod == null ? text : userMethod);
		popTabAndNewline();
		append("}");
		newline();
	}
}
