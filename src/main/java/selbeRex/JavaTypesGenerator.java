package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Interface;
import model.NameStructure;
import model.StringTypeReference;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

/**
 * The Java names of the types the generators write.
 */
public class JavaTypesGenerator {
	public static final String HashtableName = "java.util.HashMap";
	public static final String HashtableGenericStandardType = "<String,Object>";

	/**
	 * A class is Persistent<Name> for persistence and <Name>View otherwise; an interface keeps its
	 * name. Unless simple, the name is qualified with the layer's package.
	 */
	public static NameStructure generateAbstractName(Type type, boolean forPersistence, boolean simple) {
		String name = type instanceof Interface ? type.getName().toString()
			: (forPersistence ? "Persistent" + type.getName() : type.getName() + "View");
		if (simple)
			return new NameStructure(name);
		return new NameStructure((forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified()
			: PackageStructureConstants.getViewPackageNameQualified()) + "." + name);
	}

	public static NameStructure generateAbstractPublicName(model.Class clss) {
		return new NameStructure(clss.getName() + "4Public");
	}

	public static NameStructure generateProxiName(model.Class clss, boolean inCache) {
		return new NameStructure(clss.getName() + (inCache ? "ICProxi" : "Proxi"));
	}

	public static NameStructure generateVisitorName(SystemType type) {
		return new NameStructure(type.getName() + "Visitor");
	}

	public static NameStructure generateReturnVisitorName(SystemType type) {
		return new NameStructure(type.getName() + "ReturnVisitor");
	}

	public static NameStructure generateExceptionVisitorName(SystemType type) {
		return new NameStructure(type.getName() + "ExceptionVisitor");
	}

	public static NameStructure generateReturnExceptionVisitorName(SystemType type) {
		return new NameStructure(type.getName() + "ReturnExceptionVisitor");
	}

	/**
	 * The Java type of a field, parameter or result in a layer; model types by their simple
	 * abstract name, many-valued ones as lists (maps in persistence).
	 */
	static String generateTypeName(TypeReference type, boolean forPersistence) {
		if (type instanceof StringTypeReference || type instanceof TextTypeReference)
			return "String";
		if (type instanceof DateTypeReference || type instanceof TimeStampTypeReference)
			return "java.util.Date";
		// Boxed, so that the initial method "return null;" compiles for an Integer result.
		if (type instanceof IntegerTypeReference)
			return "Long";
		if (type instanceof FractionTypeReference)
			return "common.Fraction";
		String element = generateAbstractName(((UserTypeReference) type).getDefinition(), forPersistence, true).toString();
		if (type instanceof UserTypeReferenceMap && forPersistence) {
			String key = generateTypeName(((UserTypeReferenceMap) type).getKey(), true);
			return "SearchMapRoot<" + key + ", " + element + ">";
		}
		if (isMany(type))
			return (forPersistence ? "SearchListRoot<" : "java.util.Vector<") + element + ">";
		return element;
	}

	/**
	 * The field's type in the layer: the views see an asString field as a String.
	 */
	static TypeReference getLayerType(Field field, boolean forPersistence) {
		return forPersistence ? field.getType() : field.getClientType();
	}

	static boolean isMany(TypeReference type) {
		return type instanceof UserTypeReferenceMany || type instanceof UserTypeReferenceMap;
	}
}
