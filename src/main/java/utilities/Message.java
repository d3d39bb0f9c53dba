/*
 * Holds one message's wire text, its content object, and the address and port of its source and
 * destination. The base setters keep data and content apart, so any link between them is up to a
 * subclass. Helpers split content text into a leading word and the rest, read a fixed number of
 * characters from a stream, and make a shallow copy.
 */
package utilities;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * The base of the messages sent between programs: the text sent on the
 * wire (data), its content, and the addresses and ports of its source and
 * destination.
 *
 * @see KQMLMessage
 * @see LengthPrefixMessage
 */
public class Message implements Cloneable {

	private String data;
	private Object content;
	private String sourceAddr;
	private int sourcePort;
	private String destAddr;
	private int destPort;

	public Message() {
	}

	/**
	 * Sets the fields directly rather than through the setters, which
	 * subclasses override.
	 */
	public Message(Object content, String sourceAddr, int sourcePort, String destAddr, int destPort) {
		this.content = content;
		this.sourceAddr = sourceAddr;
		this.sourcePort = sourcePort;
		this.destAddr = destAddr;
		this.destPort = destPort;
	}

	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public Object getContent() { return content; }
	public void setContent(Object content) { this.content = content; }
	public String getSourceAddr() { return sourceAddr; }
	public void setSourceAddr(String sourceAddr) { this.sourceAddr = sourceAddr; }
	public int getSourcePort() { return sourcePort; }
	public void setSourcePort(int sourcePort) { this.sourcePort = sourcePort; }
	public String getDestAddr() { return destAddr; }
	public void setDestAddr(String destAddr) { this.destAddr = destAddr; }
	public int getDestPort() { return destPort; }
	public void setDestPort(int destPort) { this.destPort = destPort; }

	/**
	 * Returns the first word of s: "on a b" gives "on".
	 */
	public String contentWord(String s) {
		if (s == null) return null;
		// Trimming first stops leading spaces from giving an empty word; only a space splits, so a
		// tab stays inside the word.
		s = s.trim();
		int i = s.indexOf(' ');
		return i < 0 ? s : s.substring(0, i);
	}

	/**
	 * Returns what follows the first word of s, trimmed: "on a b" gives "a b".
	 */
	public String contentData(String s) {
		if (s == null) return null;
		s = s.trim();
		int i = s.indexOf(' ');
		// substring(i) keeps the space and any run of spaces after it, and the trim removes them,
		// so "on   a b" gives "a b"; with no space the rest is "".
		return i < 0 ? "" : s.substring(i).trim();
	}

	/**
	 * Reads count characters from the stream, or as many as it holds
	 * before it ends.
	 */
	public static String receive(BufferedReader in, int count) {
		char[] buf = new char[count];
		int read = 0;
		try {
			// read may return fewer characters than asked, so the loop continues until count are
			// read or read returns -1; an IOException stops the loop and the characters read so
			// far are returned.
			while (read < count) {
				int n = in.read(buf, read, count - read);
				if (n < 0) break;
				read += n;
			}
		} catch (IOException e) {
			System.err.println("Error reading message: " + e);
		}
		return new String(buf, 0, read);
	}

	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the copy shares the original's content
			// object.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
