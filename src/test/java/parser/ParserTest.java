/*
 * Parses one shop model that uses most keywords and checks the types, relations, fields and
 * operations the generators read. It also checks that offsets follow inserts and removes, and that
 * errors report the offset of the offending token. Further tests cover parsing a single operation
 * and the effect of the prior-basetypes option.
 */
package parser;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import model.*;
import model.operation.Operation;

public class ParserTest {
	/**
	 * Shop is declared ninth, after Named, Secret, Priced, Item, Book, Cart, Fault and Wrap.
	 */
	private static final String Shop = "// shop\n"
			+ "hierarchy interface Named<T> extends extern java.io.Serializable { name : String; }\n"
			+ "serverOnly interface Secret extends Named { }\n"
			+ "interface Priced extends Secret { price : Fraction; }\n"
			+ "abstract class Item implements Priced { since : Date; stamp : Timestamp; note : Text; count : Integer; }\n"
			+ "class Book extends Item { asString owner : Shop; }\n"
			+ "transient class Cart { derived essential leaf observer filtered symmetric items : Item*; byName : Item{String}; watch : observe Book*; }\n"
			+ "exception Fault { }\n"
			+ "transaction class Wrap covers Book, Cart decorates Book { }\n"
			+ "server Shop implements extern java.lang.Runnable { static buy(item : Item, n : Integer) : Cart throws Fault; look(); }\n";

	private static Model parse(String text, boolean prior) throws ParserException {
		Parser parser = new Parser(new ParserTokenStream(text), null);
		parser.setPriorBasetypes(prior);
		return parser.parse();
	}

	/**
	 * Returns the offset of the first parser error, or -1 when the text parses.
	 */
	private static int error(String text, boolean operationOnly) {
		try {
			if (operationOnly)
				new Parser(new ParserTokenStream(text), null).parseOperationOnly();
			else
				parse(text, false);
		} catch (ParserException e) {
			return e.getPosition();
		}
		return -1;
	}

	private static String names(Iterator<? extends SyntaxObject> objects) {
		List<String> result = new ArrayList<String>();
		objects.forEachRemaining(current -> result.add(current.getName().toString()));
		return String.join(" ", result);
	}

	private static Type type(Model model, String name) {
		return model.getType(new NameStructure(name));
	}

	@Test
	public void modelAsTheGeneratorsSeeIt() throws ParserException {
		Model model = parse(Shop, false);
		Interface named = (Interface) type(model, "Named"), priced = (Interface) type(model, "Priced");
		model.Class book = (model.Class) type(model, "Book"), wrap = (model.Class) type(model, "Wrap"), shop = (model.Class) type(model, "Shop");
		Type cart = type(model, "Cart");
		// A parser without a file names the model Model. With the file /tmp/shop/model.txt, the
		// model takes its folder's name, shop.
		assertEquals("Model", model.getName().toString());
		assertEquals(9, shop.getNo());
		assertEquals("<T>", named.getGeneric());
		assertEquals("Book Wrap", names(named.iteratorOnAllSubClasses(false, true)));
		assertEquals("Item Book Wrap", names(type(model, "Item").iteratorOnAllSubClasses(true, false)));
		assertEquals("Wrap", names(cart.getDirectSubTypesSorted().iterator()));
		// Wrap reaches these through Book, Item and Priced, up to the extern Serializable that
		// Named extends.
		assertEquals("Priced Secret Named java.io.Serializable", names(wrap.getCompleteImplementations().iterator()));
		assertEquals("Book Cart", names(wrap.getCoveredClasses().sortedIterator()));
		assertSame(book, wrap.getDelegateeClass());
		// A class that decorates nothing is its own delegatee.
		assertSame(book, book.getDelegateeClass());
		// The decorates clause puts a decorator field first among Wrap's fields, typed as Book.
		Field decoratee = wrap.getFields().get(0);
		assertTrue(decoratee.isDecorator());
		assertSame(book, ((UserTypeReference) decoratee.getType()).getDefinition());
		assertTrue(book.getFields().get(0).getClientType() instanceof StringTypeReference);
		assertTrue(shop.hasOwnExceptionalOperations() && shop.isServer() && !book.hasOwnExceptionalOperations());
		assertTrue(named.isRootInterface(true) && named.isRootInterface(false));
		assertTrue(!priced.isRootInterface(true) && priced.isRootInterface(false));
		List<Field> cartFields = cart.getFields();
		assertTrue(cartFields.get(0).isDerived() && !cartFields.get(0).isDerivedAndNotForSymmetry() && !cartFields.get(0).isUnFilteredObserver());
		assertTrue(((UserTypeReferenceMap) cartFields.get(1).getType()).getKey() instanceof StringTypeReference);
		assertSame(book, ((ObserveManyReference) cartFields.get(2).getType()).getDefinition());
		Operation buy = shop.getOperations().get(0);
		assertTrue(buy.isStatic() && buy.getParameters().size() == 2 && shop.getOperations().get(1).getExceptions().isEmpty());
		assertSame(cart, ((UserTypeReference) buy.getResult()).getDefinition());
		// Offsets, kept in step with an insert and a remove.
		UserTypeReference fault = buy.getExceptions().iterator().next();
		int at = Shop.indexOf("Fault;");
		// Fault's end is at+5, and buy ends one character later, after the semicolon.
		assertEquals(at + 5, fault.getEndPosition());
		assertEquals(Shop.indexOf("static"), buy.getStartPosition());
		assertEquals(at + 6, buy.getEndPosition());
		assertEquals(Shop.lastIndexOf('}') + 1, model.getEndPosition());
		// Offset 10 lies before every type, so the insert shifts everything by 3. The covered list
		// is then at its original start, the offset of covers, plus 3.
		model.adaptToInsert(10, 3, null);
		assertEquals(at + 3, fault.getStartPosition());
		assertEquals(Shop.indexOf("covers") + 3, wrap.getCoveredClasses().getStartPosition());
		// Removing 3 characters at offset 5 puts every later offset back where the parse left it.
		model.adaptToRemove(5, 3, null);
		assertEquals(at, fault.getStartPosition());
		assertEquals(Shop.indexOf("Cart decorates") + 4, wrap.getCoveredClasses().getEndPosition());
		int end = buy.getEndPosition();
		// An insert exactly at the operation's end does not extend it.
		model.adaptToInsert(end, 2, null);
		assertEquals(end, buy.getEndPosition());
		assertEquals("shop", new Parser(new ParserTokenStream(""), new File("/tmp/shop/model.txt")).parse().getName().toString());
	}

	@Test
	public void errorsAtTheirOffsets() {
		// Offset 14 is B, a type that is never declared.
		assertEquals(14, error("class A { x : B; }", false));
		// Offset 30 is the second A in the covers list.
		assertEquals(30, error("class A { } class B covers A, A { }", false));
		assertEquals(12, error("class A { } class B extends C { } class C covers B { }", false));
		// Offset 40 is String, which is not an exception.
		assertEquals(40, error("exception E { } class A { f() throws E, String; }", false));
		assertEquals(21, error("class A { f() throws A; }", false));
		// Offset 12 is the stray semicolon after the class.
		assertEquals(12, error("class A { } ;", false));
		// Parsing a single operation stops at g, offset 5, because a second operation follows the
		// first.
		assertEquals(5, error("f(); g();", true));
	}

	@Test
	public void operationOnlyAndPriorBasetypes() throws ParserException {
		Operation operation = new Parser(new ParserTokenStream("static f(a : A) : B throws E;"), null).parseOperationOnly();
		// A single operation is parsed without a model, so its type references stay unresolved.
		assertNull(((UserTypeReference) operation.getResult()).getDefinition());
		String text = "class A { d : Date; } class Date { }";
		// With prior base types, Date is the built-in date type even though a class Date is
		// declared. Without them, the field resolves to that class.
		assertTrue(parse(text, true).getClasses().get(0).getFields().get(0).getType() instanceof DateTypeReference);
		assertEquals("Date", ((UserTypeReference) parse(text, false).getClasses().get(0).getFields().get(0).getType()).getDefinition().getName().toString());
	}
}
