/*
 * Pairs a text label with an AWT color, exposing the pair's key and value as label and color.
 */
package unnamed;

import java.awt.Color;

import javafx.util.Pair;

public class LabeledColor extends Pair<String, Color> {
	public LabeledColor(String label, Color color) {
		super(label, color);
	}

	public String getLabel() {
		return getKey();
	}

	public Color getColor() {
		return getValue();
	}
}
