/*
 * Produces Java statements that fill a subTypeMap, one put per interface and then per class,
 * skipping server-only types. Each put maps a type's number to an Integer array holding the
 * numbers of its subclasses that are not server-only.
 */
package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Type;

public class TypeInformationGenerator {
	private static final String PutSuffix = "});";
	private static final String PutInfix = ", new Integer[]{";
	private static final String PutPrefix = "this.subTypeMap.put(";
	/**
	 * After every 40th number a line break with deeper indent is inserted. For example, 85
	 * subtypes get breaks after the 40th and the 80th.
	 */
	private static final int TypeNumbersPerLine = 40;
	private static final String NextLineCR = "\n\t\t\t";
	private static final String NextTypeLineCR = "\n\t\t\t\t\t\t";
	private Model model;

	public TypeInformationGenerator(Model model) {
		this.model = model;
	}

	public String generateTypeInformation() {
		StringBuffer result = new StringBuffer();
		for (Type currentInterface : this.model.getInterfaces()) {
			if(!currentInterface.isServerOnly())
				result.append(generateTypeInformation(currentInterface));
		}
		for (Type currentClass : model.getClasses()) {
			if(!currentClass.isServerOnly())
			result.append(generateTypeInformation(currentClass));
		}
		return result.toString();
	}
	private StringBuffer generateTypeInformation(Type type) {
		StringBuffer result = new StringBuffer(NextLineCR + PutPrefix+type.getNo() + PutInfix);
		int numberofSubtypes =  0;
		// Commas are placed only between numbers. A type with no eligible subtypes yields new
		// Integer[]{}.
		boolean somethingHasBeenGenerated = false;
		Iterator<Type> subtypes = type.iteratorOnAllSubClasses(true,true);
		while (subtypes.hasNext()) {
			Type currentSubType =  subtypes.next();
			if(!currentSubType.isServerOnly()){
				if(somethingHasBeenGenerated)result.append(",");
				result.append(currentSubType.getNo());
				numberofSubtypes = numberofSubtypes + 1;
				if(numberofSubtypes %TypeNumbersPerLine == 0)result.append(NextTypeLineCR);
				somethingHasBeenGenerated = true;
			}
		}
		result.append(PutSuffix);
		return result;
	}
}
