package selbeRex;

/**
 * Generates a meta model: always with the database, and every class belongs to the meta system.
 */
public class MetaGenerator extends HierarchyGenerator {

	public MetaGenerator(GeneratorObserver observer, boolean withGWT, boolean secure, boolean priorBasetypes, boolean test) {
		super(observer, withGWT, false, true, secure, priorBasetypes, test);
	}
}
