package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps a component from being resized below the size it had when first shown. */
public class ValueHolder extends ComponentAdapter {

    private final Component owner;
    private Dimension minimum;

    public ValueHolder(Component owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (minimum == null) {
            minimum = owner.getSize();
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (minimum == null) {
            minimum = owner.getSize();
            return;
        }
        Dimension size = owner.getSize();
        if (size.width < minimum.width || size.height < minimum.height) {
            owner.setSize(Math.max(size.width, minimum.width), Math.max(size.height, minimum.height));
        }
    }
}
