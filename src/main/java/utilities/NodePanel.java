/*
 * A panel that shows a GraphNode's label. It sets its border colour and the node's selected flag
 * together, and it reports its centre as the point where edge lines attach.
 */
package utilities;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel that shows a GraphNode in a GraphLayout: its label,
 * in a border that turns red while the node is selected.
 *
 * @see GraphNode#getDefaultPanel()
 */
public class NodePanel extends JPanel {

	protected GraphNode node;

	public NodePanel(GraphNode n, String label) {
		node = n;
		add(new JLabel(label));
		setSelected(false);
	}

	/**
	 * Whether the GraphLayout may place and drag this panel.
	 */
	public boolean isMoveable() {
		return true;
	}

	/**
	 * Shows whether the node is selected, and keeps it in the node.
	 */
	public void setSelected(boolean b) {
		// The flag is written into the node as well, so code that holds only the node can tell
		// whether it is selected.
		node.selected = b;
		setBorder(BorderFactory.createLineBorder(b ? Color.red : Color.black, 2));
	}

	/**
	 * Where a line from src meets this panel, in its parent's coordinates:
	 * the panel's centre.
	 */
	public Point getLocationForLine(GraphNode src) {
		// Uses the panel's bounds in its parent: a 100 by 40 panel at (50, 50) gives (100, 70),
		// whatever src is.
		return new Point(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}
}
