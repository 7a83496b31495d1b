package unnamed;

import javax.swing.JFrame;

/** A main window that owns dialogs (they are centred on it and closed with it). */
public class DialogOwner extends JFrame {

    private static final long serialVersionUID = 1L;

    public DialogOwner(String title) {
        super(title);
    }
}
