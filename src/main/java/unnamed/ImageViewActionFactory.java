package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Makes the title buttons of the image views, as {@link ActionFactory} makes those of the other dockables. */
public final class ImageViewActionFactory {

    private ImageViewActionFactory() {
    }

    /**
     * Adds a button to {@code source}: it shows {@code text}, the icon {@code iconName} in {@code iconSize} pixels,
     * and runs {@code listener} when pressed.
     */
    public static SimpleButtonAction createButton(DefaultDockActionSource source, String text, String iconName,
            int iconSize, ActionListener listener) {
        SimpleButtonAction button = ActionFactory.addButton(source, text, iconName, iconSize, listener);
        button.setTooltip(text);
        return button;
    }
}
