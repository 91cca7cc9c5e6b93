package selbeRex;

/**
 * Declares the operations of a class in its abstract interface.
 */
public class OperationsInAbstractInterfacesGenerator extends OperationsGenerator {

	public OperationsInAbstractInterfacesGenerator(model.Class clss, boolean allParametersFinal) {
		super(clss, allParametersFinal);
	}
}
