/*
 * Tests parts of the model. ClassReferenceList skips repeated names while widening its span,
 * prefers a concrete class and iterates by name. ExceptionList accepts only new user types and
 * shifts its offsets on insert. The generated handle-result method text depends on the global
 * error-service setting and on the constructor flag.
 */
package model;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

import fileAndDatabaseServices.Settings;
import model.operation.StandardServerAndNonServerInvokerHandleResultMethod;

public class ModelTest {

	/**
	 * Each reference spans one character from start, with a definition that is abstract or
	 * concrete as requested.
	 */
	private static ClassReference reference(String name, int start, boolean isAbstract) {
		ClassReference result = new ClassReference(new NameStructure(name), start, start + 1, null);
		result.setDefinition(new Class(new NameStructure(name), isAbstract ? Set.of("abstract") : Set.of(), 0, 0, null));
		return result;
	}

	@Test
	public void classReferenceList() {
		ClassReferenceList list = new ClassReferenceList(10, null);
		assertNull(list.chooseConcreteIfPossible());
		assertTrue(list.add(reference("C", 20, true)));
		assertEquals("C", list.chooseConcreteIfPossible().getName().toString());
		// The repeated name C is rejected, but its start of 5 still moves the list's start from 10
		// to 5.
		assertFalse(list.add(reference("C", 5, false)));
		assertEquals(5, list.getStartPosition());
		assertTrue(list.add(reference("A", 30, false)));
		assertTrue(list.add(reference("B", 12, true)));
		// The end comes from A, which starts at 30 and so ends at 31.
		assertEquals(31, list.getEndPosition());
		// B and C are abstract, so A is chosen even though it was added after C.
		assertEquals("A", list.chooseConcreteIfPossible().getName().toString());
		Iterator<ClassReference> sorted = list.sortedIterator();
		assertEquals("A", sorted.next().getName().toString());
		assertEquals("B", sorted.next().getName().toString());
		assertEquals("C", sorted.next().getName().toString());
	}

	@Test
	public void exceptionList() {
		ExceptionList list = new ExceptionList(0, 9, null);
		UserTypeReference fault = new UserTypeReference(new NameStructure("Fault"), 3, 8, null);
		assertTrue(list.add(fault));
		// A second Fault is rejected as a duplicate by name, and a String reference is rejected as
		// not a user type.
		assertFalse(list.add(new UserTypeReference(new NameStructure("Fault"), 20, 25, null)));
		assertFalse(list.add(new StringTypeReference(30, 36, null)));
		// Inserting 4 characters at offset 2 moves Fault from 3 to 7 and from 8 to 12, and the
		// list's end from 9 to 13. Offset 12 is Fault's new end and still finds it.
		list.adaptToInsert(2, 4, null);
		assertEquals(7, fault.getStartPosition());
		assertEquals(13, list.getEndPosition());
		assertSame(fault, list.getCurrentReference(12, null));
	}

	@Test
	public void handleResultWithAndWithoutErrorService() {
		// The setting is global, so each string is built right after the setting it needs.
		Settings.settings.setWithErrorService(true);
		String withService = new StandardServerAndNonServerInvokerHandleResultMethod(true).getMethod();
		String client = new StandardServerAndNonServerInvokerHandleResultMethod(false).getMethod();
		Settings.settings.setWithErrorService(false);
		String without = new StandardServerAndNonServerInvokerHandleResultMethod(true).getMethod();
		assertTrue(withService.contains("catch (model.UserException e)"));
		assertTrue(withService.contains("view.UserExceptionToDisplayVisitor visitor = new view.UserExceptionToDisplayVisitor();"));
		assertFalse(without.contains("getErrors()"));
		assertTrue(without.contains("signalChanged(true);"));
		assertFalse(client.contains("getErrors()") || client.contains("signalChanged"));
	}
}
