/*
 * A model class declared with the server keyword; it answers isServer with true.
 */
package model;

import java.io.File;
import java.util.Set;

public class Server extends Class {

	public Server(NameStructure name, Set<String> modifiers, int startPosition, int endPosition, File file) {
		super(name, modifiers, startPosition, endPosition, file);
	}

	@Override
	public boolean isServer() {
		return true;
	}
}
