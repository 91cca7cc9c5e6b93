/*
 * Builds the GWT package names from the model's long name in lower case. The client and shared
 * packages sit directly below it. The view, view-object, visitor and view-client packages go below
 * the client package, using the qualified names that PackageStructureConstants supplies.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.NameStructure;

/**
 * Package names of the GWT layer, below the lower-case model name.
 */
public class GeneratorConstants {

	public static String getGwtClientPackage(NameStructure modelName) {
		// Example: a model whose long name is Shop gives shop.client, and the view package becomes
		// shop.client, a dot, then the qualified view package name.
		return modelName.getLongName().toLowerCase() + ".client";
	}

	public static String getGwtSharedPackage(NameStructure modelName) {
		return modelName.getLongName().toLowerCase() + ".shared";
	}

	public static String getGwtViewViewPackageName(NameStructure modelName) {
		return getGwtClientPackage(modelName) + "." + PackageStructureConstants.getViewPackageNameQualified();
	}

	public static String getGwtViewObjectsPackageName(NameStructure modelName) {
		return getGwtClientPackage(modelName) + "." + PackageStructureConstants.getViewObjectsPackageNameQualified();
	}

	public static String getGwtViewVisitorPackageName(NameStructure modelName) {
		return getGwtClientPackage(modelName) + "." + PackageStructureConstants.getViewVisitorPackageNameQualified();
	}

	public static String getGwtViewClientPackageName(NameStructure modelName) {
		return getGwtClientPackage(modelName) + "." + PackageStructureConstants.getViewClientPackageNameQualified();
	}
}
