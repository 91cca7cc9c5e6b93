package selbeRex;

import model.Interface;

/**
 * Declares the operations of a model interface.
 */
public class OperationsInAllInterfacesGenerator extends OperationsGenerator {

	public OperationsInAllInterfacesGenerator(Interface interfce, boolean allParametersFinal) {
		super(interfce, allParametersFinal);
	}
}
