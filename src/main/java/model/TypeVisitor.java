/*
 * One callback per kind of model type, called from the type's accept.
 */
package model;

public interface TypeVisitor {
	void handleClass(Class clss);

	void handleInterface(Interface interfce);

	void handleException(ExceptionClass exception);
}
