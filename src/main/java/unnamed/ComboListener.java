package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Choosing a plane in the colour panel's list makes it the current plane (and the active variant of its owner). */
public class ComboListener implements ActionListener {
    private final RgbPanel panel;

    public ComboListener(RgbPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Plane plane = (Plane) panel.colorCombo.getSelectedItem();
        if (plane == null) {
            return;
        }
        ColorRegistry registry = ColorRegistry.getInstance();
        if (registry.getCurrentPlane().isSame(plane)) {
            return;
        }
        if (plane.getOwner() != null) {
            plane.getOwner().setActivePlane(plane);
        }
        registry.setCurrentPlane(plane);
        panel.refresh();
    }
}
