/*
 * Loads the images and URLs the view uses from a "resources/" folder on the class path through the
 * class loader. Tree and type icons are scaled to a square as large as the configured font, so
 * each icon getter reads and scales its image anew on each call. The splash image and the
 * application icon are returned as URLs and switch to a file with a "big." prefix once the font
 * size reaches BigLimit. The class is abstract and its constructor private, so it is used only
 * through its static methods.
 */
package view;

import fileAndDatabaseServices.ConfigurationHandler;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class Resources {
	/**
	 * Class-path folder put in front of every resource name.
	 */
	private final static String Resources = "resources/";
	private static final String UsedIcon = "used.gif";
	private static final String FieldIcon = "field.gif";
	private static final String FieldSetIcon = "fieldSet.gif";
	private static final String OperationIcon = "method.gif";
	private static final String PersistentIcon = "persistent.gif";
	private static final String PersistentAbstractIcon = "persistentAbstract.gif";
	private static final String InterfaceIcon = "interface.gif";
	private static final String ActiveInterfaceIcon = "activeInterface.gif";
	private static final String ClassIcon = "class.gif";
	private static final String ClassAbstractIcon = "classAbstract.gif";
	private static final String ServerIcon = "server.gif";
	private static final String ServerAbstractIcon = "serverAbstract.gif";
	private static final String ExceptionIcon = "exception.gif";
	private static final String CollapsedIcon = "collapsed.png";
	private static final String ExpandedIcon = "expanded.png";
	private static final String Splash = "gojaSplash.jpg";
	private static final String Icon = "logo.jpg";
	
	/**
	 * Font size from which the "big." variants of the splash and application icon are used.
	 */
	private static final int BigLimit=26;

	public static Icon getUsedIcon() {
		return new ImageIcon(getImageByURL(UsedIcon));
	}

	public static Icon getFieldIcon() {
		return new ImageIcon(getImageByURL(FieldIcon));
	}

	public static Icon getFieldSetIcon() {
		return new ImageIcon(getImageByURL(FieldSetIcon));
	}

	public static Icon getOperationIcon() {
		return new ImageIcon(getImageByURL(OperationIcon));
	}
	
	public static Icon getPersistentIcon() {
		return new ImageIcon(getImageByURL(PersistentIcon));
	}
	
	public static Icon getPersistentAbstractIcon() {
		return new ImageIcon(getImageByURL(PersistentAbstractIcon));
	}
	
	public static Icon getInterfaceIcon() {
		return new ImageIcon(getImageByURL(InterfaceIcon));
	}
	
	public static Icon getActiveInterfaceIcon() {
		return new ImageIcon(getImageByURL(ActiveInterfaceIcon));
	}
	
	public static Icon getClassIcon() {
		return new ImageIcon(getImageByURL(ClassIcon));
	}
	
	public static Icon getClassAbstractIcon() {
		return new ImageIcon(getImageByURL(ClassAbstractIcon));
	}
	
	public static Icon getServerIcon() {
		return new ImageIcon(getImageByURL(ServerIcon));
	}
	
	public static Icon getServerAbstractIcon() {
		return new ImageIcon(getImageByURL(ServerAbstractIcon));
	}
	
	public static Icon getExceptionIcon() {
		return new ImageIcon(getImageByURL(ExceptionIcon));
	}
	public static Object getCollapsedTreeNodeIcon() {
		return new ImageIcon(getImageByURL(CollapsedIcon));
	}
	public static Object getExpandedTreeNodeIcon() {
		return new ImageIcon(getImageByURL(ExpandedIcon));
	}
	
	public static URL getSplashImageURL() {
		return getURL(Splash);
	}
	
	

	public static boolean isBig() {
		// For example, font 26 or larger gives true and font 25 gives false.
		if (ConfigurationHandler.getTheConfigurationHandler().getFontSize()>=BigLimit) {
			return true;
		}
		return false;
	}

	public static URL getIconURL() {
		return getURL(Icon);
	}

	public static Icon getRestrictionIcon() {
		return null;
	}
	
	// icons are scaled to a square the size of the configured font
	private static Image getImageByURL(String name){
		ImageIcon icon= new ImageIcon(Resources.class.getClassLoader().getResource(Resources + name));
		int fontSize=ConfigurationHandler.getTheConfigurationHandler().getFontSize();
		// For example, font 16 gives a 16 by 16 icon whatever the size of the file.
		return icon.getImage().getScaledInstance(fontSize, fontSize, Image.SCALE_DEFAULT);
	}
	
	private static URL getURL(String name) {
		// Only the splash and the application icon take this path: with font 26 or larger,
		// "logo.jpg" is loaded as "resources/big.logo.jpg", otherwise as "resources/logo.jpg".
		return Resources.class.getClassLoader().getResource(Resources + (isBig()?"big.":"") + name);
	}

	/**
	 * Private so that no instance can be created.
	 */
	private Resources(){
		
	}
}
