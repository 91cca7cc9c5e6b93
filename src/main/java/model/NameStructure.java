package model;

/**
 * Name of a model element, compared and ordered by its long name.
 */
public class NameStructure implements Comparable<NameStructure> {
	private String longName;

	public NameStructure(String longName) {
		this.longName = longName;
	}

	public String getLongName() {
		return longName;
	}

	/**
	 * The same name with its first character in lower case, for example "Person" -> "person".
	 */
	public NameStructure firstToLowerCase() {
		if (longName.length() == 0)
			return this;
		return new NameStructure(Character.toLowerCase(longName.charAt(0)) + longName.substring(1));
	}

	@Override
	public String toString() {
		return longName;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NameStructure && ((NameStructure) other).longName.equals(longName);
	}

	@Override
	public int hashCode() {
		return longName.hashCode();
	}

	@Override
	public int compareTo(NameStructure other) {
		return longName.compareTo(other.longName);
	}
}
