/*
 * Builds qualified package and class names for the generated layers by putting the package prefix
 * from Settings.settings in front of fixed relative names. The prefix is read again on every call,
 * so results follow later changes to Settings and nothing is cached.
 */
package constants;

import fileAndDatabaseServices.Settings;

import model.NameStructure;

/**
 * Qualified package and class names of the generated layers. Each name starts with the package
 * prefix of Settings and a dot when a prefix is set.
 */
public class PackageStructureConstants {

	private static final String PersistencePackageName = "persistence";
	private static final String ViewPackageName = "view";
	private static final String ViewClientPackageName = "view.client";
	private static final String ViewObjectsPackageName = "view.objects";
	private static final String ModelVisitorPackageName = "model.visitor";
	private static final String ServerUserExceptionName = "model.UserException";
	private static final String UserExceptionName = "UserException";
	private static final String UserExceptionToDisplayVisitorName = "UserExceptionToDisplayVisitor";
	private static final String RPCConstantsAndServicesSuffix = "RPCConstantsAndServices";

	/**
	 * A null or empty prefix leaves the name as it is; for example, prefix "de.shop" and name
	 * "view" give "de.shop.view", and with no prefix the result is "view".
	 */
	private static String qualify(String name) {
		String prefix = Settings.settings.getPackagePrefix();
		return prefix == null || prefix.equals("") ? name : prefix + "." + name;
	}

	public static String getPersistencePackageNameQualified() {
		return qualify(PersistencePackageName);
	}

	public static String getViewPackageNameQualified() {
		return qualify(ViewPackageName);
	}

	public static String getViewClientPackageNameQualified() {
		return qualify(ViewClientPackageName);
	}

	public static String getViewObjectsPackageNameQualified() {
		return qualify(ViewObjectsPackageName);
	}

	public static String getModelVisitorPackageNameQualified() {
		return qualify(ModelVisitorPackageName);
	}

	/**
	 * The suffix is added after qualification, so prefix "de.shop" gives "de.shop.view.visitor".
	 */
	public static String getViewVisitorPackageNameQualified() {
		return getViewPackageNameQualified() + ".visitor";
	}

	public static String getPersistenceExceptionNameQualified() {
		return getPersistencePackageNameQualified() + "." + InfrastructureClassNames.PersistenceExceptionName;
	}

	/**
	 * 1 gives the server's user exception, 2 and 3 the one of the view.
	 */
	public static String getCompleteUserExceptionName(int server1client2gwt3) {
		// Only 1 selects the server class; any other value, 0 included, gives the view's. So
		// prefix "de.shop" yields "de.shop.model.UserException" for 1 and
		// "de.shop.view.UserException" otherwise.
		return server1client2gwt3 == 1
			? qualify(ServerUserExceptionName)
			: getViewPackageNameQualified() + "." + UserExceptionName;
	}

	public static String getCompleteUserExceptionToDisplayVisitorName() {
		return getViewPackageNameQualified() + "." + UserExceptionToDisplayVisitorName;
	}

	/**
	 * For example "view.client.ShopRPCConstantsAndServices" for model Shop, in every layer.
	 */
	public static String getRPCConstantsAndServicesNameQualified(NameStructure modelName, int server1client2gwt3) {
		// modelName is joined through its toString, with no dot before the suffix.
		return getViewClientPackageNameQualified() + "." + modelName + RPCConstantsAndServicesSuffix;
	}

	private PackageStructureConstants() {
	}
}
