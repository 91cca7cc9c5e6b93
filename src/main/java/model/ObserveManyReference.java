package model;

import java.io.File;

/**
 * "observe Name*": observes the many objects of a model type.
 */
public class ObserveManyReference extends UserTypeReference {

	public ObserveManyReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleObserveManyReference(this);
	}
}
