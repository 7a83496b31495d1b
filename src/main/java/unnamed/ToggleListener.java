package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Follows a check box or toggle button: while it is selected the owner's detail panel is shown in the target panel
 * (as {@link CheckBoxListener} does), or, for an owner without one, the components of the target panel are enabled,
 * otherwise disabled. A locked toggle (camera action locked) is put back as it was.
 */
public class ToggleListener extends MouseAdapter implements ActionListener {

    private final Component owner;
    private final Container target;
    private final boolean locked;

    public ToggleListener(Component owner) {
        this(owner, owner instanceof Container ? (Container) owner : null);
    }

    public ToggleListener(Component owner, Container target) {
        this.owner = owner;
        this.target = target;
        this.locked = false;
    }

    public ToggleListener(Component owner, Object context, Object source, boolean locked) {
        this.owner = owner;
        this.target = null;
        this.locked = locked;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        toggled(e.getSource());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (locked && e.getSource() instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) e.getSource();
            button.setSelected(!button.isSelected());
            return;
        }
        toggled(e.getSource());
    }

    private void toggled(Object source) {
        DetailPanel detail = DetailPanel.of(owner);
        if (source instanceof AbstractButton && target != null && detail != null) {
            CheckBoxListener.show(owner, target, detail, ((AbstractButton) source).isSelected());
        } else if (source instanceof AbstractButton && target != null) {
            setEnabled(target, (Component) source, ((AbstractButton) source).isSelected());
        }
        owner.revalidate();
        owner.repaint();
    }

    private static void setEnabled(Container container, Component toggle, boolean enabled) {
        for (Component c : container.getComponents()) {
            if (c == toggle) {
                continue;
            }
            c.setEnabled(enabled);
            if (c instanceof Container) {
                setEnabled((Container) c, toggle, enabled);
            }
        }
    }
}
