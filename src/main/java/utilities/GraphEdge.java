/*
 * A directed edge that is itself a graph node, so it can carry a label and be laid out. Both
 * setters route through setEndpoints, which first takes the edge out of its old ends' lists and
 * then lists it at the new ends, so changing one end never leaves it in a stale list.
 */
package utilities;

/**
 * A directed edge of the graph, from one GraphNode to another.
 * The edge is listed in its from node's outgoing edges and in its
 * to node's incoming edges while both ends are set.
 *
 * @see GraphNode
 */
public class GraphEdge extends GraphNode {

	protected GraphNode from;
	protected GraphNode to;

	public GraphEdge(String l) {
		super(l);
	}

	public GraphEdge() {
		this(null);
	}

	public GraphNode getFrom() { return from; }
	public GraphNode getTo() { return to; }

	public void setFrom(GraphNode n) {
		setEndpoints(n, to);
	}

	public void setTo(GraphNode n) {
		setEndpoints(from, n);
	}

	/**
	 * Moves this edge to run from f to t. It leaves the lists of its old
	 * ends, and joins those of its new ends only when neither is null.
	 */
	public void setEndpoints(GraphNode f, GraphNode t) {
		// Excising must come first, while from and to still name the old ends.
		excise();
		from = f;
		to = t;
		if (from != null && to != null) {
			from.addOutEdge(this);
			to.addInEdge(this);
		}
	}

	/**
	 * Takes this edge out of the lists of both its ends.
	 */
	public void excise() {
		if (from != null) from.removeOutEdge(this);
		if (to != null) to.removeInEdge(this);
	}
}
