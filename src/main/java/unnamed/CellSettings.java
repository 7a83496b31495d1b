/*
 * Mutable cell settings: label and tooltip start empty, color starts null, plus row, column and
 * index.
 */
package unnamed;

import java.awt.Color;

class CellSettings {
    public String label = "";
    public Color color = null;
    public String tooltip = "";
    public int row;
    public int column;
    public int index;
}
