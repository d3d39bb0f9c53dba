package utilities;

import java.text.ParseException;

/**
*
*   This is a class for sending and receiving 
*   KQML messages.
*
*   This class encapsulates the KQML class, allowing
*   easier usage of KQML messages either as Messages
*   (with the fields used for KQML parameters pulled 
*   out of the structure of the KQMLMessage), or
*   simply as KQML strings.
*
*   addField and removeField get used to manipulate
*   the various KQML fields of the encapsulated
*   raw KQML object.
*/

public class KQMLMessage extends Message implements Cloneable
{

	/**
	 * Mirrors the performative held in kqmlmess. It stays "" if parsing fails.
	 */
	private String perf = "";        // KQML performative
	private KQML kqmlmess = new KQML();

	/**
	*  Constructor.
	*  Create a KQML message by parsing a given String.
	*/
	public KQMLMessage(String data)
	{
		try {
			kqmlmess.parseMessage(data);
			super.setData(data);
			super.setSourceAddr(kqmlmess.getValue("sender"));
			// The null check avoids parseInt(null). A non-numeric port still throws
			// NumberFormatException out of this constructor.
			if (getField("sender-port") != null)
				super.setSourcePort(Integer.parseInt(kqmlmess.getValue("sender-port")));
			super.setDestAddr(kqmlmess.getValue("receiver"));
			if (getField("receiver-port") != null)
				super.setDestPort(Integer.parseInt(kqmlmess.getValue("receiver-port")));
			super.setContent(kqmlmess.getValue("content"));
			perf = kqmlmess.getValue("performative");
		} catch (ParseException e) {
			// A parse failure is only printed, and the message is left partly filled.
			System.err.println(e);
		}
	}

	/**
	 *  Create a KQML "tell" message with the given content and destination.
	 */
	public KQMLMessage(Object content, String dest)
	{	
		this("tell", content, dest);
	}

	/**
	 * Creates a KQMLMessage with the given performative
	 */
	public KQMLMessage(String performative, Object data, String dest)
	{
		this(performative, data, dest, -1);
	}

	/**
	 *  Construct KQML message with full set of parameters specified
	 */
  	public KQMLMessage(String performative, Object data, String destAddr, int destPort)
	{
		// A source port of -1 means none, and makeMessage then omits ":sender-port".
		super(data, "", -1, destAddr, destPort);
		perf = performative;
		addField("language", "KQML");
		makeMessage();
	}

	/**
	 * Rebuilds the header fields from the message properties. Every addField re-renders the data
	 * string.
	 */
	private void makeMessage() 
	{
		addField("performative", perf);
	    addField("sender", getSourceAddr());
		if (getSourcePort() >= 0) addField("sender-port", String.valueOf(getSourcePort()));
		addField("receiver", getDestAddr());
		if (getDestPort() >= 0) addField("receiver-port", String.valueOf(getDestPort()));
		if (getContent() != null) {
			String cond = getContent().toString();
			// Content holding a space and neither starting with "(" nor ending with ")" gets
			// wrapped: "on a b" becomes "(on a b)". "x" and "(x y" stay as they are.
			if ((cond.indexOf(" ") > 0) && (!(cond.startsWith("(") || cond.endsWith(")"))))
				cond = "(" + cond + ")";
			addField("content", cond);
		} else
			removeField("content");
	}

	/**
	  *  Add a field to the KQMLMeassage.  The parameters are name 
	  *  and value, where name is the field name and value is the 
	  *  new field value.
	  */
	public void addField(String name, String value)
	{
		// Null values become removals, since the KQML table cannot hold null. A null source
		// address therefore drops ":sender".
		if (value == null) {
			removeField(name);
			return;
		}
		kqmlmess.addField(name, value);
		updateData();
	}

	/**
	  *  Removes a field from the KQMLMeassage.  The parameter is name, 
	  *  where name is the field name to remove.
	  */
	public void removeField(String name)
	{
		kqmlmess.removeField(name);
		updateData();
	}

	private void updateData()
	{
		setData(kqmlmess.getSendString());
	}

	/**
	*   Return the value of a given field of the KQMLMessage.
	*/
	public String getField(String name){
		return kqmlmess.getValue(name);
	}

	/**
	*   Return the KQMLMessage's performative.
	*/
	public String getPerformative(){
		return perf;
	}

	/**
	*   Set the performative for this KQMLMessage.
	*/
	public void setPerformative(String performative)
	{
		perf = performative;
		makeMessage();
	}

	public void setContent(Object content)
	{
		// Each property setter rebuilds the fields so getData() reflects the change.
		super.setContent(content);
		makeMessage();
	}

	public void setDestAddr(String destAddr)
	{
		super.setDestAddr(destAddr);
		makeMessage();
	}

	public void setDestPort(int destPort)
	{
		super.setDestPort(destPort);
		makeMessage();
	}
	public void setSourceAddr(String sourceAddr)
	{
		super.setSourceAddr(sourceAddr);
		makeMessage();
	}
	public void setSourcePort(int sourcePort)
	{
		super.setSourcePort(sourcePort);
		makeMessage();
	}

	/**
	 * Gets the first word of a KQML predicate in the ":content" field.
	 */
	public String contentWord()
	{
		if (getContent() == null) return null;
		return contentWord(cleanString(getContent().toString()));
	}

	/**
	 * Gets the rest of the words of a KQML predicate in the ":content" field.
	 */
	public String contentData()
	{
		if (getContent() == null) return null;
		return contentData(cleanString(getContent().toString()));
	}

	/**
	 * Strips at most one leading "(" and one trailing ")", then trims: "(on a b)" becomes "on a
	 * b".
	 */
	private String cleanString(String str)
	{
		if (str == null) return null;
		if (str.startsWith("("))
			str = str.substring(1);
		if (str.endsWith(")"))
			str = str.substring(0, str.length() - 1);
		str = str.trim();
		return str;
	}

	public Object clone()
	{
		KQMLMessage ret = (KQMLMessage)super.clone();
		ret.setPerformative(getPerformative());
		// The copy gets its own KQML object, so later field changes on one message leave the other
		// alone.
		ret.kqmlmess = (KQML)this.kqmlmess.clone();
		makeMessage();
		return ret;
	}

	/*
	* Returns a string representation of the KQMLMessage.
	*/
	public String toString() {
		return "Message (from "+ getSourceAddr() + ") " + "(to " + getDestAddr()
			+ ") \"" + getData() + "\"\n";
	}
}
