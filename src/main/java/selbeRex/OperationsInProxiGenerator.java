package selbeRex;

import java.util.List;

import model.operation.Operation;

/**
 * Operations of a persistence proxi that delegate to its object.
 */
public class OperationsInProxiGenerator extends OperationsGenerator {

	public OperationsInProxiGenerator(model.Class clss, boolean allParametersFinal) {
		super(clss, allParametersFinal);
	}

	/**
	 * The operations the class implements that the proxi of a superclass does not delegate yet.
	 */
	protected List<Operation> getOperations() {
		List<Operation> result = getImplementedOperations((model.Class) type);
		for (model.Class current = (model.Class) type; !current.isRootClass(); ) {
			current = current.getExtension().getDefinition();
			for (Operation inherited : getImplementedOperations(current))
				result.removeIf(operation -> operation.getName().equals(inherited.getName()));
		}
		return result;
	}

	protected String generateBody(Operation operation) {
		return (operation.getResult() == null ? "" : "return ") + "((" + JavaTypesGenerator.generateAbstractName(type, true, true)
			+ ")this.getTheObject())." + operation.getName() + "(" + generateParameters(operation, false) + ");";
	}
}
