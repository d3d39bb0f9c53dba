/*
 * Shows the library end to end. A KQML ask-one message is built and wrapped in a length-prefixed
 * frame. The frame is read back from a character stream as if it came off a connection, then
 * unwrapped and parsed again, and each step is logged. Then three nodes joined by two directed
 * edges are placed in a window by a GraphLayout, which is given a save file in the temporary
 * directory and a text area for the selected item.
 */
import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import utilities.GraphEdge;
import utilities.GraphLayout;
import utilities.GraphNode;
import utilities.KQMLMessage;
import utilities.LengthPrefixMessage;
import utilities.Log;

/**
 * A short example of the library: a KQML message framed, read back and logged,
 * then a window with a small graph laid out by a GraphLayout.
 * Run after the build: java -cp target/classes example/Example.java
 */
public class Example {

	public static void main(String[] args) {
		Log log = new Log(System.out);
		log.setName("example");

		KQMLMessage ask = new KQMLMessage("ask-one", "on a b", "server", 5000);
		log.log("KQML: " + ask.getData());
		LengthPrefixMessage framed = new LengthPrefixMessage(ask.getData(), "server");
		log.log("Framed: " + framed.getData());
		// receive reads exactly one framed message from the reader, so the string it returns still
		// carries the length prefix; the LengthPrefixMessage built on the next line strips the
		// prefix to recover the KQML text.
		String received = LengthPrefixMessage.receive(new BufferedReader(new StringReader(framed.getData())));
		KQMLMessage parsed = new KQMLMessage((String)new LengthPrefixMessage(received).getContent());
		log.log("Received " + parsed.getPerformative() + " for " + parsed.getDestAddr() + ": "
			+ parsed.getContent() + " (word " + parsed.contentWord() + ", data " + parsed.contentData() + ")");

		GraphNode a = new GraphNode("a"), b = new GraphNode("b"), c = new GraphNode("c");
		GraphEdge ab = new GraphEdge("a to b"), bc = new GraphEdge("b to c");
		a.addEdge(ab, b);
		b.addEdge(bc, c);
		String save = new File(System.getProperty("java.io.tmpdir"), "graph-example.layout").getPath();
		JTextArea text = new JTextArea("Nothing selected.");
		GraphLayout layout = new GraphLayout(2, 2, save, text);
		layout.setSpacing(150, 100, 50, 50, 50, 50);
		JPanel graph = new JPanel(layout);
		// Edges go in as components too, since GraphEdge extends GraphNode. Each is added with
		// itself as the constraint, and that is how the layout later finds the panel for a node.
		GraphNode[] shown = { a, b, c, ab, bc };
		for (int i = 0; i < shown.length; i++)
			graph.add(shown[i].getDefaultPanel(), shown[i]);

		JFrame frame = new JFrame("Graph example: press, drag, right-click");
		frame.getContentPane().add(new JScrollPane(graph), BorderLayout.CENTER);
		frame.getContentPane().add(text, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		log.log("Layout positions are saved in " + save);
	}
}
