/*
 * Pairs a JointObject with the Folder treated as its style, taking the folder from the node when
 * only the node is given. The node must be non-null, while the style may be null. getColor reads
 * from the node itself, not from the stored folder.
 */
package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

public class NodeStylePair extends Pair<JointObject, Folder> {

	/**
	 * styleOf runs before the null check in the other constructor, which is why it returns null
	 * for a null node instead of failing.
	 */
	public NodeStylePair(JointObject node){
		this(node, styleOf(node));
	}

	public NodeStylePair(JointObject node, Folder style) {
		super(node, style);

		// A null node throws NullPointerException with nullMessage, after super has already run.
		Objects.requireNonNull(node, nullMessage);
	}

	static Folder styleOf(JointObject node) {
		if (node != null) {
			return node.getFolder();
		}
		return null;
	}

	public JointObject getNode() {
		return getKey();
	}

	public Folder getStyle() {
		return getValue();
	}

	/**
	 * The color comes from the node, so it may not reflect the stored style folder.
	 */
	public Color getColor() {
		return getNode().getStyleColor();
	}

	// Unpacks an encoded message string.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 29;
					break;
			}
			// The mask is chosen by position modulo 7 and combined with 111.
			chars[i] = (char) (chars[i] ^ (111 ^ mask));
		} while (++i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Assigned during class initialization, so it is set before any constructor's null check runs
	 * despite being declared last.
	 */
	private static final String nullMessage = decode("");
}
