package parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The tokens of a model text with their offsets: names (qualified with dots where written so),
 * and single characters for everything else. "//" starts a comment to the line's end.
 */
public class ParserTokenStream {

	static class Token {
		final String text;
		final int start;
		final int end;

		Token(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	private List<Token> tokens = new ArrayList<Token>();
	private Token endToken;
	private int current = 0;

	public ParserTokenStream(String text) {
		int position = 0;
		while (position < text.length()) {
			char character = text.charAt(position);
			int end = position + 1;
			if (Character.isWhitespace(character)) {
				position = end;
				continue;
			}
			if (text.startsWith("//", position)) {
				end = text.indexOf('\n', position);
				position = end < 0 ? text.length() : end;
				continue;
			}
			if (Character.isJavaIdentifierStart(character)) {
				while (end < text.length() && (Character.isJavaIdentifierPart(text.charAt(end))
						|| (text.charAt(end) == '.' && end + 1 < text.length() && Character.isJavaIdentifierStart(text.charAt(end + 1)))))
					end++;
			}
			tokens.add(new Token(text.substring(position, end), position, end));
			position = end;
		}
		// The end of the text is a token of its own, so errors at the end have an offset.
		endToken = new Token("", text.length(), text.length());
	}

	/**
	 * The token ahead places after the next one, or the end token.
	 */
	Token peek(int ahead) {
		return current + ahead < tokens.size() ? tokens.get(current + ahead) : endToken;
	}

	Token peek() {
		return peek(0);
	}

	Token next() {
		Token result = peek();
		if (current < tokens.size())
			current++;
		return result;
	}

	boolean atEnd() {
		return current >= tokens.size();
	}
}
