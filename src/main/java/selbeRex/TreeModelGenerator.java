/*
 * Writes getChild, getChildCount, isLeaf and getIndexOfChild into a client printer, treating the
 * many-valued view fields of the class and its superclasses as one list laid end to end, root
 * class first. Each method head declares throws ModelException, its body sits one tab deep, and
 * endOperation closes it.
 */
package selbeRex;

import java.util.ArrayList;
import java.util.List;

import model.Field;
import model.NameStructure;

/**
 * The tree operations of a view proxi: its children are the objects of its many-valued fields,
 * inherited fields first.
 */
public class TreeModelGenerator {
	private TreeModelGeneratorClient client;

	public TreeModelGenerator(TreeModelGeneratorClient client, NameStructure modelName) {
		this.client = client;
	}

	/**
	 * The client view reads the fields through the proxi's getters, GWT through its object.
	 * withLeafInfo lets the client answer isLeaf for an object not loaded yet.
	 */
	public void generate(boolean forClient, boolean withLeafInfo) {
		List<String> lists = new ArrayList<String>();
		// Each entry is the text of a getter call, prefixed with this. for the client and with
		// this.getTheObject(). otherwise.
		collectLists(client.getClss(), lists, forClient ? "this." : "this.getTheObject().");
		String childCount = "0";
		String leaf = "true";
		startOperation("public Object getChild(int index)");
		for (String current : lists) {
			// With lists A of size 3 and B, index 5 fails A, becomes 2 and returns B.get(2); an
			// index past all lists falls through to null.
			line("if (index < " + current + ".size()) return " + current + ".get(index);");
			line("index = index - " + current + ".size();");
			// After the loop childCount reads 0 + A.size() + B.size() and leaf reads true &&
			// A.size() == 0 && B.size() == 0; with no lists they stay 0 and true.
			childCount = childCount + " + " + current + ".size()";
			leaf = leaf + " && " + current + ".size() == 0";
		}
		endOperation("return null;");
		startOperation("public int getChildCount()");
		endOperation("return " + childCount + ";");
		startOperation("public boolean isLeaf()");
		if (withLeafInfo)
			client.handleIsLeaf();
		endOperation("return " + leaf + ";");
		startOperation("public int getIndexOfChild(Object child)");
		line("int result = 0;");
		for (String current : lists) {
			// Offsets add up as in getChild; a child found in no list gives -1.
			line("if (" + current + ".contains(child)) return result + " + current + ".indexOf(child);");
			line("result = result + " + current + ".size();");
		}
		endOperation("return -1;");
	}

	private void collectLists(model.Class clss, List<String> lists, String accessor) {
		if (!clss.isRootClass())
			collectLists(clss.getExtension().getDefinition(), lists, accessor);
		for (Field current : clss.getClientFields()) {
			if (GetterSetterGenerator.isInView(current)
					&& JavaTypesGenerator.isMany(current.getClientType()))
				lists.add(accessor + GetterSetterGenerator.generateGetterName(current.getName()) + "()");
		}
	}

	private void startOperation(String head) {
		client.append(head + " throws ModelException {");
		client.pushStandardTabAndNewline();
	}

	private void line(String statement) {
		client.append(statement);
		client.newline();
	}

	private void endOperation(String statement) {
		client.append(statement);
		client.popTab();
		client.newline();
		client.append("}");
		client.newline();
	}
}
