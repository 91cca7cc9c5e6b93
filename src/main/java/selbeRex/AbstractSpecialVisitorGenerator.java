/*
 * Abstract base for the special visitor generators; it only passes type, mode and model name on to
 * VisitorGenerator.
 */
package selbeRex;

import model.NameStructure;
import model.Type;

public abstract class AbstractSpecialVisitorGenerator extends VisitorGenerator {

	public AbstractSpecialVisitorGenerator(
			Type type,
			int server1client2gwt3,
			NameStructure modelName) {
		super(type, server1client2gwt3, modelName);
	}

}
