package view;

import model.Model;

/**
 * Receives the generate requests of the source editor.
 */
public interface GenerateListener {

	/**
	 * A null model means the model file is parsed by the generator.
	 */
	void generate(Model model, boolean withDataBase);

	boolean hasCompleteAndIsInSyncSettings();
}
