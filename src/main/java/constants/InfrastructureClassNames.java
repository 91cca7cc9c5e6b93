package constants;

/**
 * Simple names of infrastructure classes that generated code refers to.
 */
public class InfrastructureClassNames {

	public static final String PersistenceExceptionName = "PersistenceException";
	public static final String AbstractPersistentRootInterfaceName = "AbstractPersistentRoot";

	private InfrastructureClassNames() {
	}
}
