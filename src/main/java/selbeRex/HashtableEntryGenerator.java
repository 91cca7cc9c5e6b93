/*
 * Writes Java source lines into a shared Printer that fill a map named result with one entry per
 * field, keyed by the field name. generate stores the field and flag, then dispatches on the
 * field's client type through the visitor methods. Scalar types emit a single put. Single user
 * references emit a null-guarded proxi-info call. Many and map references emit a put of a vector
 * fetch. The stored field is replaced on each generate call, so the handlers only make sense when
 * reached through generate.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;

/**
 * Generates hashtable put statements for individual fields.
 * Generates method calls to calculate proxi info for related objects.
 */
class HashtableEntryGenerator implements TypeReferenceVisitor {
	/**
	 * Target printer that receives all emitted code; the instance keeps it across calls.
	 */
	private Printer client;
	private Field field;
	private TypeReference type;
	/**
	 * Returned by generate unchanged, since no handler here modifies it.
	 */
	private boolean firstUserType;
	
	public HashtableEntryGenerator(Printer client) {
		this.client = client;
	}

	public boolean generate(Field field, boolean firstUserType) {
		this.field = field;
		this.firstUserType = firstUserType;
		type = field.getClientType();
		// Starts each entry on a fresh line so consecutive fields do not run together.
		client.newline();
		type.accept(this);
		return this.firstUserType;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		handleStringTypes();
	}

	public void handleTextTypeReference(TextTypeReference reference) {
		handleStringTypes();
	}

	private void handleStringTypes() {
		// Client-as-string fields read through their as-string operation, and other fields through
		// the plain getter; both forms end with "()".
		String accessField = field.isClientAsString()? Operation.generateAsStringOperationName(field) + "()" : GetterSetterGenerator.generateGetterName(field.getName()) + "()";
		client.append("result.put(\"" + field.getName() + "\", this." + accessField + ");");
	}

	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		client.append("result.put(\"" + field.getName() + "\", this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ");");
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		client.append("result.put(\"" + field.getName() + "\", this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ");");
	}
		
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		// The getter value is wrapped in new Long(...).toString(), so the map receives text rather
		// than a number.
		client.append("result.put(\"" + field.getName() + "\", new Long(this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ").toString());");
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		// toString is called directly on the getter result, so the generated code needs that
		// getter to return an object.
		client.append("result.put(\"" + field.getName() + "\", this." + GetterSetterGenerator.generateGetterName(field.getName())+ "().toString());");
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		NameStructure fieldName = field.getName();
		// The emitted local takes the field's own name, cast to the persistent root interface, so
		// the guard and call below can refer to it.
		client.append(InfrastructureClassNames.AbstractPersistentRootInterfaceName + " " + fieldName + " = (" + InfrastructureClassNames.AbstractPersistentRootInterfaceName + ")this." + GetterSetterGenerator.generateGetterName(fieldName) +
				"();");
		client.newline();
		client.append("if (" +fieldName + " != null) {");
		client.pushStandardTabAndNewline();
		client.append("String proxiInformation = ");
		client.append("SearchListRoot.calculateProxiInfoAndRecursiveGet(");
		client.pushStandardTabAndNewline();
		// Argument order is object, allResults, depth, essentialLevel, forGUI, leaf-view flag,
		// essentialLevel <= 1, derived flag (literal true or the caller's inDerived), transient
		// flag, essential flag.
		String parameterList = fieldName + ", " +
		 "allResults, " + 
		 "depth" + ", " + 
		 "essentialLevel" + ", " +
		 "forGUI, " +
		 (field.isLeafView() ? "true" : "false") + ", " +
		 "essentialLevel" + " <= 1, " +
		 (field.isDerived() ? "true" : "inDerived") + ", " +
		 (field.hasTransientType() ? "true" : "false") + ", " +
		 (field.isEssential() ? "true" : "false") + ");";
		client.append(parameterList);
		// The two pushes are balanced by this pop and the popTab below, which returns to the
		// indentation before the if block.
		client.popTabAndNewline();
		client.append("result.put(\"" + fieldName + "\", proxiInformation);");
		client.newline();
		client.popTab();
		client.newline();
		client.append("}");
	}

	/**
	 * Observe-many references are emitted exactly like a single user reference.
	 */
	public void handleObserveManyReference(ObserveManyReference reference) {
		handleUserTypeReference(reference);
	}


	public void handleUserTypeReferenceMany(UserTypeReferenceMany userTypeReferenceMany) {
		handleAbstractManyReference(false);
	}

	private void handleAbstractManyReference(boolean map) {
	    // Derived fields pass true only when not derived for symmetry; otherwise the caller's
	    // inDerived is forwarded.
	    String forDerived = field.isDerivedAndNotForSymmetry() ? "true" : "inDerived";
		String isTransient = field.hasTransientType() ? "true" : "false";
		String isEssential = field.isEssential() ? "true" : "false";
		// Decorator access applies to non-derived fields that are decorators themselves, or
		// observers whose original type is a decorator.
		boolean decorator = !field.isDerived() && (field.isDecorator()  || (field.isObserver() && field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator()));
		// getValues() is inserted only for a plain map that is neither decorated nor filtered.
		String indirection = (map && !decorator && !field.isFiltered())? "getValues()." : "";
		// Unfiltered observers go one step further through the observee getter before the vector
		// call.
		String getter = GetterSetterGenerator.generatePossiblyFilteredGetterName(field) + "()." + 
			(field.isUnFilteredObserver() ? GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) + "()." : "");
		// For decorators the getter is replaced entirely, which also drops the observee step; a
		// decorated map then reads the decorator values map with no getValues() indirection.
		if(decorator) {
		    if(map) {
		        getter = ModelConstants.generateDecoratorValuesMapName(field.getName()) + "().";
		    } else {
		        getter = ModelConstants.generateFetchDecoratorManyName(field.getName()) + "().";
		    }
		}
		// Unlike the single-reference case, the sixth argument is always literal true instead of
		// essentialLevel <= 1.
		String getVectorString = 
			"this." + getter + indirection + ModelConstants.GetVectorName + "(allResults, " + 
			"depth" + ", " + 
			"essentialLevel" + ", " +
			"forGUI, " +
			(field.isLeafView() ? "true" : "false")+ ", " +
			"true" + ", " +
			forDerived + ", " +
			isTransient + ", " + 
			isEssential +
			")";
		client.append("result.put(\"" + field.getName() + "\", "  + getVectorString + ");");
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		handleAbstractManyReference(true);
	}
}
