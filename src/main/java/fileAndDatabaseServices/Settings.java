/*
 * The single instance Settings.settings is shared by every caller, so a setter's change is seen by
 * all later reads; for example, PackageStructureConstants reads the prefix on each call and
 * FileManagement reads the client project flag. Values live only in memory and start as false,
 * null or an empty list.
 */
package fileAndDatabaseServices;

import java.io.File;

import javax.swing.DefaultListModel;

/**
 * Generator options that View sets and generation reads, and the additional files of a clip.
 */
public class Settings {

	/**
	 * Created eagerly with the class, and the constructor is private, so this is the only
	 * instance.
	 */
	public static final Settings settings = new Settings();

	private boolean withErrorService;
	private boolean proxyByReflection;
	private boolean separateClientProject;
	/**
	 * Null while no prefix is set.
	 */
	private String packagePrefix;
	private boolean fXGUI;
	private boolean centralIconProvider;
	private boolean incrementalGeneration;
	private boolean withServerFilters;
	private boolean metaModel;
	private boolean globalSequencer;
	private boolean withoutDatabase;
	private boolean withoutAccessRestrictions;
	private boolean clip;
	private boolean externalViewNames;
	/**
	 * Final and handed out by getAdditionalFiles, so edits through that reference change these
	 * settings and notify any Swing listeners of the list.
	 */
	private final DefaultListModel<File> additionalFiles = new DefaultListModel<File>();

	private Settings() {
	}

	public boolean isWithErrorService() {
		return withErrorService;
	}

	public void setWithErrorService(boolean withErrorService) {
		this.withErrorService = withErrorService;
	}

	public void setProxyByReflection(boolean proxyByReflection) {
		this.proxyByReflection = proxyByReflection;
	}

	/**
	 * When true, FileManagement puts the client sources in a sibling folder named after the Java
	 * target plus Client.
	 */
	public boolean isSeparateClientProject() {
		return separateClientProject;
	}

	public void setSeparateClientProject(boolean separateClientProject) {
		this.separateClientProject = separateClientProject;
	}

	public String getPackagePrefix() {
		return packagePrefix;
	}

	/**
	 * An empty prefix acts like none, because PackageStructureConstants treats null and empty
	 * alike.
	 */
	public void setPackagePrefix(String packagePrefix) {
		this.packagePrefix = packagePrefix;
	}

	/**
	 * Restores the unset state; getPackagePrefix then returns null, so callers must handle null.
	 */
	public void resetPackagePrefix() {
		this.packagePrefix = null;
	}

	public void setFXGUI(boolean fXGUI) {
		this.fXGUI = fXGUI;
	}

	public void setCentralIconProvider(boolean centralIconProvider) {
		this.centralIconProvider = centralIconProvider;
	}

	public boolean isIncrementalGeneration() {
		return incrementalGeneration;
	}

	public void setIncrementalGeneration(boolean incrementalGeneration) {
		this.incrementalGeneration = incrementalGeneration;
	}

	public void setWithServerFilters(boolean withServerFilters) {
		this.withServerFilters = withServerFilters;
	}

	public void setMetaModel(boolean metaModel) {
		this.metaModel = metaModel;
	}

	public boolean isGlobalSequencer() {
		return globalSequencer;
	}

	public void setGlobalSequencer(boolean globalSequencer) {
		this.globalSequencer = globalSequencer;
	}

	public void setWithoutDatabase(boolean withoutDatabase) {
		this.withoutDatabase = withoutDatabase;
	}

	public void setWithoutAccessRestrictions(boolean withoutAccessRestrictions) {
		this.withoutAccessRestrictions = withoutAccessRestrictions;
	}

	public boolean isClip() {
		return clip;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public void setExternalViewNames(boolean externalViewNames) {
		this.externalViewNames = externalViewNames;
	}

	/**
	 * The list View's clip dialog edits directly.
	 */
	public DefaultListModel<File> getAdditionalFiles() {
		return additionalFiles;
	}
}
