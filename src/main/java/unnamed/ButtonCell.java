package unnamed;

import javax.swing.JButton;

/** A row of a {@link GridWindow}: the texts of its five columns and the button placed in its last column. */
class ButtonCell {

    final GridWindow grid;
    final String[] texts = new String[5];
    JButton button;

    ButtonCell(GridWindow grid) {
        this.grid = grid;
    }
}
