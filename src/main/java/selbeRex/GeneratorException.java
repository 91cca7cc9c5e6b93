package selbeRex;

/**
 * A failed generation. When it comes from the parser it carries the offset in the model text.
 */
@SuppressWarnings("serial")
public class GeneratorException extends Exception {

	private final int position;

	public GeneratorException(String message) {
		this(message, -1);
	}

	public GeneratorException(String message, int position) {
		super(message);
		this.position = position;
	}

	/**
	 * -1 when there is none.
	 */
	public int getPosition() {
		return position;
	}

	public boolean hasPosition() {
		return position != -1;
	}
}
