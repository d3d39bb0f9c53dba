/*
 * Holds a KQML message as a performative plus a table mapping field names to string values, built
 * either through addField or by parseMessage reading text. parseMessage walks the string with a
 * character iterator, taking the first word after the opening parenthesis as the performative and
 * then each :name value pair up to the closing parenthesis; for example "(tell :sender a :content
 * (x y))" gives performative "tell", sender "a" and content "(x y)". getSendString writes the
 * pairs back in hashtable key order, so the original field order is not kept. The name
 * "performative", in any case, is routed to the performative and not into the table.
 */
package utilities;

import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents a KQML message.
 * You may create an empty message, and then use the
 * addField function to create a message, or use
 * the KQML constructor to parse a KQML message.
 */

public class KQML implements Cloneable
{
	Hashtable fields = new Hashtable();
	String performative;

	public KQML()
	{
		performative = "";
	}

	public KQML(String str) throws ParseException
	{
		parseMessage(str);
	}

	public void parseMessage(String str) throws ParseException
	{
		StringCharacterIterator it = new StringCharacterIterator(str);
		// Only the table is cleared here; the performative is replaced only once it parses, so a
		// throw before that keeps the old one.
		fields.clear();
	
		// Skip whitespace, then verify we start with (
		while (Character.isWhitespace(it.current()))
			it.next();
		if (it.current() == StringCharacterIterator.DONE)
			throw new ParseException("KQML message must begin with (", it.getIndex());
		if (it.current() != '(')
			throw new ParseException("KQML message must begin with (", it.getIndex());
		it.next();

		// Skip whitespace, then get performative
		while (Character.isWhitespace(it.current()))
			it.next();
		if (it.current() == StringCharacterIterator.DONE)
			throw new ParseException("Error finding performative", it.getIndex());
		int start, end;
		start = end = it.getIndex();
		// A performative is letters, digits and dash punctuation, and it must be followed by
		// whitespace, so "(tell)" is rejected.
		while (Character.isLetterOrDigit(it.current()) || Character.getType(it.current()) == Character.DASH_PUNCTUATION)
			it.next();
		if (! Character.isWhitespace(it.current()))
			throw new ParseException("Error finding performative", it.getIndex());
		end = it.getIndex();
		performative = str.substring(start, end);
		while (true) {

			// Skip whitespace, then check for ). 
			while (Character.isWhitespace(it.current()))
				it.next();
			if (it.current() == StringCharacterIterator.DONE)
				throw new ParseException("Unexpected end of message", it.getIndex());
			if (it.current() == ')')
				return;

			// Verify we have a colon, then find the end of the parameter name
			if (it.current() != ':')
				throw new ParseException("Unexpected end of message", it.getIndex());
			it.next();
			start = end = it.getIndex();
			// The name runs up to the next whitespace or ')'. If the text ends first, end stays at
			// start, the name is empty, and the check below throws.
			while (it.current() != StringCharacterIterator.DONE) {
				if (it.current() == '(')
					throw new ParseException("Error getting parameter name", it.getIndex());
				if (it.current() == ')') {
					end = it.getIndex();
					break;
				}
				if (Character.isWhitespace(it.current())) {
					end = it.getIndex();
					break;
				}
				it.next();
			}
			String name = str.substring(start, end);

			// Skip whitespace.
			while (Character.isWhitespace(it.current()))
				it.next();
			if (it.current() == StringCharacterIterator.DONE)
				throw new ParseException("Unexpected end of message", it.getIndex());
			// A colon right after a name means that field has no value, so it is stored as an
			// empty string.
			if (it.current() == ':') {
				fields.put(name, "");
				continue;
			}
			// A name directly before ')' gets no entry at all; the next pass of the loop returns
			// on the ')'.
			if (it.current() == ')')
				continue;

			// Find value for this parameter.  Watch out for internal parentheses.
			int parens = 0;
			start = end = it.getIndex();
			while (it.current() != StringCharacterIterator.DONE) {
				if (it.current() == '(') {
					parens++;
					it.next();
					continue;
				}
				if (it.current() != ')' && !Character.isWhitespace(it.current())) {
					it.next();
					continue;
				}
				if (it.current() == ')') {
					if (parens != 0) {
						it.next();
						parens--;
						continue;
					}
					end = it.getIndex();
					break;
				}
				if (Character.isWhitespace(it.current())) {
					if (parens != 0) {
						it.next();
						continue;
					}
					end = it.getIndex();
					break;
				}

			}
			String value = str.substring(start, end);

			// Save name:value pair in hashtable.
			fields.put(name, value);
		}
	}

	/**
	 * Lookups are case-sensitive except for "performative", and an absent field gives null.
	 */
	public String getValue(String field)
	{
		if (field.equalsIgnoreCase("performative"))
			return getPerformative();
		return (String) fields.get(field);
	}

	public void addFieldValuePair(String field, String value){
		addField(field, value);
	}

	public void addField(String field, String value)
	{
		if (field.equalsIgnoreCase("performative")) {
			setPerformative(value);
			return;
		}
		fields.put(field, value);
	}

	public void removeField(String field)
	{
		// The performative cannot be removed through this method.
		if (field.equalsIgnoreCase("performative"))
			return;
		fields.remove(field);
	}

	public String getPerformative(){
		return performative;
	}

	public void setPerformative(String perf)
	{
		performative = perf;
	}

	public String getSendString()
	{
		StringBuffer str = new StringBuffer();

		str.append("(");
		str.append(getPerformative());
		Enumeration fenum = fields.keys();
		while (fenum.hasMoreElements()) {
			String key = (String) fenum.nextElement();
			// Values are written exactly as stored, with no quoting, so an empty value leaves
			// ":name " followed directly by the next field.
			str.append(" :" + key + " " + getValue(key));
		}
		str.append(")");
		
		return str.toString();
	}

	public Object clone()
	{
		// A fresh message is filled field by field, so the clone gets its own table and later
		// changes to either message do not affect the other.
		KQML ret = new KQML();
		ret.setPerformative(getPerformative());

		Enumeration fenum = fields.keys();
		while (fenum.hasMoreElements()) {
			String key = (String) fenum.nextElement();
			ret.addField(key, getValue(key));
		}
		return ret;
	}

	public String toString()
	{
		return getSendString();
	}
}
