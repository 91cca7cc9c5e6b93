package selbeRex;

import model.operation.Operation;

/**
 * Operations of a persistence proxi that delegate to its object.
 */
public class OperationsInProxiGenerator extends OperationsGenerator {

	public OperationsInProxiGenerator(model.Class clss, boolean allParametersFinal) {
		super(clss, allParametersFinal);
	}

	protected String generateBody(Operation operation) {
		return (operation.getResult() == null ? "" : "return ") + "((" + JavaTypesGenerator.generateAbstractName(type, true, true)
			+ ")this.getTheObject())." + operation.getName() + "(" + generateParameters(operation, false) + ");";
	}
}
