/*
 * Checks GraphNode's bookkeeping. It covers attributes keyed by their text, undirected edges held
 * on both ends, and directed GraphEdges joining and leaving out and in lists. It also covers a
 * clone that copies only outgoing edges, ordering by label, prefix matching, and saving and
 * loading the label through a CfgManager.
 */
package utilities;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

import utilities.cfg.CfgManager;

public class GraphNodeTest {

	@Test
	public void attributesAreKeyedByTextAndNullRemoves() {
		GraphNode n = new GraphNode("n");
		// Integer 1 and "1" name the same attribute, since keys go by their text; setting null
		// later removes the attribute rather than storing null.
		n.setAttribute(Integer.valueOf(1), "one");
		assertTrue(n.hasAttribute("1"));
		assertEquals("one", n.getAttribute("1"));
		assertEquals(Collections.singletonList("1"), Collections.list(n.getAttributes()));
		n.setAttribute("1", null);
		assertFalse(n.hasAttribute(Integer.valueOf(1)));
		assertNull(n.getAttribute("1"));
	}

	@Test
	public void undirectedEdgesAreKeptOnBothSides() {
		GraphNode a = new GraphNode("a"), b = new GraphNode("b");
		a.addEdge(b);
		// Joining the same pair twice is counted once.
		a.addEdge(b);
		assertEquals(1, a.numUndirEdges());
		assertSame(a, b.getUndirEdges().nextElement());
		b.removeEdge(a);
		assertFalse(a.hasUndirEdges());
		assertFalse(b.hasUndirEdges());
	}

	@Test
	public void directedEdgeJoinsOutAndInLists() {
		GraphNode a = new GraphNode("a"), b = new GraphNode("b"), c = new GraphNode("c");
		GraphEdge e = new GraphEdge("e");
		a.addEdge(e, b);
		assertSame(a, e.getFrom());
		assertSame(b, e.getTo());
		assertSame(e, a.getOutEdges().nextElement());
		assertSame(e, b.getInEdges().nextElement());
		assertFalse(a.hasInEdges());

		e.setTo(c);
		assertFalse(b.hasInEdges());
		assertSame(e, c.getInEdges().nextElement());
		assertEquals(1, a.numOutEdges());

		// an edge that c does not hold is ignored
		b.removeEdge(e);
		assertEquals(1, a.numOutEdges());
		// Removing at c also drops e from a's out list, so removal goes through both of the edge's
		// ends.
		c.removeEdge(e);
		assertFalse(a.hasOutEdges());
		assertFalse(c.hasInEdges());
	}

	@Test
	public void edgeCannotEndAtAnotherEdge() {
		GraphNode a = new GraphNode("a");
		GraphEdge other = new GraphEdge("other");
		a.addEdge(new GraphEdge("e"), other);
		// Only other's in list is checked: an edge is never listed as arriving at another edge.
		assertFalse(other.hasInEdges());
	}

	/**
	 * Two edges from b to c make excise remove every edge it holds, not just the first it meets;
	 * the timeout turns a hang into a failure.
	 */
	@Test(timeout = 5000)
	public void exciseTakesDirectedEdgesOutOfNeighbours() {
		GraphNode a = new GraphNode("a"), b = new GraphNode("b"), c = new GraphNode("c");
		GraphEdge ab = new GraphEdge("ab"), bc = new GraphEdge("bc");
		a.addEdge(ab, b);
		b.addEdge(bc, c);
		b.addEdge(new GraphEdge("bc2"), c);
		b.excise();
		assertFalse(a.hasOutEdges());
		assertFalse(c.hasInEdges());
		assertFalse(b.hasInEdges());
		assertFalse(b.hasOutEdges());
		// the edges no longer name the excised node
		assertNull(ab.getTo());
		assertNull(bc.getFrom());
	}

	@Test
	public void cloneCarriesOutgoingEdgesOnly() {
		GraphNode a = new GraphNode("a"), b = new GraphNode("b"), c = new GraphNode("c");
		GraphEdge ab = new GraphEdge("ab");
		a.addEdge(ab, b);
		c.addEdge(new GraphEdge("ca"), a);
		// The clone gets its own copy of ab running from the clone to b, so b ends with two in
		// edges, while the in edge from c stays with a.
		GraphNode copy = (GraphNode)a.clone();
		assertEquals("a", copy.getLabel());
		assertFalse(copy.hasInEdges());
		assertEquals(1, copy.numOutEdges());
		GraphEdge copied = (GraphEdge)copy.getOutEdges().nextElement();
		assertNotSame(ab, copied);
		assertSame(copy, copied.getFrom());
		assertSame(b, copied.getTo());
		assertEquals(2, b.numInEdges());
		// the original keeps its own edges
		assertSame(ab, a.getOutEdges().nextElement());
		assertEquals(1, a.numInEdges());
	}

	@Test
	public void nodesSortByLabelThenIdentity() {
		GraphNode b = new GraphNode("b"), a1 = new GraphNode("a"), a2 = new GraphNode("a");
		// A node with no label sorts after every labelled one.
		GraphNode none = new GraphNode();
		TreeSet set = new TreeSet();
		set.add(none);
		set.add(b);
		set.add(a1);
		set.add(a2);
		// Adding a1 again changes nothing, yet a2, equal in label, is kept as well, so nodes with
		// equal labels are still told apart.
		set.add(a1);
		Vector order = new Vector(set);
		assertEquals(4, order.size());
		assertEquals("a", order.get(0).toString());
		assertEquals("a", order.get(1).toString());
		assertSame(b, order.get(2));
		assertSame(none, order.get(3));
		// Comparing with a String gives 1 instead of throwing.
		assertEquals(1, a1.compareTo("a"));
	}

	@Test
	public void matchesByLabelPrefixAndClass() {
		GraphNode abc = new GraphNode("abc");
		GraphEdge edge = new GraphEdge("abc");
		// A null or unlabelled pattern matches, as does a pattern whose label is a prefix of this
		// one. An edge matches a plain node pattern, but a node does not match an edge pattern. A
		// String matches nothing.
		assertTrue(abc.matches(null));
		assertTrue(abc.matches(new GraphNode("ab")));
		assertTrue(abc.matches(new GraphNode()));
		assertFalse(abc.matches(new GraphNode("xab")));
		assertFalse(new GraphNode().matches(new GraphNode("a")));
		assertFalse(abc.matches("abc"));
		assertTrue(edge.matches(new GraphNode("a")));
		assertFalse(abc.matches(new GraphEdge("a")));
	}

	@Test
	public void configurationSavesAndLoadsTheLabel() {
		CfgManager cfg = new CfgManager();
		GraphNode n = new GraphNode("first");
		cfg.setObjectKey(n, "nodes/n");
		n.saveCfg();
		// The name is saved under the object's key followed by "/name".
		assertEquals("first", cfg.getValue("nodes/n/name"));
		cfg.put("nodes/n/name", "second");
		n.updateCfg();
		assertEquals("second", n.getLabel());

		GraphNode blank = new GraphNode("blank");
		cfg.setObjectKey(blank, "");
		cfg.put("/name", "other");
		// An empty key would name "/name", yet the label stays, so a blank key reads no value.
		blank.updateCfg();
		assertEquals("blank", blank.getLabel());
	}

	@Test
	public void nodeWithoutManagerSaysSoAndKeepsItsLabel() {
		GraphNode n = new GraphNode("lonely");
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With no manager registered, both calls complain on stderr, and the complaint must name
		// the node's label.
		System.setErr(new PrintStream(out, true));
		try {
			n.updateCfg();
			n.saveCfg();
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("lonely"));
		assertEquals("lonely", n.getLabel());
	}
}
