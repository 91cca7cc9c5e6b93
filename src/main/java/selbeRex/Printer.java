package selbeRex;

/**
 * Collects generated source text; newline starts the next line indented by the current level.
 */
public class Printer {
	protected StringBuffer result = new StringBuffer();
	private int tabs = 0;

	protected void append(String string) {
		result.append(string);
	}

	protected void newline() {
		result.append("\n");
		for (int i = 0; i < tabs; i++)
			result.append("\t");
	}

	protected void pushStandardTab() {
		tabs++;
	}

	protected void pushStandardTabAndNewline() {
		pushStandardTab();
		newline();
	}

	protected void popTab() {
		tabs--;
	}

	protected void popTabAndNewline() {
		popTab();
		newline();
	}

	protected void removeLastCharacter() {
		result.setLength(result.length() - 1);
	}
}
