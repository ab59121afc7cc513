/*
 * Exercises java.io.StreamTokenizer with its default syntax and with its options: words, signed
 * and decimal numbers, quoted strings with escapes, line and block comments, significant line
 * ends, line counting, pushBack, toString and a syntax built from resetSyntax. The expect helper
 * drives every check by pulling one token and comparing its type and value.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.junit.Test;

public class StreamTokenizerTest {

	/**
	 * Numbers are compared with a delta of 0, so they must match exactly; sval is checked only
	 * when a value is given, so ordinary-char tokens such as ';' pass null.
	 */
	static void expect(StreamTokenizer t, int type, Object value) throws Exception {
		assertEquals(type, t.nextToken());
		if (type == StreamTokenizer.TT_NUMBER)
			assertEquals((Double) value, t.nval, 0);
		else if (value != null)
			assertEquals(value, t.sval);
	}

	@Test
	public void wordsNumbersAndQuotes() throws Exception {
		// Quoted strings decode \' \t and \n, the token type is the quote char, and ';' is
		// ordinary, so its type is ';' itself.
		StreamTokenizer t = new StreamTokenizer(new StringReader("width 12.5 -3 'it\\'s' \"a\\tb\\n\" ;"));
		expect(t, StreamTokenizer.TT_WORD, "width");
		expect(t, StreamTokenizer.TT_NUMBER, 12.5);
		expect(t, StreamTokenizer.TT_NUMBER, -3.0);
		expect(t, '\'', "it's");
		expect(t, '"', "a\tb\n");
		expect(t, ';', null);
		expect(t, StreamTokenizer.TT_EOF, null);
		t = new StreamTokenizer(new StringReader("-3 END"));
		// lowerCaseMode lowers only words, so "END" reads as "end" while "-3" stays a number.
		t.lowerCaseMode(true);
		expect(t, StreamTokenizer.TT_NUMBER, -3.0);
		expect(t, StreamTokenizer.TT_WORD, "end");
		// A character above 255 ends a number or a word like its low byte would.
		t = new StreamTokenizer(new StringReader("12\u2603ab\u2603"));
		expect(t, StreamTokenizer.TT_NUMBER, 12.0);
		// The trailing U+2603 gives no token of its own, so EOF follows "ab".
		expect(t, StreamTokenizer.TT_WORD, "ab");
		expect(t, StreamTokenizer.TT_EOF, null);
	}

	@Test
	public void lineCommentsAndLineEnds() throws Exception {
		// The "//" and "#" comments run to the line end, and with eolIsSignificant each '\n' is a
		// TT_EOL; the unclosed 'open stops at the newline, which is still reported.
		StreamTokenizer t = new StreamTokenizer(new StringReader("a // one\nb # two\nc 'open\nd"));
		t.slashSlashComments(true);
		t.commentChar('#');
		t.eolIsSignificant(true);
		expect(t, StreamTokenizer.TT_WORD, "a");
		expect(t, StreamTokenizer.TT_EOL, null);
		// lineno counts newlines passed, starting at 0: 1 after the first EOL, 3 after all three.
		assertEquals(1, t.lineno());
		expect(t, StreamTokenizer.TT_WORD, "b");
		expect(t, StreamTokenizer.TT_EOL, null);
		expect(t, StreamTokenizer.TT_WORD, "c");
		expect(t, '\'', "open");
		expect(t, StreamTokenizer.TT_EOL, null);
		expect(t, StreamTokenizer.TT_WORD, "d");
		expect(t, StreamTokenizer.TT_EOF, null);
		assertEquals(3, t.lineno());
	}

	@Test
	public void blockComments() throws Exception {
		StreamTokenizer t = new StreamTokenizer(new StringReader("x /* one\n** two */ y /* open"));
		t.slashStarComments(true);
		expect(t, StreamTokenizer.TT_WORD, "x");
		expect(t, StreamTokenizer.TT_WORD, "y");
		assertEquals(1, t.lineno());
		expect(t, StreamTokenizer.TT_EOF, null);
	}

	@Test
	public void pushBackToStringAndSyntax() throws Exception {
		StreamTokenizer t = new StreamTokenizer(new ByteArrayInputStream("a.b 7 a.b".getBytes()));
		// Once a word starts, numeric chars such as '.' continue it, so "a.b" is one word.
		expect(t, StreamTokenizer.TT_WORD, "a.b");
		expect(t, StreamTokenizer.TT_NUMBER, 7.0);
		assertEquals("Token[n=7.0], line 0", t.toString());
		// pushBack makes the next nextToken return the same token again.
		t.pushBack();
		expect(t, StreamTokenizer.TT_NUMBER, 7.0);
		// After ordinaryChar('.'), the second "a.b" splits into the word "a" and the token '.'.
		t.ordinaryChar('.');
		expect(t, StreamTokenizer.TT_WORD, "a");
		expect(t, '.', null);
		assertEquals("Token['.'], line 0", t.toString());
		t = new StreamTokenizer(new StringReader("ab 12\n"));
		// resetSyntax makes every char ordinary, so "1" comes back as its own char and '\n' as
		// '\n'; parseNumbers then makes the digits numeric, so "2" is read as 2.0.
		t.resetSyntax();
		t.wordChars('a', 'z');
		t.whitespaceChars(' ', ' ');
		expect(t, StreamTokenizer.TT_WORD, "ab");
		expect(t, '1', null);
		t.parseNumbers();
		expect(t, StreamTokenizer.TT_NUMBER, 2.0);
		expect(t, '\n', null);
	}
}
