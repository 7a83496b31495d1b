/*
 * Describes a menu entry that has enabled and checked state, an icon, a localized title, optional
 * help and a primary action. Its setters return the entry so calls can be chained. The default
 * components come from MenuItemFactory, and the overload that takes a host also makes the
 * component non-opaque.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Drawable {

    int DEFAULT_HEIGHT = 20;

    int DEFAULT_GAP = 4;

    boolean isEnabled();

    boolean isChecked();

    default Drawable checked() { return setChecked(true); }

    default Drawable unchecked() { return setChecked(false); }

    Drawable setEnabled(boolean enabled);

    Drawable setIcon(Icon icon);

    default int getHeight() { return DEFAULT_HEIGHT; }

    /**
     * The default ignores the value, so getHeight keeps returning DEFAULT_HEIGHT unless an
     * implementation overrides both methods.
     */
    default void setHeight(int height) {}

    Icon getIcon();

    Drawable setChecked(boolean checked);

    Drawable setTitle(Messages title);

    /**
     * Wraps the key and its parameters in a Messages object and passes it to the abstract setter.
     */
    default Drawable setTitle(String key, Object... params) {
        return setTitle(new Messages(key, params));
    }

    @NonNull
    String getTitle();

    Drawable reset();

    default JComponent toComponent() {
        return MenuItemFactory.createMenuItem(this);
    }

    @NonNull
    Runnable getAction();

    @Nullable
    default Runnable getSecondaryAction() { return null; }

    @NonNull
    default JComponent toComponent(Host host) {
        JComponent res = toComponent();
        res.setOpaque(false);
        return res;
    }

    @Nullable
    Item getHelp();

    Drawable setHelp(@Nullable Item help);

    default boolean isPersistent() { return false; }

    default boolean isDisabled() { return false; }

}
