/*
 * Checks GraphLayout through a real JPanel. Nodes land on a grid inside the margins, and edge
 * panels sit between their ends. Crowded nodes are pushed apart, and components without a node are
 * tolerated. Presses select, drags move, the popup menu resets placing, and positions come back
 * from the save file. Most tests build their container with show, which sizes it and lays it out
 * once before any assertion.
 */
package utilities;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphLayoutTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	GraphNode a = new GraphNode("a"), b = new GraphNode("b"), c = new GraphNode("c");
	/**
	 * JUnit makes a new instance for each test, so these fields are fresh and show can join a and
	 * b each time without doubling the edge.
	 */
	GraphEdge ab = new GraphEdge();

	/**
	 * Builds a container showing a, b, c and the edge from a to b, as a caller would.
	 */
	JPanel show(GraphLayout layout) {
		a.addEdge(ab, b);
		layout.setSpacing(200, 100, 50, 50, 50, 50);
		JPanel panel = new JPanel(layout);
		panel.add(a.getDefaultPanel(), a);
		panel.add(b.getDefaultPanel(), b);
		panel.add(c.getDefaultPanel(), c);
		panel.add(ab.getDefaultPanel(), ab);
		// Without a size the panel would be 0 by 0 when doLayout runs; its preferred size is also
		// the area assertApartAndCovered checks against.
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		return panel;
	}

	static Point centre(Component c) {
		return new Point(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2);
	}

	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void nodesGoOnTheGridAndEdgesMidway() {
		GraphLayout layout = new GraphLayout(2, 2);
		JPanel panel = show(layout);
		Component pa = layout.getComponent(a), pb = layout.getComponent(b), pc = layout.getComponent(c);
		Component pe = layout.getComponent(ab);
		// With spacing 200 across, 100 down and margins of 50, a sits at (50, 50), b one step
		// right at (250, 50) and c one step down at (50, 150).
		assertEquals(new Point(50, 50), pa.getLocation());
		assertEquals(new Point(250, 50), pb.getLocation());
		assertEquals(new Point(50, 150), pc.getLocation());
		// The edge panel's top-left corner, not its centre, is expected at the midpoint of the two
		// node centres.
		Point mid = new Point((centre(pa).x + centre(pb).x) / 2, (centre(pa).y + centre(pb).y) / 2);
		assertEquals(mid, pe.getLocation());

		assertApartAndCovered(panel);
	}

	/**
	 * Every component must end inside the preferred size, and no two, edges included, may overlap.
	 */
	static void assertApartAndCovered(JPanel panel) {
		Dimension size = panel.getPreferredSize();
		Component[] all = panel.getComponents();
		for (int i = 0; i < all.length; i++) {
			Rectangle r = all[i].getBounds();
			assertTrue(r.x + r.width <= size.width && r.y + r.height <= size.height);
			for (int j = i + 1; j < all.length; j++)
				assertFalse(r.intersects(all[j].getBounds()));
		}
	}

	@Test
	public void crowdedNodesAreMovedApart() {
		GraphLayout layout = new GraphLayout(0, 0);
		JPanel panel = show(layout);
		// Shrinking the spacing to 10 after the first layout would crowd panels wider than 10
		// pixels; after resetNodePlacing, a must sit at the new margin and nothing may overlap.
		layout.setSpacing(10, 10, 10, 10, 10, 10);
		layout.resetNodePlacing();
		assertEquals(new Point(10, 10), layout.getComponent(a).getLocation());
		assertApartAndCovered(panel);
	}

	@Test
	public void componentsWithoutANodeDoNotBreakTheLayout() {
		GraphLayout layout = new GraphLayout(0, 0);
		JPanel panel = new JPanel(layout);
		panel.add(a.getDefaultPanel(), a);
		JLabel title = new JLabel("title");
		title.setName("title");
		// These components carry string constraints rather than nodes; the layout must still place
		// a and give null for a component with no node.
		panel.add("title", title);
		panel.add("caption", new JLabel("caption"));
		// Asking for the preferred size before doLayout follows the order a frame's pack would
		// use, so both paths see the nodeless labels.
		panel.getPreferredSize();
		panel.doLayout();
		assertEquals(new Point(50, 50), layout.getComponent(a).getLocation());
		assertNull(layout.getNode(title));
	}

	@Test
	public void pressSelectsDragMovesAndResetReturnsToTheGrid() {
		JTextArea text = new JTextArea();
		// No save path is given here, and the text area receives the label of the selected node.
		GraphLayout layout = new GraphLayout(0, 0, null, text);
		JMenuItem mine = new JMenuItem("Mine");
		layout.addMenuItem(mine);
		JPanel panel = show(layout);
		// laying out again leaves one listener on the container
		panel.doLayout();
		assertEquals(1, panel.getMouseListeners().length);
		NodePanel pa = (NodePanel)layout.getComponent(a);
		Point start = pa.getLocation();

		// Mouse coordinates are relative to the component the event is sent to, so (5, 5) falls
		// inside a's panel.
		mouse(pa, MouseEvent.MOUSE_PRESSED, 5, 5);
		assertTrue(a.selected);
		assertEquals("a", text.getText());
		mouse(pa, MouseEvent.MOUSE_DRAGGED, 25, 15);
		mouse(pa, MouseEvent.MOUSE_RELEASED, 25, 15);
		// Dragging from (5, 5) to (25, 15) must move the panel by the same (20, 10).
		assertEquals(new Point(start.x + 20, start.y + 10), pa.getLocation());

		mouse(layout.getComponent(b), MouseEvent.MOUSE_PRESSED, 5, 5);
		assertFalse(a.selected);
		assertTrue(b.selected);
		assertEquals("b", text.getText());

		// The layout keeps its popup menu as a client property of the container, with Refresh and
		// Reset first and added items after them.
		JPopupMenu menu = (JPopupMenu)panel.getClientProperty("GraphMenu");
		assertEquals("Refresh", ((JMenuItem)menu.getComponent(0)).getText());
		JMenuItem reset = (JMenuItem)menu.getComponent(1);
		assertEquals("Reset node placements", reset.getText());
		assertSame(mine, menu.getComponent(2));
		reset.doClick();
		// Reset takes a back to its grid place, undoing the drag.
		assertEquals(start, pa.getLocation());

		// a press on empty space below b, in a container scrolled down, selects nothing
		Component pb = layout.getComponent(b);
		// The container now sits at y -100. The press at pb.getY() + 105 is in the container's own
		// coordinates and lies below b. If the layout shifted it by the container's location, it
		// would land at pb.getY() + 5, inside b, and b would be selected.
		panel.setBounds(0, -100, 600, 400);
		mouse(panel, MouseEvent.MOUSE_PRESSED, pb.getX() + 5, pb.getY() + 105);
		assertFalse(b.selected);
		assertEquals("Nothing selected.", text.getText());
	}

	@Test
	public void positionsAreRestoredFromTheSaveFile() {
		String file = new File(folder.getRoot(), "places").getPath();
		GraphLayout layout = new GraphLayout(file, new JTextArea());
		show(layout);
		Component pb = layout.getComponent(b);
		mouse(pb, MouseEvent.MOUSE_PRESSED, 5, 5);
		// Moving 300 right and 200 down makes the new place clearly differ from the grid place.
		mouse(pb, MouseEvent.MOUSE_DRAGGED, 305, 205);
		mouse(pb, MouseEvent.MOUSE_RELEASED, 305, 205);
		Point moved = pb.getLocation();

		// A new layout on the same file puts b where the drag left it, so the position reached the
		// file without any explicit save call.
		GraphLayout again = new GraphLayout(file, new JTextArea());
		JPanel panel = new JPanel(again);
		panel.add(b.getDefaultPanel(), b);
		panel.doLayout();
		assertEquals(moved, again.getComponent(b).getLocation());
	}
}
