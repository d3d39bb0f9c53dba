/*
 * Keeps settings in a key-to-value table and records each configured object's key. A static table
 * maps each object to the manager that owns it, so an object can find its manager from itself
 * alone, but only after setObjectKey has been called for it.
 */
package utilities.cfg;

import java.util.Hashtable;

/**
 * Holds configuration values under "/"-separated keys, such as "nodes/a/name",
 * and the objects it configures, each under a key of its own.
 * Everything is kept in memory.
 */
public class CfgManager {

	/**
	 * The manager each registered object belongs to.
	 */
	protected static Hashtable managers = new Hashtable();

	protected Hashtable values = new Hashtable();
	protected Hashtable objectkeys = new Hashtable();

	public CfgManager() {
	}

	/**
	 * Returns the manager that the given object is registered with, or null.
	 */
	public static CfgManager getManager(Object o) {
		return (CfgManager)managers.get(o);
	}

	/**
	 * Registers the given object with this manager under the given key.
	 */
	public void setObjectKey(Object o, String key) {
		objectkeys.put(o, key);
		// A later registration with another manager replaces this one, since the static table
		// holds one manager per object; a null object or key throws, as Hashtable takes no nulls.
		managers.put(o, this);
	}

	/**
	 * Returns the key the given object is registered under, or null.
	 */
	public String getObjectKey(Object o) {
		return (String)objectkeys.get(o);
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Stores a value under the given key; a null value removes the key.
	 */
	public void put(String key, Object value) {
		// Hashtable rejects null values, so a null is turned into a removal instead.
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}
}
