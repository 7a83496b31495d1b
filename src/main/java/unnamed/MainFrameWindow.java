package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/** The window of the {@link MainFrame}: its size (900 x 600 at first) is kept for the next time it opens. */
class MainFrameWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    MainFrameWindow(MainFrame owner) {
        getContentPane().setLayout(new BorderLayout());
        if (MainFrame.windowSize == null) {
            MainFrame.windowSize = new Dimension(900, 600);
        }
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                MainFrame.windowSize = getSize();
            }
        });
    }
}
