package parser;

/**
 * An error in the model text at the offset of the offending token.
 */
@SuppressWarnings("serial")
public class ParserException extends Exception {
	private int position;

	public ParserException(String message, int position) {
		super(message);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
