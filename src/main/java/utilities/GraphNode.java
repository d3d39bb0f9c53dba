package utilities;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import utilities.cfg.CfgManager;
import utilities.cfg.ConfiguredObject;

/**
 *  A graph data node.  This is a generic graph node with support
 *  for a label, attributes and edges. 
 *  
 *  @see GraphEdge
 */
public class GraphNode implements Serializable, Cloneable, ConfiguredObject, Comparable  {

	/**
	 * These vectors contain the edges of this node.
	 * outedges are edges which originate from this node
	 * and inedges are edges which end at this node.
	 * undiredges holds the nodes joined to this node
	 * by undirected edges.
	 */
	protected Vector outedges = new Vector();
	protected Vector inedges = new Vector();
	protected Vector undiredges = new Vector();
	protected Hashtable attributes = new Hashtable();
	protected boolean draggable = false;
	/**
	 * Not serialized, so a deserialized node always starts unselected.
	 */
	protected transient boolean selected;
	
	String label;


	public GraphNode(String l) {
		setLabel(l);
	}

	public GraphNode() {
		this(null);
	}

	/**
	 * Copies the configured name into the label. A node with no manager, or with a null or empty
	 * key, keeps its current label.
	 */
	public synchronized void updateCfg() {
		CfgManager cfgman = CfgManager.getManager(this);
		if (cfgman == null) {
			System.err.println("GraphNode " + getLabel() + "has no cfg manager...");
			return;
		}
		String key = cfgman.getObjectKey(this);
		if (key == null || key.length() == 0) return;
		Object tmp = cfgman.getValue(key + "/name");
		if (tmp != null && tmp instanceof String)
			setLabel((String)tmp);
	}

	public synchronized void saveCfg() {
		CfgManager cfgman = CfgManager.getManager(this);
		if (cfgman == null) return;
		String key = cfgman.getObjectKey(this);
		if (key == null || key.length() == 0) return;
		cfgman.put(key + "/name", getLabel());
	}

    /**  The label of this node.
      */
    public String getLabel() { return label; }
    public void setLabel(String s) { label = s; }


	/**
	 * Returns the attribute for the given key.
	 */
	public Object getAttribute(Object key) {
		// Keys are stored by their toString(), so different key objects with the same text share
		// one entry. A null key throws NullPointerException.
		return attributes.get(key.toString());
	}

	/**
	 * Sets the attribute for the given key
	 */
	public void setAttribute(Object key, Object value) {
		// Hashtable cannot hold null values, so a null value removes the entry instead.
		if (value == null)
			attributes.remove(key.toString());
		else
			attributes.put(key.toString(), value);
	}

	/**
	 * Returns an enumerator of the String keys used by this node.
	 */
	public Enumeration getAttributes() {
		return attributes.keys();
	}

	/**
	 * Returns true if this node has the given attribute
	 */
	public boolean hasAttribute(Object key) {
		return attributes.containsKey(key.toString());
	}

	/**
	 * Puts an (undirected) edge between this node and the given node.
	 */
	public void addEdge(GraphNode n) {
		// The contains check ends the mutual call: the call back on n finds this node already
		// listed and returns. This also keeps the list free of duplicates.
		if (! undiredges.contains(n)) {
			undiredges.addElement(n);
			n.addEdge(this);
		}
	}

	/**
	 * Removes the edge between this node and the given node.
	 */
	public void removeEdge(GraphNode n) {
		// Same guard as addEdge, so the call back on n stops after one step.
		if (undiredges.contains(n)) {
			undiredges.removeElement(n);
			n.removeEdge(this);
		}
	}

	/**
	 * Puts an directed edge between this node and the given node, using
	 * the specified GraphEdge for making the connection.
	 */
	public void addEdge(GraphEdge ge, GraphNode n) {
		ge.setEndpoints(this, n);
	}

	/**
	 * Removes the given edge from the graph.
	 */
	public void removeEdge(GraphEdge ge) {
		// Only edges listed on this node as incoming or outgoing are excised. Any other edge is
		// ignored.
		if (outedges.contains(ge) || inedges.contains(ge)) {
			ge.excise();
		}
	}

	/**
	 * Removes the given edge from the list of
	 * edges which enter this node.
	 */
	protected void removeInEdge(GraphEdge ge) {
		inedges.removeElement(ge);
	}

	/**
	 *  Return an enumeration of the GraphEdges
	 *  originating from this node.
	 */
	public Enumeration getOutEdges() {
		return outedges.elements();
	}

	/**
	 * Removes the given edge from the list of
	 * edges which leave this node.
	 */
	protected void removeOutEdge(GraphEdge ge) {
		outedges.removeElement(ge);
	}

	/**
	 *  Adds a GraphEdge to the list of edges which
	 *  originate at this node.  Don't use this method;
	 *  instead, use the addEdge() method of GraphNode.
	 *  This forces both GraphNode's involved with the
	 *  edge to have the edge between them.
	 */
	protected void addOutEdge(GraphEdge ge) {
		// Refuses to record the edge when this object is itself a GraphEdge, so edges never hang
		// off edges.
		if (this instanceof GraphEdge) {
			System.err.println("Error: Cannot attach an Edge to another Edge");
			return;
		}
		outedges.addElement(ge);
	}

	/**
	 *  Returns true if this node has any outgoing edges.
	 */
	public boolean hasOutEdges() {
		return outedges.size() > 0;
	}

	/**
	 *  Returns number of edges originating from this node.
	 */
	public int numOutEdges() {
		return outedges.size();
	}

	/**
	 *  Returns an enumeration of all edges which enter this node.
	 */
	public Enumeration getInEdges() {
		return inedges.elements();
	}

	/**
	 * Returns an enumeration of the nodes joined to this
	 * node by undirected edges.
	 */
	public Enumeration getUndirEdges() {
		return undiredges.elements();
	}

	/**
	 * Returns true if this node has any undirected edges.
	 */
	public boolean hasUndirEdges() {
		return undiredges.size() > 0;
	}

	/**
	 * Returns number of undirected edges to this node.
	 */
	public int numUndirEdges() {
		return undiredges.size();
	}

	/**
	 * Adds a GraphEdge to the list of edges which enter this node.
	 * Don't use this method; instead, use the addEdge() method
	 * of GraphNode.  This will make things work properly.
	 */
	protected void addInEdge(GraphEdge ge) {
		if (this instanceof GraphEdge) {
			System.err.println("Error: Cannot attach an Edge to another Edge");
			return;
		}
		inedges.addElement(ge);
	}

	/**
	 *  Returns true if there are any incoming edges to this node.
	 */
	public boolean hasInEdges() {
		return inedges.size() > 0;
	}

	/**
	 *  Returns the number of GraphEdges ending in this node.
	 */
	public int numInEdges() {
		return inedges.size();
	}

	/**
	 * Removes this node from the graph
	 */
	public void excise() {
		// Each edge drops its end at this node, which takes it out of both ends' lists.
		while (hasInEdges()) {
			GraphEdge ge = (GraphEdge)inedges.firstElement();
			ge.setTo(null);
		}
		while (hasOutEdges()) {
			GraphEdge ge = (GraphEdge)outedges.firstElement();
			ge.setFrom(null);
		}
	}

	/**
	 * Comparable interface, compares first by label,
	 * then by hashcode.
	 */
	public int compareTo(Object o) {
		// A non-GraphNode sorts before this node. A null label sorts after any non-null label.
		// Equal labels fall back to hash codes, so distinct nodes named "a" still order apart.
		if (! (o instanceof GraphNode))
			return 1;
		if (equals(o))
			return 0;
		int ret;
		if (getLabel() == null) {
			if (((GraphNode)o).getLabel() == null)
				ret = 0;
			else
				ret = 1;
		} else {
			if (((GraphNode)o).getLabel() == null)
				ret = -1;
			else
				ret = getLabel().compareTo(((GraphNode)o).getLabel());
		}
		if (ret == 0) {
			if (o == this)
				return 0;
			return o.hashCode() - this.hashCode();
		}
		return ret;
	}

	/**
	 * Equivalence function for GraphNodes, returns true
	 * only for the same object.
	 */
	public boolean equals(Object o) {
		// Identity only. This stays consistent with the inherited hashCode.
		return this == o;
	}

	/**
	 * Try to match this node with the given object.
	 * We match if the given object is a GraphNode whose
	 * class this node is an instance of, and whose label
	 * (if any) is a prefix of this node's label.
	 * We also support null arguments - null matches
	 * any GraphNode
	 */ 
	public boolean matches(Object o) {
		// A pattern labelled "ab" matches nodes labelled "abc" or "ab", but not "xab". A pattern
		// with a null label matches any label.
		if (o == null) return true;
		if (!(o instanceof GraphNode)) return false;
		GraphNode n = (GraphNode)o;
		if (n.getLabel() != null) {
			if (getLabel() == null) return false;
			if (! getLabel().startsWith(n.getLabel())) return false;
		}
		// The pattern's runtime class must be this node's class or a superclass of it.
		if (! n.getClass().isInstance(this)) return false;
		return true;
	}

	/**
	 * Clones this node.
	 * Note that this also clones the outgoing edges of this node.
	 */
	public Object clone() {
		GraphNode ret = null;
		try {
			// super.clone() is shallow, so the copy shares the attributes and undiredges vectors
			// with this node.
			ret = (GraphNode)super.clone();
		} catch (Exception e) {System.out.println("Clone Error: " + e);};
		// Replaced before the loop so the copy does not share this node's outgoing list. The
		// cloned edges are re-pointed to start at the copy.
		ret.outedges = new Vector();
		Enumeration edges = getOutEdges();
		while (edges.hasMoreElements()) {
			GraphEdge next = (GraphEdge)edges.nextElement();
			GraphEdge newedge = (GraphEdge)next.clone();
			newedge.setFrom(ret);
		}
		// Incoming edges are not carried over, so the copy starts with none.
		ret.inedges = new Vector();
		return ret;
	}

	public String toString() {
		return getLabel();
	}

	public JPanel getDefaultPanel() {
		return new NodePanel(this, getLabel());
	}
}
