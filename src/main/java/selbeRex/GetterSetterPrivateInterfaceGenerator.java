package selbeRex;

import model.Model;
import model.Type;

/**
 * The accessor declarations of a class's abstract interface.
 */
public class GetterSetterPrivateInterfaceGenerator extends GetterSetterInterfaceGenerator {

	public GetterSetterPrivateInterfaceGenerator(Printer printer, Type type, Model model, int server1client2gwt3) {
		super(printer, type, model, server1client2gwt3);
	}
}
