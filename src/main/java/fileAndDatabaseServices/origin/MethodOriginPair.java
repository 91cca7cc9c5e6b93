package fileAndDatabaseServices.origin;

/**
 * A method with its comment and origin, or no method at all.
 */
public class MethodOriginPair {

	private final String method;
	private final String comment;
	private final MethodHasOrigin origin;

	public MethodOriginPair(String method, String comment, MethodHasOrigin origin) {
		this.method = method;
		this.comment = comment;
		this.origin = origin;
	}

	/**
	 * A pair without method.
	 */
	public MethodOriginPair() {
		this(null, "", null);
	}

	public boolean hasMethod() {
		return method != null;
	}

	public String getMethod() {
		return method;
	}

	public String getComment() {
		return comment;
	}

	public MethodHasOrigin getOrigin() {
		return origin;
	}
}
