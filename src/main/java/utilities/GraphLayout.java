package utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import utilities.cfg.ConfiguredObject;

/**
 * GraphLayout manager that is meaningful when given the GraphNode specification
 * for elements and edges.
 */
public class GraphLayout implements LayoutManager2, ConfiguredObject
{

	// some data structures I am going to need to keep persistant:
	// the mapping of component to node.
	Hashtable components = new Hashtable();
	// a mapping of node to component, sorted by the nodes' natural order.
	TreeMap nodes = new TreeMap();
	// Locatinos on the screen of given labels.
	Hashtable locations = new Hashtable();

	/**
	 * Grows as nodes are placed and never shrinks, not even on removal.
	 */
	Dimension preferred = new Dimension(25, 25);
	// Origin- the minimum x and minimum y nodes are this far from the minimum x and minimum y
	// bounds of the displayed object.
	Point origin = new Point(0, 0);

	/**
	 * Set by placeNodes; afterwards size queries no longer trigger placement.
	 */
	boolean layedoutonce = false;

	// Grid spacing used when nodes are placed initially.
	protected int H_SPACE=50;
	protected int V_SPACE=50;
	// We also have a space such that we may try to place a component along a line, if it
	// conflicts- taking one component and moving it out H_SPACE2 and V_SPACE2 each step.
	protected int H_SPACE2=50;
	protected int V_SPACE2=50;

	protected int H_MARGIN=50;
	protected int V_MARGIN=50;

	int rows;
	int columns;

	int currow = 0;
	int curcol = 0;

	boolean willsave = true;
	boolean handlesrecursiveplacement = true;
	String savefile = null;

	/**
	 * Creates a new GraphLayout, given row and column specifications and a save file for saving locations.
	 * @param r the number of rows phantom JPanels should arrange their items in.
	 * @param c the number of columns phantom JPanels should arrange their items in.
	 * @param savename the name of a file that we should store previous location data in.
	 *                 If this is null, the apparatus will not save locations.
	 * @param txt Some description of what is currently selected or what is happening, for
	 *             developer playing with components.
	 */
	public GraphLayout(int r, int c, String savename, JTextArea txt)
	{
		rows=r;
		columns=c;
		text=txt;
		// txt must not be null.
		text.setEditable(false);
		savefile=savename;
		if (savefile==null) willsave=false;
		text.setBackground(Color.lightGray);
		// Runs after savefile and willsave are set; with no save file it returns at once and
		// locations stays empty.
		loadNodePlacements();
	}
	public GraphLayout(int r, int c)
	{
		this(r,c,null,new JTextArea());
	}
	public GraphLayout(String n, JTextArea txt)
	{
		this(0,0,n,txt);
	}
	public GraphLayout()
	{
		this(0,0,null,new JTextArea());
	}

	/**
	 * Sets whether this object will save node location data.
	 */
	public void setSave(boolean b)
	{
		willsave=b;
	}
	public void setRecursivePlacement(boolean b)
	{
		handlesrecursiveplacement=b;
	}
	public boolean willHandleRecursivePlacement()
	{
		return handlesrecursiveplacement;
	}

	/**
	 * Sets the save file for position data.
	 */
	public void setSaveFile(String s)
	{
		// Does not turn saving on; call setSave(true) as well if the layout was built without a
		// file.
		savefile=new String(s);
	}

	/**
	 * Set some initial parameters about how the graph should be placed.
	 * @param hspace minimum horizontal pixels between nodes
	 * @param vspace minimum  vertical pixels between nodes
	 * @param hspace2 horizontal step used when searching along a line for free space
	 * @param vspace2 vertical step used when searching along a line for free space
	 * @param hmargin # of pixels width should begin to the right from the left edge of the screen
	 * @param vmargin # of pixels height should begin below the top of the screen
	 */
	public void setSpacing(int hspace, int vspace, int hspace2, int vspace2, int hmargin, int vmargin)
	{
		// Negative values are clamped to zero.
		H_SPACE=Math.max(hspace,0);
		V_SPACE=Math.max(vspace,0);
		H_SPACE2=Math.max(hspace2,0);
		V_SPACE2=Math.max(vspace2,0);
		H_MARGIN=Math.max(hmargin,0);
		V_MARGIN=Math.max(vmargin,0);
	}

	/**
	 * adds layout component!
	 */
	public void addLayoutComponent(String name, Component component)
	{
		addLayoutComponent(component,name);
	}

	/**
	 * Removes a layoutComponent from the component-to-node mapping.
	 */
	public void removeLayoutComponent(Component component)
	{
		// Any increases to the preferred (not nessisarily proper) size of the layout will not be cleared.
		if (components.containsKey(component)) {
			// The component leaves the node map too, or the set of components without a node.
			Object n = components.remove(component);
			if (n==notanode) ((Set)nodes.get(notanode)).remove(component);
			else nodes.remove(n);
		}
	}

	/**
	 * Returns the preferred, or minimum size, for our window.
	 */
	public Dimension preferredLayoutSize(Container parent)
	{
		// The first size query runs a full placement so the preferred size reflects the nodes.
		if (!layedoutonce) {
			placeNodes();
		}
		return preferred;
	}
	/**
	 * Returns the preferred size, which is the minimum size for our graphing method.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	/**
	 * Lays out our Container.  Ah, finally the actual point of this exercise!
	 */
	public void layoutContainer(Container parent) {
		// Every layout reruns the full placement and rewrites the save file.
		placeNodes();
		addMenuIfNecessary(parent);
	}

	// A dummy object for when I want to get a node from a component to show
	// that the requested component has no refrence in our graph to any node.
	GraphNode notanode = new
		GraphNode("not a node - if this is visible, there is a bug in the Graph rendering system");
	/**
	 * Adds a node! so we \em can render the graph.  Really!
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// do what we need to do with comp in order to lay it out by hand.
		if (constraints!=null && constraints instanceof GraphNode) {
			// Both maps are updated together; nodes is a TreeMap without a comparator, so every
			// GraphNode key must be comparable with the others.
			components.put(comp, constraints);
			nodes.put(constraints, comp);
			comp.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {
					processMouseEvent(e);
				}
				public void mouseReleased(MouseEvent e) {
					processMouseEvent(e);
				}
			});
			comp.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent e) {
					processMouseEvent(e);
				}
				public void mouseMoved(MouseEvent e) {};
			});
		} else {
			System.err.println("here!");
			// components without a node are collected in a set under the dummy node.
			Object o = nodes.get(notanode);
			if (o==null || !(o instanceof Set)) {
				// Unlabeled components are kept in a set ordered by name.
				nodes.put(notanode,o=new TreeSet(new ComponentComparator()));
			}
			((Set)o).add(comp);
			components.put(comp, notanode);
		}
	}

	public Dimension maximumLayoutSize(Container target)
	{
		return preferredLayoutSize(target);
	}

	public float getLayoutAlignmentX(Container target)
	{
		return (float)0.5;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return (float)0.5;
	}

	/**
	 * Nothing is cleared here; the preferred size persists.
	 */
	public void invalidateLayout(Container target)
	{
	}

	/**
	 * Finds if c, the component to be placed, conflicts with anything at location, the location
	 * to place the component.
	 */
	public boolean findConflict(Component c, Rectangle location)
	{
		Enumeration e = components.keys();
		while (e.hasMoreElements()) {
			Component com = (Component) e.nextElement();
			// Only components that already count as placed act as obstacles, and c never conflicts
			// with itself.
			if (c!=com && (com.getBounds().intersects(location) && hasBeenPlaced(com))) {
				// if the component that we are creating conflicts with is a container itself and
				// has a GraphLayout as its layout manager, then it is the case that the container
				// must recursively be placed.
				// WHAT THIS MEANS!!! <IMPORTANT>
				// That we must relocate location and c by com's position!!!, before running the find
				// conflict!  So!
				// com.findConflict(c, place(com)<ot placed yet, but it means we need to place in relation>)
				// for recursive placement.
				LayoutManager layout;
				// Overlap with a nested container counts only when it runs its own GraphLayout
				// that accepts recursive placement and c is not itself a GraphLayout container;
				// then only a hit on something inside that container is a conflict.
				if (
					(com instanceof Container) &&
					(layout = ((Container)com).getLayout()) instanceof GraphLayout &&
					layout!=this &&
					((GraphLayout)layout).willHandleRecursivePlacement() &&
					(!(c instanceof Container) ||
						(c instanceof Container && !(((Container)c).getLayout() instanceof GraphLayout)) )
				) {
					// then, THEN ONLY, do we run the recurisve search, relative to com
					Rectangle newlocation = new Rectangle(
						location.x - com.getLocation().x,
						location.y - com.getLocation().y,
						location.width,
						location.height);
					if (((GraphLayout)layout).findConflict(c, newlocation)) {
						return true;
					}
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * get node at point!
	 * (used to find component that is being dragged!)
	 */
	public Vector findNodes(Point p)
	{
		Vector v = new Vector();
		Enumeration e = components.keys();
		while (e.hasMoreElements()) {
			Component c = (Component)e.nextElement();
			if (c.getBounds().contains(p) && c.isVisible()) {
				v.addElement(c);
			}
		}
		return v;
	}
	public Component findNode(Point p)
	{
		Vector v = findNodes(p);
		Enumeration e = v.elements();
		Component i = null;
		Component n = null;
		while (e.hasMoreElements()) {
			Component c = (Component)e.nextElement();
			GraphNode no = getNode(c);
			// Priority under the pointer: any edge first, then a non-moveable component, then a
			// moveable one.
			if (no instanceof GraphEdge) return c;
			if (isMoveable(c)) i = c; else n = c;
		}
		if (n!=null) return n;
		return i;
	}
	protected boolean isMoveable(Component c)
	{
		// Only a NodePanel can be moveable.
		if (c instanceof NodePanel)
			return ((NodePanel)c).isMoveable();
		else
			return false;
	}

	Point snap = new Point(0,0);
	Point dragoffset = new Point(0,0);

	// Private varibles for processing mouse events.
	Component selected=null;
	JTextArea text = new JTextArea("Nothing Selected");
	public JTextArea getText()
	{
		return text;
	}
	// when true, every node is placed with the thorough search
	boolean thorough_placement=false;
	GraphNode ncached=null;
	Component sourcecached=null;
	/**
	 * Handles a mouse event on a component contained by this layout.
	 * method used for processing mouse events on our components, since we can't get events
	 * in our Container by any other way...
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		// the point where the mouse event was dispatched in the component it was dispached
		Point p = e.getPoint();
		GraphNode n = null;
		Component source=(Component)e.getSource();
		// Add the offsets for the components within the components; the container's own events
		// are already in its coordinates.
		if (source!=listened_container)
			p = new Point(p.x+source.getLocation().x,p.y+source.getLocation().y);
		// the node found on the last press is reused for the events that follow it
		if (source==sourcecached) {
			n=ncached;
		} else if (e.getID()!=java.awt.event.MouseEvent.MOUSE_PRESSED) {
			n = ncached;
			source=sourcecached;
		} else {
			// look up the component under the pointer
			Component temp = findNode(p);
			if (temp!=null)
				source = temp;
			if (source!=null)
				n=getNode(source);
			ncached=n;
			sourcecached=source;
		}
		if (source!=null && source instanceof JComponent) {
			JPopupMenu menu = (JPopupMenu)((JComponent)source).getClientProperty("GraphMenu");
			if (e.isPopupTrigger()) {
				if (menu!=null && !menu.isVisible()) {
					// The menu is shown at the event's own point in the component that received
					// it.
					menu.show((Component)(e.getSource()),e.getPoint().x,e.getPoint().y);
					return;
				}
			} else if (e.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED && menu!=null && menu.isVisible()) {
				// kill the view of the menu
				menu.setVisible(false);
			}
		}
		if (e.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED) {
			if (selected!=null && selected instanceof NodePanel)
				((NodePanel)selected).setSelected(false);
			if (n!=null) {
				if (n instanceof GraphNode) {
					if (source instanceof NodePanel) {
						((NodePanel)source).setSelected(true);
					}
					// Text and repaint happen only when a different node is selected.
					if (getNode(selected)!=n) {
						System.err.println(n.toString());
						text.setText(n.toString());
						selected=source;
						// repaint the display
						if (menu_action_container!=null)
							menu_action_container.repaint();
						else if (source != null)
							source.repaint();
						source.getParent().repaint();
					}
				}
				// if they are dragging a graph node, remember the point where the mouse was initially
				// snap component to location of snaps
				snap = new Point(source.getLocation());
				// the drag offset is kept relative to the selected component
				if (e.getSource()==source) {
					dragoffset = new Point(e.getX(), e.getY());
				} else {
					dragoffset = new Point(e.getX()+((Component)(e.getSource())).getLocation().x-source.getLocation().x,
						e.getY()+((Component)(e.getSource())).getLocation().y-source.getLocation().y);
				}
			} else {
				text.setText("Nothing selected.");
			}
		}
		// Non-moveable nodes snap back to their place at press time; moveable ones have all
		// locations written to the save file.
		if (e.getID()==java.awt.event.MouseEvent.MOUSE_RELEASED && selected!=null && source==selected) {
			if (!isMoveable(selected)) {
				// snap back to where the node was
				selected.setLocation(snap);
				// this is awkward-but it does update the display!
				if (menu_action_container!=null)
					menu_action_container.repaint();
				else if (source != null)
					source.repaint();
				source.getParent().repaint();
			} else {
				// save the location when a release occurs
				saveNodePlacements();
			}
		}
		// drag
		if (e.getID()==java.awt.event.MouseEvent.MOUSE_DRAGGED) {
			if (selected!=null && source==selected) {
				Point z;
				if (selected==e.getSource())
					z = new Point(e.getX()+selected.getLocation().x,e.getY()+selected.getLocation().y);
				else
					z = new Point(e.getX()+((Component)(e.getSource())).getLocation().x,e.getY()+((Component)(e.getSource())).getLocation().y);
				// Pointer positions with a negative coordinate are ignored.
				if (z.x>=0 && z.y >= 0) {
					selected.setLocation(new Point(z.x-dragoffset.x, z.y-dragoffset.y));
				}
			}
			// this is awkward-but it does update the display!
			if (menu_action_container!=null)
				menu_action_container.repaint();
			else if (source != null)
				source.repaint();
			source.getParent().repaint();
		}
		// remember the component's position
		if (source!=null) {
			// Every handled event records the source's location in memory, not on disk.
			storeNodePlacement(source);
		}
	}

	// the component to which we are adding menu items to.
	JComponent menu_action_container = null;
	// The menu itself-just so that we can add to it as desired
	JPopupMenu the_menu = null;
	// A list of menu items to be added...
	Vector unaddedMenuItems = new Vector();
	// The container whose own mouse events are already handled.
	Container listened_container = null;
	/**
	 * Adds a menu item to the menu...
	 */
	public void addMenuItem(JMenuItem item)
	{
		// Items added before a menu exists are queued and added when the menu is built.
		if (the_menu==null) {
			unaddedMenuItems.addElement(item);
		} else {
			the_menu.add(item);
		}
	}
	/**
	 * adds a menu, given that there is any component to be added a menu to, and that
	 * any previous menu has already been cleared (if necessary).
	 */
	protected void addMenuIfNecessary(Container c)
	{
		/// set up mouse listeners, once for each container...
		if (c!=listened_container) c.addMouseListener(new java.awt.event.MouseListener() {
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
			}
			public void mouseEntered(java.awt.event.MouseEvent e)
			{
			}
			public void mouseExited(java.awt.event.MouseEvent e)
			{
			}
			public void mousePressed(java.awt.event.MouseEvent e)
			{
				processMouseEvent(e);
			}
			public void mouseReleased(java.awt.event.MouseEvent e)
			{
				processMouseEvent(e);
			}
		});
		listened_container=c;
		if (c instanceof JComponent) {
			JComponent jc = (JComponent)c;
			menu_action_container=jc;
			// The client property keeps the Refresh and Reset items from being added again on
			// every layout.
			Boolean B = (Boolean)(jc.getClientProperty("GraphLayoutMenuInPlace"));
			if (B==null || !B.booleanValue()) {
				JPopupMenu menu = (JPopupMenu)jc.getClientProperty("GraphMenu");
				if (menu==null) {
					jc.putClientProperty("GraphMenu", menu = new JPopupMenu());
				}
				the_menu=menu;
				JMenuItem m;
				m = new JMenuItem("Refresh");
				m.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						menu_action_container.repaint();
					}
				});
				menu.add(m);
				m = new JMenuItem("Reset node placements");
				m.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						resetNodePlacing();
						// redraw!
						menu_action_container.repaint();
					}
				});
				menu.add(m);
				Enumeration e = unaddedMenuItems.elements();
				while (e.hasMoreElements()) {
					menu.add((JMenuItem)e.nextElement());
				}
				unaddedMenuItems=new Vector();
				menu.setInvoker(c);
				jc.putClientProperty("GraphLayoutMenuInPlace", new Boolean(true));
			}
		}
	}

	public Component getSelected() { return selected;}
	public void setSelected(Component c) { selected=c;}
	/**
	 * Gets the node held by the given component.
	 */
	public GraphNode getNode(Component c)
	{
		if (c==null) return null;
		Object node = components.get(c);
		// Components added without a node report null rather than the dummy node.
		if (node==notanode) return null;
		return (GraphNode)node;
	}
	/**
	 * Gets the component held by the GraphNode Object.
	 */
	public Component getComponent(GraphNode n) {
		return (Component)nodes.get(n);
	}
	/**
	 * Gets the name to store a component's location under.
	 * Returns getNode(c).getLabel(); for a GraphEdge without a label it is
	 * "Edge: " + from label + " to " + to label. Components without a node
	 * are stored under their hash code.
	 */
	protected String getSaveName(Component c)
	{
		String s = null;
		GraphNode n;
		if ((n=getNode(c))!=null) {
			if (n instanceof GraphNode) {
				s = n.getLabel();
				// An unlabeled edge is named from its ends, e.g. "Edge: A to B".
				if ((s==null || s.isEmpty()) && (n instanceof GraphEdge)) {
					s = "Edge: "+((GraphEdge)n).getFrom().getLabel()+" to "+((GraphEdge)n).getTo().getLabel();
				}
			} else {
				s = n.getLabel();
			}
		} else {
			s = String.valueOf(c.hashCode());
		}
		return s;
	}
	/**
	 * Stores the location of the specified node's component.
	 */
	protected void storeNodePlacement(Component c)
	{
		String s = getSaveName(c);
		// Null or empty names are never stored, so such components are never placed through a
		// stored location.
		if (s!=null && !s.isEmpty())
			locations.put(s, c.getLocation());
	}
	protected void restoreNodePlacement(Component c)
	{
		String s = getSaveName(c);
		Point loading = null;
		if (s!=null && locations.containsKey(s))
			loading = (Point)locations.get(s);
		// work on a copy of the stored point
		if (loading!=null)
			loading = new Point(loading.x, loading.y);
		if (loading==null) {
			placeNewNode(c);
		} else {
			placeNewNode(c, loading);
		}
	}
	/**
	 * obtains the location for the line, directed at n,
	 * from the GraphNode given at src
	 */
	public Point getLocationForLine(GraphNode n, GraphNode src)
	{
		Point p;
		NodePanel panel=null;
		JPanel jpanel;
		// Any component registered for a node reached here must be a JPanel.
		if ((jpanel=(JPanel)(getComponent(n)))!=null && jpanel instanceof NodePanel)
			panel=(NodePanel)jpanel;
		if (panel != null) {
			p = panel.getLocationForLine(src);
		} else if (jpanel!=null) {
			// location + (width/2, height/2), etc.
			p = new Point(jpanel.getLocation().x+jpanel.getWidth()/2, jpanel.getLocation().y+jpanel.getHeight()/2);
		} else {
			// we will have to place the component.
			p = new Point(0,0);
		}
		return p;
	}
	/**
	 * Places a new node: edges go midway between their end nodes, other
	 * nodes go onto the next grid position.
	 */
	protected void placeNewNode(Component c)
	{
		Point initial;
		GraphNode n=getNode(c);
		if (n!=null && (n instanceof GraphEdge)) {
			GraphNode f = ((GraphEdge)n).getFrom(), t = ((GraphEdge)n).getTo();
			// find the average x and the average y.
			initial = new Point(
				Math.abs((getLocationForLine(f,t).x+getLocationForLine(t,f).x)/2),
				Math.abs((getLocationForLine(f,t).y+getLocationForLine(t,f).y)/2));
		} else if (n==null || isMoveable(c)) {
			// Example: column 2, row 1 with spacing 50 and margin 50 gives (150,100).
			initial = new Point (
				curcol*H_SPACE+H_MARGIN,
				currow*V_SPACE+V_MARGIN);
			// With columns 0 or less the grid never wraps, so all nodes go in one row.
			if (columns>0 && curcol >= columns-1) {
				currow++;
				curcol=0;
			} else {
				curcol++;
			}
		} else
			initial = new Point(0, 0);
		placeNewNode(c, initial);
	}

	/**
	 * Places componenet c, preferably at location p1, but if it can't go there,
	 * quickly along the line described by p1 and p2.
	 * Spacing controls the number of checks performed along the line are equal
	 * to Math.sqrt((p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y))/spacing
	 * (That is, as spacing->0, the number of checks performed->SOMEBIGNUMBER
	 *         as spacing->\inf, the number of checks performed->0)
	 */
	protected Point findClearSpaceAlongLine(Component c, Point p1, Point p2, int spacing)
	{
		Dimension d=c.getPreferredSize();
		// keep both end points inside the margins
		if (p1.x < H_MARGIN) p1.x=H_MARGIN;
		if (p1.y < V_MARGIN) p1.y=V_MARGIN;
		if (p2.x < H_MARGIN) p2.x=H_MARGIN;
		if (p2.y < V_MARGIN) p2.y=V_MARGIN;
		int temp = (p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y);
		// Example: from (50,50) to (250,50) with spacing 50 gives 4 checks at x 50, 100, 150 and
		// 200; the end point itself is never tried.
		int checks=(int)(Math.sqrt(temp)/spacing);
		// A zero-length line still gets one check at p1.
		if (checks<1) checks=1;
		// Integer division truncates the step, so the last check may fall short of p2.
		int ychange = -(p1.y-p2.y)/checks;
		int xchange = -(p1.x-p2.x)/checks;
		// attempt checks at spacing along the line.
		Point p = new Point(p1.x,p1.y);
		for (int count=0; count<checks; count++) {
			if (findConflict(c, new Rectangle(p.x, p.y, d.width, d.height))) {
			} else {
				return p;
			}
			p = new Point(p.x+xchange,p.y+ychange);
		}
		return null;

	}

	/**
	 * Searches for a clear space along the sides of a square around initial,
	 * out steps away from it.
	 */
	protected Point findClearSpaceThorough(Component c, Point initial, int out)
	{
		// Example: initial (200,200), out 2, steps 50 give a square from (100,100) to (300,300),
		// walked clockwise from the top left.
		Rectangle search = new Rectangle(
			// The square's size is 2*out*H_SPACE2 & 2*out*V_SPACE2
			initial.x-out*H_SPACE2, // beginning x
			initial.y-out*V_SPACE2, // beginning y
			2*out*H_SPACE2,
			2*out*V_SPACE2);
		// search along the top side
		Point p = findClearSpaceAlongLine(c,
			new Point(search.x,search.y),
			new Point(search.x+search.width,search.y),
			H_SPACE2);
		if (p!=null) return p;
		// search along the right side
		p = findClearSpaceAlongLine(
			c,
			new Point(search.x+search.width,search.y),
			new Point(search.x+search.width,search.y+search.height),
			V_SPACE2);
		if (p!=null) return p;
		// search along the bottom side
		p = findClearSpaceAlongLine(
			c,
			new Point(search.x+search.width,search.y+search.height),
			new Point(search.x,search.y+search.height),
			H_SPACE2);
		if (p!=null) return p;
		// search along the left side
		p = findClearSpaceAlongLine(
			c,
			new Point(search.x,search.y+search.height),
			new Point(search.x,search.y),
			V_SPACE2);
		if (p!=null) return p;
		return null;
	}
	/**
	 * This method will get the closest clear space for something else other than a
	 * graph edge.<br>
	 * expects:<br>
	 * c to have preferred size.
	 */
	protected Point findClearSpaceQuick(Component c, Point initial, int out)
	{
		GraphNode n = getNode(c);
		Point p;
		// try to the right
		p =  new Point(initial.x+out*H_SPACE, initial.y);
		Dimension d=c.getPreferredSize();
		// Candidates with a negative coordinate are rejected.
		if (p.x>=0 && p.y >= 0 && !findConflict(c, new Rectangle(p.x,p.y,d.width,d.height))) return p;
		// generally, we should place graph nodes in a straight line, since
		// to do otherwise takes too long for them to spread out.
		if (n!=null && (n instanceof GraphEdge)) {
			// try below
			p =  new Point(initial.x, initial.y+out*V_SPACE);
			if (p.x>=0 && p.y>=0 && !findConflict(c, new Rectangle(p.x,p.y,d.width,d.height))) return p;
		}
		// try to the left
		p = new Point(initial.x-out*H_SPACE, initial.y);
		if (p.x>=0 && p.y >= 0 && !findConflict(c, new Rectangle(p.x,p.y,d.width,d.height))) return p;
		// try above, for GraphEdges only
		if (n!=null && (n instanceof GraphEdge)) {
			p = new Point(initial.x, initial.y-out*V_SPACE);
			if (p.x>=0 && p.y >= 0 && !findConflict(c, new Rectangle(p.x,p.y,d.width,d.height))) return p;
		}
		return null;
	}
	protected Point findClearSpace(Component c, Point initial)
	{
		// Only this first try is clamped at zero; the later searches start from the unclamped
		// initial point.
		Point p = new Point(Math.max(initial.x,0), Math.max(initial.y,0));
		// offset:
		int out=1;
		GraphNode n = getNode(c);
		Dimension d = c.getPreferredSize();
		// First of all, determine if we actually have to even do a check.
		// out: such that out*SPACING is the distance from initial we are to attempt.
		if (!findConflict(c, new Rectangle(p.x, p.y, d.width, d.height))) {
			return p;
		}
		// Gives up with null after 999 rings.
		for (out=1; out<1000; out++) {
			// search along horizontal lines only for GraphNodes that are not
			// graph edges.
			if (!thorough_placement && (n==null || !(n instanceof GraphEdge))) {
				p = findClearSpaceQuick(c, initial, out);
			} else {
				p = findClearSpaceThorough(c, initial, out);
			}
			if (p!=null) return p;
		}
		return null;
	}


	/**
	 * whether or not a component has been initially placed.
	 * well-defined.
	 */
	protected boolean hasBeenPlaced(Component c) {
		// A component is placed once a location is stored under its save name or it is a
		// non-moveable node; after loading, stored names count as placed before this pass has
		// repositioned them.
		if (getSaveName(c)!=null && locations.containsKey(getSaveName(c))) {
			return true;
		}
		if (getNode(c)!=null && !isMoveable(c)) {
			return true;
		}
		return false;
	}

	/**
	 * Create a new node at point p, make sure it doesn't conflict with existing nodes.
	 */
	protected void placeNewNode(Component c, Point initial)
	{
		Point p = new Point(initial.x,initial.y);
		Dimension d = c.getPreferredSize();
		// cases!  If this agrees with isMoveable(c), we have found a node that is not subject to
		// gravity and must not be changed!
		if (isMoveable(c)) {
			p=findClearSpace(c, p);
			c.setLocation(p);
		}
		storeNodePlacement(c);
		// Preferred size only grows. Example: x 150, width 40, margin 50, origin 0 gives a width
		// of 240.
		if (p.x+d.width+H_MARGIN-origin.x>preferred.width) {
			// we need to move
			preferred=new Dimension(p.x+d.width+H_MARGIN-origin.x, preferred.height);
		}
		if (p.y+d.height+V_MARGIN-origin.y>preferred.height) {
			// we need to move
			preferred=new Dimension(preferred.width, p.y+d.height+V_MARGIN-origin.y);
		}
	}
	/**
	 * Resets the placing of the nodes- what this will do is kill all location information
	 * and place all of the nodes back to where they were.
	 * Equivalent to:
	 *  locations=new Hashtable();
	 *  placeNodes();
	 */
	public void resetNodePlacing()
	{
    // reset the grid position as well.
    currow = 0;
    curcol = 0;
		// Only the in-memory locations are cleared; placeNodes then overwrites the save file.
		locations = new Hashtable();
		placeNodes();
	}
	protected void saveNodePlacements()
	{
		if (!willsave) return;
		java.io.FileOutputStream file;
		java.io.ObjectOutput out;
		try {
			file=new java.io.FileOutputStream(savefile);
			out=new java.io.ObjectOutputStream(file);
			// The whole table of save names to Points is serialized, replacing the file's
			// contents.
			out.writeObject(locations);
			out.close();
		} catch (java.io.IOException e) {
			System.err.println("Cannot open "+savefile+" for output");
		}
	}
	protected void loadNodePlacements()
	{
		if (!willsave) return;
		java.io.FileInputStream file=null;
		java.io.ObjectInputStream in;
		try {
			file=new java.io.FileInputStream(savefile);
			in=new java.io.ObjectInputStream(file);
			// The file must hold a Hashtable of save names to Points; on ClassNotFoundException
			// locations keeps its previous value.
			locations=(Hashtable)in.readObject();
			in.close();
		} catch (java.io.IOException e) {
			System.err.println("Cannot open "+savefile+" for input");
			// A missing or unreadable file starts with no stored locations.
			locations=new Hashtable();
		} catch (java.lang.ClassNotFoundException e2) {
			System.err.println("Somethings really screwed up...");
		} finally {
			// the file is closed on every path; closing it again does no harm
			if (file!=null) try { file.close(); } catch (java.io.IOException e3) {}
		}
	}


	/**
	 * Renders nodes one at a time.
	 */
	public void placeNodes()
	{
		// The grid restarts on every layout, so unstored nodes get the same slots each time.
		curcol=0;
		currow=0;
		Iterator i = nodes.keySet().iterator();
		layedoutonce=true;
		// Let's make everything as large as it needs to be!
		while (i.hasNext()) {
			GraphNode n = (GraphNode)i.next();
			// The dummy node holds a Set of components, not a Component, so it is skipped here too.
			if (n==notanode) continue;
			Component c = getComponent(n);
			// Sizes are set first so the conflict checks see each component's preferred size.
			c.setSize(c.getPreferredSize());
		}
		// render in two passes
		i = nodes.keySet().iterator();
		while (i.hasNext()) {
			GraphNode n = (GraphNode)i.next();
			// The dummy node maps to a Set rather than a Component, so it must be skipped here.
			if (n!=null && n!=notanode && !(n instanceof GraphEdge))
				restoreNodePlacement(getComponent(n));
		}
		i = nodes.keySet().iterator();
		while (i.hasNext()) {
			GraphNode n = (GraphNode)i.next();
			if (n!=null && (n instanceof GraphEdge))
				restoreNodePlacement(getComponent(n));
		}
		// save node placements after we are done placing nodes.
		saveNodePlacements();
	}


	public synchronized void updateCfg()
	{
	}
	public synchronized void saveCfg()
	{
	}

	/**
	 * ComponentComparator orders components in a TreeSet, based upon their name field.
	 */
	protected class ComponentComparator implements java.util.Comparator
	{
		public boolean equals(Object obj)
		{
			return (obj instanceof ComponentComparator);
		}
		public int compare(Object obj1, Object obj2)
		{
			// Equal objects return 0 before any name lookup; anything but a Component throws.
			if (obj1.equals(obj2)) return 0;
			if (obj1 instanceof Component && obj2 instanceof Component) {
				// Distinct components with the same name compare equal, so a TreeSet keeps only
				// the first; a component without a name counts as named "null".
				return String.valueOf(((Component)obj1).getName()).compareTo(String.valueOf(((Component)obj2).getName()));
			} else {
				throw new ClassCastException();
			}
		}
	}
}
