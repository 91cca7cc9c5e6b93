package model.operation;

/**
 * The source text of a method that the generators write into a class.
 */
public abstract class AbstractMethod {

	public abstract String getMethod();

	public abstract boolean canBeChangedByUser();
}
