package selbeRex;

/**
 * A proxi generator that TreeModelGenerator writes into.
 */
public interface TreeModelGeneratorClient {

	void append(String string);

	void newline();

	void pushStandardTabAndNewline();

	void popTab();

	model.Class getClss();

	/**
	 * Writes the start of isLeaf for an object that is not loaded yet.
	 */
	void handleIsLeaf();
}
