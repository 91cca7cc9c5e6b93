/*
 * Turns the tokens of one model file into a Model in passes. A look-ahead first gathers every
 * declared type name, then recursive descent builds types, fields and operations while recording
 * each named reference. Only after the last declaration are references resolved and their kinds
 * checked, supertype cycles rejected and subtypes connected. Errors are ParserExceptions holding
 * the offset of the offending token. The name set and reference list only grow, so each instance
 * serves a single parse.
 */
package parser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.AbstractReference;
import model.ClassReference;
import model.DateTypeReference;
import model.ExceptionClass;
import model.ExceptionList;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Interface;
import model.InterfaceReference;
import model.Model;
import model.NameStructure;
import model.ObserveManyReference;
import model.Server;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;
import parser.ParserTokenStream.Token;

/**
 * Parses the model language into a Model, or a single operation.
 */
public class Parser {
	/**
	 * Words allowed before class, server and exception declarations.
	 */
	private static final List<String> ClassModifiers = List.of("abstract", "serverOnly", "transient", "transaction");
	private static final List<String> InterfaceModifiers = List.of("hierarchy", "serverOnly");
	/**
	 * parseMember reads these together with operation modifiers and sorts them once it knows
	 * whether a field or an operation follows.
	 */
	private static final List<String> FieldModifiers = List.of("derived", "essential", "leaf", "asString", "observer", "filtered", "symmetric");
	private static final List<String> OperationModifiers = List.of("static");
	/**
	 * parseSimpleType maps these words to base type references unless a model type of the same
	 * name takes precedence.
	 */
	private static final List<String> BaseTypeNames = List.of("String", "Text", "Date", "Timestamp", "Integer", "Fraction");
	private static final List<String> TypeKeywords = List.of("class", "server", "exception", "interface");
	/**
	 * Together with the modifier lists, these are the words expectName refuses as names.
	 */
	private static final List<String> Keywords = List.of("extends", "implements", "covers", "decorates", "extern", "throws", "observe");

	/**
	 * A reference waiting for resolution: the kind of type it must name and the offset of its name.
	 */
	private record Reference(AbstractReference reference, int position, Class<? extends Type> kind, String kindName) {
	}

	private ParserTokenStream tokens;
	private File file;
	/**
	 * When true, a base type name means the base type even if a model type has the same name.
	 */
	private boolean priorBasetypes;
	private Model model;
	/**
	 * Names following any type keyword anywhere in the input, filled before parsing so that
	 * forward declarations count.
	 */
	private Set<String> declaredTypeNames = new HashSet<String>();
	/**
	 * References in the order they were met, resolved only after parsing.
	 */
	private List<Reference> references = new ArrayList<Reference>();

	public Parser(ParserTokenStream tokens, File file) {
		this.tokens = tokens;
		this.file = file;
	}

	public void setPriorBasetypes(boolean priorBasetypes) {
		this.priorBasetypes = priorBasetypes;
	}

	public static List<String> getOperationModifiers() {
		return OperationModifiers;
	}

	public static List<String> getBaseTypeNames() {
		return BaseTypeNames;
	}

	public Model parse() throws ParserException {
		// Without a file the model is named Model, otherwise after the folder that holds the file.
		model = new Model(new NameStructure(file == null ? "Model" : file.getAbsoluteFile().getParentFile().getName()), file);
		// Whether a base type name means a model type depends on every declared name, forward ones too.
		for (int ahead = 0; !tokens.peek(ahead).text.isEmpty(); ahead++) {
			// The token after the keyword is taken without checks here; expectName reports a bad
			// one later. An empty token text marks the end of input.
			if (TypeKeywords.contains(tokens.peek(ahead).text))
				declaredTypeNames.add(tokens.peek(ahead + 1).text);
		}
		int end = 0;
		// The model ends where the last type's closing brace ends; empty input leaves it at 0.
		while (!tokens.atEnd())
			end = parseTypeDeclaration().getEndPosition();
		model.setEndPosition(end);
		// Resolution waits until every type is declared, so a reference may name a type declared
		// further down.
		for (Reference current : references)
			resolve(current);
		for (Type current : model.getTypes()) {
			// getDirectSuperTypes reads resolved definitions, so this check must follow
			// resolution; a type reaching itself is a cycle.
			if (reaches(current, current, new HashSet<Type>()))
				throw new ParserException("Type " + current.getName() + " is its own supertype!", current.getStartPosition());
		}
		// Subtypes are connected only once no cycle exists.
		model.connectSubTypes();
		return model;
	}

	/**
	 * One operation and nothing after it; the types it names stay unresolved.
	 */
	public Operation parseOperationOnly() throws ParserException {
		Token start = tokens.peek();
		// Field modifiers are read too, so that checkModifiers in parseOperation reports them at
		// their token.
		List<Token> modifiers = parseModifiers(OperationModifiers, FieldModifiers);
		Operation result = parseOperation(start, modifiers, expectName());
		// Any token after the operation's semicolon is an error.
		if (!tokens.atEnd())
			throw unexpected(tokens.peek());
		return result;
	}

	private Type parseTypeDeclaration() throws ParserException {
		Token start = tokens.peek();
		// Both lists are read before the keyword is known; for example "hierarchy class" then
		// fails at hierarchy in checkModifiers.
		List<Token> modifiers = parseModifiers(ClassModifiers, InterfaceModifiers);
		Token keyword = tokens.next();
		if (!TypeKeywords.contains(keyword.text))
			throw unexpected(keyword);
		Token name = expectName();
		Type type;
		if (keyword.text.equals("interface")) {
			// Start and end both sit at the declaration start until the closing brace sets the
			// end.
			Interface interfce = new Interface(nameOf(name), checkModifiers(modifiers, InterfaceModifiers), start.start, start.start, file);
			// The type is added before its body is read, so a duplicate is reported at its name.
			addType(interfce, name);
			// Generic parameters are written like "<A, B>" and hold at least one name.
			if (skip("<")) {
				do
					interfce.getGenericParameters().add(nameOf(expectName()));
				while (skip(","));
				expect(">");
			}
			if (skip("extends")) {
				do
					interfce.getExtensions().add(parseInterfaceReference());
				while (skip(","));
			}
			type = interfce;
		} else {
			Set<String> classModifiers = checkModifiers(modifiers, ClassModifiers);
			// The keyword picks the class kind: class, server, or otherwise exception.
			model.Class clss = keyword.text.equals("class") ? new model.Class(nameOf(name), classModifiers, start.start, start.start, file)
					: keyword.text.equals("server") ? new Server(nameOf(name), classModifiers, start.start, start.start, file)
					: new ExceptionClass(nameOf(name), classModifiers, start.start, start.start, file);
			addType(clss, name);
			if (skip("extends"))
				clss.setExtension(parseClassReference());
			if (skip("implements")) {
				do
					clss.getImplementations().add(parseInterfaceReference());
				while (skip(","));
			}
			if (tokens.peek().text.equals("covers")) {
				Token covers = tokens.next();
				// The list takes the covers keyword's span first; its end is left at the keyword.
				clss.getCoveredClasses().setStartPosition(covers.start);
				clss.getCoveredClasses().setEndPosition(covers.end);
				do {
					ClassReference covered = parseClassReference();
					// A false result from add is reported as covering the same class twice.
					if (!clss.getCoveredClasses().add(covered))
						throw new ParserException("Class " + covered.getName() + " is covered twice!", covered.getStartPosition());
				} while (skip(","));
			}
			if (skip("decorates")) {
				clss.setDecoratee(parseClassReference());
				// setDecoratee has added the decoratee field as the first field; its type needs resolution too.
				UserTypeReference decorateeType = (UserTypeReference) clss.getFields().get(0).getType();
				references.add(new Reference(decorateeType, decorateeType.getStartPosition(), Type.class, "type"));
			}
			type = clss;
		}
		expect("{");
		// At end of input, expectName fails on the empty token, so a missing brace gives an error.
		while (!tokens.peek().text.equals("}"))
			parseMember(type);
		// The closing brace's end becomes the type's end.
		type.setEndPosition(tokens.next().end);
		return type;
	}

	private void addType(Type type, Token name) throws ParserException {
		if (!model.addType(type))
			throw new ParserException("Type " + name.text + " is declared twice!", name.start);
	}

	private void parseMember(Type type) throws ParserException {
		Token start = tokens.peek();
		List<Token> modifiers = parseModifiers(FieldModifiers, OperationModifiers);
		Token name = expectName();
		// A colon after the name makes a field, as in "name : String;"; anything else is read as
		// an operation.
		if (!skip(":")) {
			type.addOperation(parseOperation(start, modifiers, name));
			return;
		}
		Set<String> fieldModifiers = checkModifiers(modifiers, FieldModifiers);
		TypeReference fieldType = parseType();
		type.addField(new Field(nameOf(name), fieldType, fieldModifiers, start.start, expect(";").end, file));
	}

	private Operation parseOperation(Token start, List<Token> modifiers, Token name) throws ParserException {
		Set<String> operationModifiers = checkModifiers(modifiers, OperationModifiers);
		expect("(");
		List<Field> parameters = new ArrayList<Field>();
		if (!tokens.peek().text.equals(")")) {
			do {
				Token parameter = expectName();
				expect(":");
				TypeReference parameterType = parseType();
				// Parameters carry no modifiers and end where their type ends.
				parameters.add(new Field(nameOf(parameter), parameterType, Set.of(), parameter.start, parameterType.getEndPosition(), file));
			} while (skip(","));
		}
		expect(")");
		// No colon after the parameter list means void, stored as a null result.
		TypeReference result = skip(":") ? parseType() : null;
		ExceptionList exceptions;
		if (tokens.peek().text.equals("throws")) {
			Token throwsToken = tokens.next();
			exceptions = new ExceptionList(throwsToken.start, throwsToken.end, file);
			do {
				Token exceptionName = expectName();
				// An exception name must later resolve to an exception class; a base type name
				// such as String is refused at once unless a same-named model type wins.
				TypeReference exception = parseSimpleType(exceptionName, ExceptionClass.class, "exception class");
				if (!(exception instanceof UserTypeReference))
					throw new ParserException("A base type cannot be thrown!", exceptionName.start);
				if (!exceptions.add(exception))
					throw new ParserException("Exception " + exceptionName.text + " is thrown twice!", exceptionName.start);
				// The list's end follows each exception name, ending after the last.
				exceptions.setEndPosition(exceptionName.end);
			} while (skip(","));
		} else {
			// Without throws, the empty list gets a zero-length span at the next token.
			exceptions = new ExceptionList(tokens.peek().start, tokens.peek().start, file);
		}
		return new Operation(nameOf(name), parameters, result, exceptions, operationModifiers, start.start, expect(";").end, file);
	}

	private TypeReference parseType() throws ParserException {
		if (tokens.peek().text.equals("observe")) {
			Token observe = tokens.next();
			Token name = expectName();
			// The span runs from the observe keyword to the star.
			return refer(new ObserveManyReference(nameOf(name), observe.start, expect("*").end, file), name, Type.class, "type");
		}
		Token name = expectName();
		// "Name*" is a many reference ending at the star.
		if (tokens.peek().text.equals("*"))
			return refer(new UserTypeReferenceMany(nameOf(name), name.start, tokens.next().end, file), name, Type.class, "type");
		if (skip("{")) {
			// The key is read as a simple name, so it may be a base type or a model type but not
			// another many or map reference.
			TypeReference key = parseSimpleType(expectName(), Type.class, "type");
			return refer(new UserTypeReferenceMap(nameOf(name), key, name.start, expect("}").end, file), name, Type.class, "type");
		}
		return parseSimpleType(name, Type.class, "type");
	}

	/**
	 * A base type, unless the name is also a model type and base types do not take priority.
	 */
	private TypeReference parseSimpleType(Token name, Class<? extends Type> kind, String kindName) {
		// With a model type named Date and priorBasetypes false, "Date" refers to the model type;
		// with priorBasetypes true it is the base Date type.
		if (!BaseTypeNames.contains(name.text) || (!priorBasetypes && declaredTypeNames.contains(name.text)))
			return refer(new UserTypeReference(nameOf(name), name.start, name.end, file), name, kind, kindName);
		switch (name.text) {
		case "String":
			return new StringTypeReference(name.start, name.end, file);
		case "Text":
			return new TextTypeReference(name.start, name.end, file);
		case "Date":
			return new DateTypeReference(name.start, name.end, file);
		case "Timestamp":
			return new TimeStampTypeReference(name.start, name.end, file);
		case "Integer":
			return new IntegerTypeReference(name.start, name.end, file);
		default:
			// Only Fraction is left, because the name is one of the six base type names.
			return new FractionTypeReference(name.start, name.end, file);
		}
	}

	private ClassReference parseClassReference() throws ParserException {
		Token name = expectName();
		return refer(new ClassReference(nameOf(name), name.start, name.end, file), name, model.Class.class, "class");
	}

	private InterfaceReference parseInterfaceReference() throws ParserException {
		// Extern names may be qualified Java names such as java.io.Serializable; they are not
		// recorded for resolution because they name no model type.
		if (tokens.peek().text.equals("extern")) {
			Token extern = tokens.next();
			Token name = expectName(true);
			return new InterfaceReference(nameOf(name), true, extern.start, name.end, file);
		}
		Token name = expectName();
		return refer(new InterfaceReference(nameOf(name), false, name.start, name.end, file), name, Interface.class, "interface");
	}

	private <T extends AbstractReference> T refer(T reference, Token name, Class<? extends Type> kind, String kindName) {
		// The name's start is kept as the error position for resolution.
		references.add(new Reference(reference, name.start, kind, kindName));
		return reference;
	}

	private void resolve(Reference current) throws ParserException {
		AbstractReference reference = current.reference();
		Type definition = model.getType(reference.getName());
		// Unknown names are reported before wrong kinds; naming an interface after extends in a
		// class gives "X is no class!".
		if (definition == null)
			throw new ParserException("Unknown type " + reference.getName() + "!", current.position());
		if (!current.kind().isInstance(definition))
			throw new ParserException(reference.getName() + " is no " + current.kindName() + "!", current.position());
		// Remaining references are user type references, which accept any model type.
		if (reference instanceof ClassReference)
			((ClassReference) reference).setDefinition((model.Class) definition);
		else if (reference instanceof InterfaceReference)
			((InterfaceReference) reference).setDefinition((Interface) definition);
		else
			((UserTypeReference) reference).setDefinition(definition);
	}

	/**
	 * Whether the target is among the supertypes of from.
	 */
	private static boolean reaches(Type from, Type target, Set<Type> seen) {
		for (Type current : from.getDirectSuperTypes()) {
			// seen stops a type reached along two paths from being searched twice. For A extends B
			// and B extends A, reaches(A, A) adds B, then finds A among B's supertypes and returns
			// true.
			if (current == target || (seen.add(current) && reaches(current, target, seen)))
				return true;
		}
		return false;
	}

	private List<Token> parseModifiers(List<String> some, List<String> others) {
		List<Token> result = new ArrayList<Token>();
		// Words of both lists are consumed, so a misplaced modifier is reported by checkModifiers
		// rather than as a missing name.
		while (some.contains(tokens.peek().text) || others.contains(tokens.peek().text))
			result.add(tokens.next());
		return result;
	}

	/**
	 * The modifier words, each of which must be allowed here.
	 */
	private Set<String> checkModifiers(List<Token> modifiers, List<String> allowed) throws ParserException {
		// A repeated modifier is kept once.
		Set<String> result = new HashSet<String>();
		for (Token current : modifiers) {
			if (!allowed.contains(current.text))
				throw unexpected(current);
			result.add(current.text);
		}
		return result;
	}

	private Token expectName() throws ParserException {
		return expectName(false);
	}

	private Token expectName(boolean qualified) throws ParserException {
		Token result = tokens.next();
		// Names must start like a Java identifier, may hold dots only when qualified, and must not
		// be reserved; the empty end-of-input token also fails here.
		if (result.text.isEmpty() || !Character.isJavaIdentifierStart(result.text.charAt(0)) || (!qualified && result.text.contains("."))
				|| isReserved(result.text))
			throw new ParserException("Name expected!", result.start);
		return result;
	}

	private static boolean isReserved(String word) {
		return TypeKeywords.contains(word) || Keywords.contains(word) || ClassModifiers.contains(word) || InterfaceModifiers.contains(word)
				|| FieldModifiers.contains(word) || OperationModifiers.contains(word);
	}

	private Token expect(String text) throws ParserException {
		Token result = tokens.next();
		if (!result.text.equals(text))
			throw new ParserException("'" + text + "' expected!", result.start);
		return result;
	}

	private boolean skip(String text) {
		// The token is consumed only when it matches; otherwise the stream is left untouched.
		if (!tokens.peek().text.equals(text))
			return false;
		tokens.next();
		return true;
	}

	private ParserException unexpected(Token token) {
		// An empty token text means the input has ended.
		return new ParserException(token.text.isEmpty() ? "Unexpected end of text!" : "Unexpected '" + token.text + "'!", token.start);
	}

	private static NameStructure nameOf(Token name) {
		return new NameStructure(name.text);
	}
}
