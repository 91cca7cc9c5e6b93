/*
 * Builds, in the Printer's result buffer, the Java source text of a proxy class for one model
 * class. The server1client2gwt3 mode (1 persistence, 2 client, 3 GWT) decides its package,
 * imports, superclass, constructors and members. generate() appends the package, imports and class
 * head, then hands member bodies to helper generators that receive this instance as their printer.
 * Their output therefore lands in the same buffer at the current tab depth. Each helper pairs its
 * tab pushes and pops, so the final popTab puts the closing brace back at class level. As a
 * TreeModelGeneratorClient it lends its printing methods and class to TreeModelGenerator and
 * supplies the emitted isLeaf check.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.Server;
import model.Type;
import model.operation.Operation;

/**
 * Genererer den grundlæggende proxi-klasse.
 */
public class StandardProxiGenerator extends Printer implements TreeModelGeneratorClient {
	protected model.Class clss;
	/**
	 * Set to false by the constructor. It selects the in-cache proxy name and superclasses, and in
	 * persistence mode whether getRemote is emitted. Only a subclass can turn it on.
	 */
	protected boolean inCache;
	/**
	 * Used only when building the constructor call inside the emitted getRemoteObject, where it is
	 * passed on to RealClassGenerator.
	 */
	private boolean fake;
	private boolean forPersistence; // Skal koden genereres for persistence?
	private Model model;
	private boolean client; // Skal koden genereres for klienten?
	private boolean gwt;
	/**
	 * Mode code from which the three flags are derived. Any value other than 1–3 leaves all three
	 * false, and the package choices then fall through to the GWT branches.
	 */
	private int server1client2gwt3;
	/**
	 * generateGetDepth emits a return of this name, and generate() declares a field spelled
	 * RemoteDepth under the same conditions. The two must stay identical or the emitted class will
	 * not compile.
	 */
	private static final String RemoteDepthConstantName = "RemoteDepth";

	/**
	 * Generer operationen isTheSameAs.
	 */
	protected static void generateDecoratorIsTheSameAs(boolean forPersistence, Printer printer, Type clss) {
		// The emitted method first accepts anything super.isTheSameAs accepts. For an argument of
		// the abstract type it returns false if either decoratee is null, otherwise it compares
		// the two decoratees with isTheSameAs. The method is static so other generators can emit
		// the same body into their own printer.
		NameStructure Type = JavaTypesGenerator.generateAbstractName(clss, forPersistence, true);
		NameStructure DecorateeGetter = GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName);
		printer.append("public boolean isTheSameAs(Object argument){");
		printer.pushStandardTabAndNewline();
		printer.append("if (super.isTheSameAs(argument)) return true;");
		printer.newline();
		printer.append("if(argument instanceof " + Type + ")");
		printer.pushStandardTabAndNewline();

		printer.append("try {");
		printer.pushStandardTabAndNewline();
		printer.append("if (this." + DecorateeGetter + "() == null) return false;");
		printer.newline();
		printer.append("if (((" + Type + ")argument)." + DecorateeGetter + "() == null) return false;");
		printer.newline();
		printer.append("return this." + DecorateeGetter + "().isTheSameAs(((" + Type + ")argument)." + DecorateeGetter + "());");
		printer.popTab();
		printer.newline();
		printer.append("} catch (" + (forPersistence ? PackageStructureConstants.getPersistenceExceptionNameQualified() : "ModelException") + " e) {");
		printer.pushStandardTabAndNewline();
		printer.append("return false;");
		printer.popTab();
		printer.newline();
		printer.append("}");

		// These two pops close the indent of the instanceof branch and then of the method body.
		// The final return false covers arguments that are not of the abstract type.
		printer.popTab();
		printer.newline();
		printer.append("return false;");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.newline();
	}

	/**
	 * For modes 1–3 exactly one of forPersistence, client and gwt becomes true.
	 */
	public StandardProxiGenerator(model.Class clss, Model model, boolean fake, int server1client2gwt3) {
		super();
		this.server1client2gwt3 = server1client2gwt3;
		forPersistence = server1client2gwt3 == 1;
		client = server1client2gwt3 == 2;
		gwt = server1client2gwt3 == 3;
		this.clss = clss;
		this.model = model;
		this.inCache = false;
		this.fake = fake;
	}

	/**
	 * These overrides only delegate to Printer. Helpers that hold this object as a
	 * TreeModelGeneratorClient therefore write into the same buffer.
	 */
	@Override
	public void append(String string) {
		super.append(string);
	}

	@Override
	public void pushStandardTab() {
		super.pushStandardTab();
	}

	@Override
	public model.Class getClss() {
		return this.clss;
	}

	@Override
	public void popTab() {
		super.popTab();
	}

	@Override
	public void newline() {
		super.newline();
	}

	@Override
	public void pushStandardTabAndNewline() {
		super.pushStandardTabAndNewline();
	}

	/**
	 * Chooses the package: the persistence package, the client view-objects package, or otherwise
	 * the GWT view-objects package derived from the model name.
	 */
	private void generatePackageDeclaration() {
		append("package "
			+ (forPersistence
				? PackageStructureConstants.getPersistencePackageNameQualified()
				: (client ? PackageStructureConstants.getViewObjectsPackageNameQualified() : GeneratorConstants.getGwtViewObjectsPackageName(model.getName())))
			+ ";");
	}

	/**
	 * Generer import-erklæringer.
	 */
	private void generateImports() {
		// Persistence proxies need no view imports. Client and GWT proxies import their view and
		// view-client packages.
		if (!forPersistence) {
			append(
				"import "
					+ (client
						? PackageStructureConstants.getViewPackageNameQualified()
						: GeneratorConstants.getGwtViewViewPackageName(model.getName()))
					+ ".*;");
			newline();
			append(
				"import "
					+ (client
						? PackageStructureConstants.getViewClientPackageNameQualified()
						: GeneratorConstants.getGwtViewClientPackageName(model.getName()))
					+ ".*;");
		}
		newline();
		newline();
		// The visitor package is imported only when the class has accept methods, since only then
		// does generateAccepts emit code that refers to visitors.
		if (this.clss.hasAccepts(false)) {
			append(
				"import "
					+ (forPersistence
						? PackageStructureConstants.getModelVisitorPackageNameQualified()
						: (client
							? PackageStructureConstants.getViewVisitorPackageNameQualified()
							: GeneratorConstants.getGwtViewVisitorPackageName(model.getName())))
					+ ".*;");
			newline();
			newline();
		}
		if (gwt) {
			append("import " + GeneratorConstants.getGwtSharedPackage(model.getName()) + ".*;");
			newline();
			newline();
		}
	}

	/**
	 * Generer koden for en proxi.
	 */
	public String generate() {
		// The order of steps fixes the layout of the emitted file: package, imports, class head,
		// constructors, then remote, tree, getter, accept and operation members.
		generatePackageDeclaration();
		newline();
		newline();
		generateImports();
		append("public ");
		// Abstract classes also skip getRemote, getRemoteObject, getRemoteDepth, tree-model
		// operations, getClassId, accept methods and the RemoteDepth field.
		if (clss.isAbstract())
			append("abstract ");
		append("class " + JavaTypesGenerator.generateProxiName(clss, inCache));
		generateExtends();
		generateImplements();
		append("{");
		pushStandardTabAndNewline();
		newline();
		generateConstructor();
		newline();
		if (!clss.isAbstract()) {
			// In persistence mode getRemote is emitted only for in-cache proxies, which requires a
			// subclass to have set inCache.
			if (forPersistence) {
				if (inCache)
					generateFromRemote();
			} else {
				generateGetRemoteObject();
				generateGetDepth();
				generateTreeModelOperations();
			}
		}
		newline();
		if (forPersistence && !clss.isAbstract()) {
			generateClassGetter();
			newline();
		}
		if (clss.isDecorator())
			generateDecoratorIsTheSameAs(forPersistence, this, clss);
		// GWT proxies get no getters or setters from this generator.
		if (!gwt)
			generateGetterSetter();
		newline();
		if (!clss.isAbstract())
			generateAccepts();
		newline();

		if (forPersistence) {// operations
			// Persistence proxies receive their operations as a ready-made string. The model's
			// all-parameters-final setting is passed through.
			OperationsInProxiGenerator operations = new OperationsInProxiGenerator(clss, model.areAllParametersFinal());
			append(operations.generate());
		}
		// Server classes in client and GWT mode get a connect operation. Operation supplies both
		// its head and its body, and the popTab here closes the indent opened after the brace.
		if (!forPersistence && clss.isServer()) {
			Server server = (Server) clss;
			newline();
			append(Operation.generateConnectOperationHead(server, client));
			append("{");
			pushStandardTabAndNewline();
			append(Operation.generateConnectOperationBody(server, client));
			this.popTab();
			this.newline();
			append("}");
		}

		// Emitted only for concrete non-exception view proxies. The boolean it returns is fixed at
		// generation time from the model.
		if (!forPersistence && !clss.isException() && !clss.isAbstract())
			generateHasTransientFields(this, clss);
		if (gwt) {
			generateGetTheObjectOperation();
		}
		newline();
		if (!forPersistence) {
			append("/* Start of protected part that is not overridden by persistence generator */");
			this.newline();
		}
		// The RemoteDepth field is emitted only when generateGetDepth was also called:
		// non-persistence mode and a concrete class.
		if (!forPersistence && !clss.isAbstract()) {
			newline();
			append("private final int RemoteDepth = 1;");
			this.newline();
		}
		if (!forPersistence) {
			this.newline();
			append("/* End of protected part that is not overridden by persistence generator */");
			this.newline();
		}
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		// Returns everything accumulated so far. A second generate() call on the same instance
		// would append a second class after the first.
		return result.toString();
	}

	private void generateGetTheObjectOperation() {
		GetTheGWTObjectOperationProxiGenerator codeGenerator = new GetTheGWTObjectOperationProxiGenerator(clss, this, model.getName());
		codeGenerator.generate();
	}

	public static void generateHasTransientFields(Printer printer, model.Class clss) {
		printer.append("public boolean hasTransientFields(){");
		printer.pushStandardTabAndNewline();
		printer.append("return " + (clss.hasTransientFields() ? "true" : "false") + ";");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.newline();
	}

	private void generateTreeModelOperations() {
		// TreeModelGenerator prints through this object and calls back handleIsLeaf.
		TreeModelGenerator handler = new TreeModelGenerator(this, model.getName());
		handler.generate(client, true);
	}

	private void generateGetDepth() {
		// The emitted method reads the RemoteDepth field that generate() declares for the same
		// concrete view proxies.
		append("public int getRemoteDepth() {");
		pushStandardTabAndNewline();
		append("return " + RemoteDepthConstantName + ";");
		popTab();
		newline();
		append("}");
		newline();
	}

	protected void generateAccepts() {
		AcceptMethodsGenerator ag = new AcceptMethodsGenerator(this, clss, server1client2gwt3);
		ag.generate();
	}

	private void generateExtends() {
		// A root class extends a fixed base chosen by mode, inCache, transaction/meta membership
		// and decorator status. For example, a persistence proxy not in cache for a decorator gets
		// PersistentDecoratorProxi, and a client non-decorator gets ViewProxi. A non-root class
		// extends the proxy of its superclass.
		append(" extends ");
		if (clss.isRootClass())
			append(
				forPersistence
					? (inCache
						? (clss.belongsToTransactionOrMetaSystem()
							? "PersistentInCacheProxi"
							: (clss.isDecorator() ? "PersistentInCacheDecoratorProxiOptimistic" : "PersistentInCacheProxiOptimistic"))
						: (clss.isDecorator() ? "PersistentDecoratorProxi" : "PersistentProxi"))
					: (clss.isDecorator() ? "ViewDecoratorProxi" : "ViewProxi"));
		else
			append(JavaTypesGenerator.generateProxiName(clss.getExtension().getDefinition(), inCache).getLongName());
	}

	private void generateImplements() {
		append(" implements ");
		append(JavaTypesGenerator.generateAbstractName(clss, forPersistence, true).getLongName());
	}

	private void generateConstructor() {
		// Persistence proxies take only an object id. View proxies also take a class id and an
		// ExceptionAndEventHandler, and all arguments go straight to super.
		this.append(
			"public "
				+ JavaTypesGenerator.generateProxiName(clss, inCache)
				+ "(long objectId"
				+ (forPersistence ? "" : ", long classId, ExceptionAndEventHandler connectionKey")
				+ ") {");
		pushStandardTabAndNewline();
		append("super(" + "objectId" + (forPersistence ? "" : ", classId, connectionKey") + ");");
		popTab();
		newline();
		append("}");
		newline();
		// Persistence proxies get a second constructor that wraps an object of the type given by
		// getConstructorObjectType.
		if (forPersistence) {
			this.append(
				"public " + JavaTypesGenerator.generateProxiName(clss, inCache) + "(" + this.getConstructorObjectType() + " object" + ") {");
			pushStandardTabAndNewline();
			append("super(object);");
			popTab();
			newline();
			append("}");
			newline();
		}
	}

	/**
	 * Overridable hook for the parameter type of that second persistence constructor.
	 */
	protected String getConstructorObjectType() {
		return "PersistentInCacheProxi";
	}

	/**
	 * Generer getRemote()
	 */
	private void generateFromRemote() {
		this.append(
			"protected "
				+ (forPersistence ? "PersistentObject" : "void")
				+ " getRemote() throws "
				+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException")
				+ " {");
		pushStandardTabAndNewline();
		if (forPersistence)
			generateFromDatabase();
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * Genererer id-ret get-logik (dvs der hentes fra databasen).
	 */
	private void generateFromDatabase() {
		// Emits
		// ConnectionHandler.getTheConnectionHandler().the<Facade>.<generalGetter>(this.getId());
		// split over two lines. The object is thus fetched through the class's facade by this
		// proxy's id.
		append(
			"return "
				+ "ConnectionHandler.getTheConnectionHandler()"
				+ "."
				+ "the"
				+ OraclePackageGenerator.generateFacadeName(clss.getName()));

		this.pushStandardTabAndNewline();
		append(
			"."
				+ OraclePackageGenerator.generateGeneralGetterName(clss.getName())
				+ "("
				+ "this.getId"
				+ "());");
		popTab();
	}

	private void generateGetRemoteObject() {
		// The emitted getRemoteObject reads every client field from resultTable, with inherited
		// fields first. It builds the real class from them plus the id and class id, then copies
		// the toString text from the table onto the result.
		String RPCConstantsAndServicesNameQualified =
			PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(), this.server1client2gwt3);
		// The annotation is added only for classes with many-valued client fields.
		if (clss.hasManyClientFields()) {
			append("@SuppressWarnings(\"unchecked\")");
			newline();
		}
		NameStructure returnTypeName = JavaTypesGenerator.generateAbstractName(clss, false, false);
		append(
			"public "
				+ returnTypeName
				+ " getRemoteObject("
				+ JavaTypesGenerator.HashtableName
				+ JavaTypesGenerator.HashtableGenericStandardType
				+ " resultTable, "
				+ ("ExceptionAndEventHandler")
				+ " connectionKey)"
				+ " throws "
				+ "ModelException"
				+ "{");
		pushStandardTabAndNewline();
		generateFieldsFromHashtable(clss);
		append(
			returnTypeName
				+ " result$$ = new "
				+ (clss.getName())
				+ "(");
		// RealClassGenerator supplies the field arguments. The proxy's id and class id always come
		// last.
		append(
			new RealClassGenerator(clss, model, fake, true, false).serviceNewActualParameters(false)
				+ " this.getId(), this.getClassId());");
		newline();
		append(
			"((ViewRoot)result$$).setToString((String) resultTable.get("
				+ RPCConstantsAndServicesNameQualified
				+ "."
				+ "RPCToStringFieldName"
				+ "));");
		newline();
		append("return result$$;");
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}

	private void generateFieldsFromHashtable(model.Class clss) {
		// Recurses to the root before emitting this class's own fields. For C extends B extends A,
		// the fields of A, then B, then C are read, matching the order of the constructor
		// arguments.
		if (clss.isRootClass())
			generateDirectFieldsFromHashtable(clss);
		else {
			generateFieldsFromHashtable(clss.getExtension().getDefinition());
			generateDirectFieldsFromHashtable(clss);
		}
	}

	private void generateDirectFieldsFromHashtable(model.Class clss) {
		Iterator<Field> iterator = clss.getClientFields().iterator();
		while (iterator.hasNext()) {
			Field current = iterator.next();
			// Fields whose type is server-only are skipped unless they are observers.
			if (!current.isObserver() && current.getType().isServerOnly())
				continue;
			generateFieldFromHashtable(clss, current);
		}
	}

	/**
	 * Protected hook so subclasses can change how one field is read. Each field's code is followed
	 * by a newline.
	 */
	protected void generateFieldFromHashtable(Type clss, Field field) {
		FieldFromHashtableGenerator fh = new FieldFromHashtableGenerator(this, model, clss, field, server1client2gwt3);
		fh.generate();
		newline();
	}

	/**
	 * Generer getter for class id.
	 */
	private void generateClassGetter() {
		append("public long getClassId() {");
		pushStandardTabAndNewline();
		// The class number from the model is baked in as a literal.
		append("return " + clss.getNo() + ";");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * Generer getter og setter for alle felter.
	 */
	protected void generateGetterSetter() {
		GetterSetterProxiGenerator gsg = new GetterSetterProxiGenerator(this, clss, model, server1client2gwt3);
		gsg.generate();
	}

	@Override
	public void handleIsLeaf() {
		// The emitted check decides leaf status from getLeafInfo() == 0 while no object is loaded,
		// and otherwise falls through to the code TreeModelGenerator emits next.
		append("if (this.object == null) return this.getLeafInfo() == 0;");
		this.newline();		
	}
}
