package utilities;

import java.io.BufferedReader;

public class LengthPrefixMessage extends Message {
	/**
	 * Width of the zero-padded decimal length prefix. For example, "hello" is sent as
	 * "000005hello".
	 */
	protected static final int PREFIXLEN = 6;

	public LengthPrefixMessage(String data) {
		setData(data);
		// setContent re-renders the data from the parsed body, so the prefix is rebuilt from the
		// real body length.
		setContent(parseData(data));
	}

	public LengthPrefixMessage(Object data, String destAddr) {
		this("tell", data, destAddr);
		updateData();
	}

	public LengthPrefixMessage(String performative, Object data, String destAddr) {
		super(data, "", 0, destAddr, 0);
		updateData();
	}

	private void updateData() {
		String prefix = "" + getContent().toString().length();
		while (prefix.length() < PREFIXLEN)
			prefix = "0" + prefix;
		setData(prefix + getContent().toString());
	}

	/**
	 * Input shorter than the prefix gives "". A non-numeric prefix throws NumberFormatException. A
	 * body shorter than the prefix claims makes substring throw after the warning.
	 */
	private String parseData(String mess) {
		String ret = "";
		if (mess.length() >= PREFIXLEN) {
			String prefixStr = mess.substring(0, PREFIXLEN);
			int prefix = Integer.parseInt(prefixStr);
			if (!(mess.length() == PREFIXLEN + prefix))
				System.err.println("Warning: Message prefix (" + prefix +
					") and content length (" + mess.length() + ") don't match");
			ret = mess.substring(PREFIXLEN, PREFIXLEN + prefix);
		}
		return ret;
	}

	/**
	 * Takes in a BufferedReader, and returns a message string (length prefix
	 * included) read from the input stream.  Returns an empty string if the
	 * prefix is not a number.
	 *
	 * This is a static method which is used for reading messages in from the stream,
	 * as the class we're returning has not been instantiated yet, so we can't call
	 * methods on it.
	 */
	public static String receive(BufferedReader input) 
	{
		// The prefix is kept in the result so it can be passed straight to the String constructor.
		String prefixStr = receive(input, PREFIXLEN);
		int prefix = 0;
		try {
			prefix = Integer.parseInt(prefixStr);
		} catch (NumberFormatException e) {
			System.err.println("Error: " + e);
			return "";
		}
		String message = receive(input, prefix);
		return prefixStr+message;
	}
	public void setContent(Object data) {
		super.setContent(data);
		updateData();
	}
}
