/*
 * Fills the accessor hooks so each getter and setter casts getTheObject() to the class's simple
 * abstract name for the layer and forwards the call.
 */
package selbeRex;

import model.Field;
import model.Model;
import model.NameStructure;

/**
 * Accessors of a proxi that delegate to its object.
 */
public class GetterSetterProxiGenerator extends GetterSetterInterfaceGenerator {
	private String object;

	public GetterSetterProxiGenerator(Printer printer, model.Class clss, Model model, int server1client2gwt3) {
		super(printer, clss, model, server1client2gwt3);
		// Example: for a class Order in a view layer, the getter of field total becomes return
		// ((OrderView)this.getTheObject()).getTotal();
		object = "((" + JavaTypesGenerator.generateAbstractName(clss, forPersistence, true) + ")this.getTheObject()).";
	}

	protected String generateGetterStatement(Field field, NameStructure getter) {
		return "return " + object + getter + "();";
	}

	protected String generateSetterStatement(Field field, NameStructure setter) {
		return object + setter + "(newValue);";
	}
}
