/*
 * Checks the KQML parser and KQMLMessage. It covers field values, including nested lists and empty
 * or missing values, and editing fields and rendering them back. It also covers rejection of
 * malformed text, the fields a built message carries, and how received text fills a message.
 */
package utilities;

import static org.junit.Assert.*;

import java.text.ParseException;

import org.junit.Test;

public class KQMLTest {

	@Test
	public void parsesFieldsWithNestedValues() throws ParseException {
		// Leading spaces are allowed, and the first word is read as PERFORMATIVE. A bracketed
		// value keeps its brackets and inner lists. Names are looked up without the colon, and a
		// trailing name with no value reads as null, while one followed by another name reads as
		// "".
		KQML k = new KQML("  (ask-one :sender a :content (on (a b) c) :reply-with)");
		assertEquals("ask-one", k.getValue("PERFORMATIVE"));
		assertEquals("a", k.getValue("sender"));
		assertEquals("(on (a b) c)", k.getValue("content"));
		assertNull(k.getValue("reply-with"));
		assertEquals("", new KQML("(tell :a :b x)").getValue("a"));
	}

	@Test
	public void fieldsChangeAndRenderBack() throws ParseException {
		KQML k = new KQML("(tell :sender a :content (x y))");
		k.addField("performative", "reply");
		k.addField("receiver", "b");
		k.removeField("sender");
		k.removeField("performative");
		KQML copy = (KQML)k.clone();
		k.addField("content", "z");
		// The copy is rendered and parsed again after k's content was changed, so the clone must
		// not share k's fields.
		KQML sent = new KQML(copy.getSendString());
		assertEquals("reply", sent.getPerformative());
		assertEquals("b", sent.getValue("receiver"));
		assertEquals("(x y)", sent.getValue("content"));
		assertNull(sent.getValue("sender"));
	}

	@Test
	public void malformedTextThrows() {
		// Each must be rejected: empty text, no opening bracket, an unclosed list, no fields, a
		// missing closing bracket, a value with no name, and a list run straight into a name.
		String[] bad = { "", "tell :a b)", "(", "(tell)", "(tell :a b", "(tell a b)", "(tell :a(b) c)" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new KQML(bad[i]);
				fail("parsed " + bad[i]);
			} catch (ParseException e) {
			}
		}
	}

	@Test
	public void messageIsBuiltAndSent() throws ParseException {
		KQMLMessage m = new KQMLMessage("ask-one", "on a b", "server", 5000);
		KQML sent = new KQML(m.getData());
		assertEquals("ask-one", sent.getPerformative());
		// Multi-word content is sent in brackets, the receiver port goes as text and the language
		// as KQML; the sender port and, in the two-argument form, the receiver port are left out.
		assertEquals("(on a b)", sent.getValue("content"));
		assertEquals("server", sent.getValue("receiver"));
		assertEquals("5000", sent.getValue("receiver-port"));
		assertEquals("KQML", sent.getValue("language"));
		assertNull(sent.getValue("sender-port"));
		assertNull(new KQML(new KQMLMessage("x", "r").getData()).getValue("receiver-port"));
	}

	@Test
	public void receivedTextIsParsed() {
		KQMLMessage m = new KQMLMessage(
			"(tell :sender s :sender-port 12 :receiver r :receiver-port 34 :content (on a b))");
		assertEquals("tell", m.getPerformative());
		assertEquals("s", m.getSourceAddr());
		// Ports are read back from their text as ints.
		assertEquals(12, m.getSourcePort());
		assertEquals("r", m.getDestAddr());
		assertEquals(34, m.getDestPort());
		assertEquals("(on a b)", m.getContent());
		// The content keeps its brackets, yet contentWord and contentData look inside them: "(on a
		// b)" gives "on" and "a b".
		assertEquals("on", m.contentWord());
		assertEquals("a b", m.contentData());
		// Text that is not KQML gives an empty performative rather than throwing.
		assertEquals("", new KQMLMessage("not kqml").getPerformative());
	}

	@Test
	public void settersRenderAndClonesAreIndependent() throws ParseException {
		KQMLMessage m = new KQMLMessage("tell", "x", "r", 1);
		KQMLMessage copy = (KQMLMessage)m.clone();
		m.setContent("y");
		m.setSourceAddr("me");
		m.setPerformative("untell");
		KQML sent = new KQML(m.getData());
		assertEquals("y", sent.getValue("content"));
		assertEquals("me", sent.getValue("sender"));
		assertEquals("untell", sent.getPerformative());
		KQML kept = new KQML(copy.getData());
		assertEquals("x", kept.getValue("content"));
		assertEquals("tell", kept.getPerformative());
		copy.setContent(null);
		// Setting the content to null drops the field from the rendered text.
		assertNull(new KQML(copy.getData()).getValue("content"));
		assertEquals("y", m.getField("content"));
	}
}
