/*
 * Checks the six-digit length prefix: framing content, parsing framed text back, re-framing after
 * the content changes, and reading one frame at a time from a stream.
 */
package utilities;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class LengthPrefixMessageTest {

	@Test
	public void contentIsFramedAndParsedBack() {
		LengthPrefixMessage m = new LengthPrefixMessage("hello", "dest");
		assertEquals("000005hello", m.getData());
		assertEquals("dest", m.getDestAddr());
		LengthPrefixMessage back = new LengthPrefixMessage(m.getData());
		assertEquals("hello", back.getContent());
		assertEquals("000005hello", back.getData());
		back.setContent("hi");
		assertEquals("000002hi", back.getData());
	}

	@Test
	public void framingFollowsThePrefix() {
		// Only as many characters as the prefix gives are taken, and the rest is dropped; text
		// shorter than the prefix width gives empty content.
		assertEquals("abc", new LengthPrefixMessage("000003abcdef").getContent());
		assertEquals("", new LengthPrefixMessage("0003").getContent());
	}

	@Test
	public void receiveReadsOneFramedMessageAtATime() {
		BufferedReader in = new BufferedReader(new StringReader("000005hello000003abcxyz12"));
		assertEquals("000005hello", LengthPrefixMessage.receive(in));
		assertEquals("000003abc", LengthPrefixMessage.receive(in));
		// The leftover "xyz12" is shorter than a prefix, so receive returns "" rather than a
		// partial frame.
		assertEquals("", LengthPrefixMessage.receive(in));
	}
}
