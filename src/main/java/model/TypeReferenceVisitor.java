/*
 * Handles a type reference by its concrete kind: the accept method of each shown reference class
 * calls exactly one of these, so no instanceof checks are needed. The last four handle references
 * to model types.
 */
package model;

public interface TypeReferenceVisitor {
	void handleStringTypeReference(StringTypeReference reference);

	void handleTextTypeReference(TextTypeReference reference);

	void handleDateTypeReference(DateTypeReference reference);

	void handleTimeStampTypeReference(TimeStampTypeReference reference);

	void handleIntegerTypeReference(IntegerTypeReference reference);

	void handleFractionTypeReference(FractionTypeReference reference);

	void handleUserTypeReference(UserTypeReference reference);

	void handleObserveManyReference(ObserveManyReference reference);

	void handleUserTypeReferenceMany(UserTypeReferenceMany reference);

	void handleUserTypeReferenceMap(UserTypeReferenceMap reference);
}
