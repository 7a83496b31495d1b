package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * Builds a MigLayout from its three constraint strings (layout, columns, rows); for a form row it also carries the
 * title and description shown beside the field.
 */
public class LayoutBuilder {
    private String layoutConstraints;
    private String columnConstraints;
    private String rowConstraints;
    private boolean debug;
    private String title;
    private String description;
    private String subtitle;
    private String tooltip;

    public LayoutBuilder() {
        this("", "", "");
    }

    public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        this.layoutConstraints = layoutConstraints == null ? "" : layoutConstraints;
        this.columnConstraints = columnConstraints == null ? "" : columnConstraints;
        this.rowConstraints = rowConstraints == null ? "" : rowConstraints;
    }

    public LayoutBuilder columns(String constraints) {
        this.columnConstraints = constraints;
        return this;
    }

    public LayoutBuilder rows(String constraints) {
        this.rowConstraints = constraints;
        return this;
    }

    /** Adds a gap setting ("gap 5 10") to the layout constraints. */
    public LayoutBuilder gap(String gap) {
        return layout("gap " + gap);
    }

    /** Adds a setting to the layout constraints. */
    public LayoutBuilder layout(String constraint) {
        if (constraint != null && !constraint.isEmpty()) {
            layoutConstraints = layoutConstraints.isEmpty() ? constraint : layoutConstraints + ", " + constraint;
        }
        return this;
    }

    /** Draws the cell bounds (MigLayout "debug"). */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public LayoutBuilder title(String title) {
        this.title = title;
        return this;
    }

    public LayoutBuilder description(String description) {
        this.description = description;
        return this;
    }

    public LayoutBuilder subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public LayoutBuilder tooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public MigLayout createLayout() {
        return build();
    }

    public MigLayout build() {
        String lc = layoutConstraints;
        if (debug) {
            lc = lc.isEmpty() ? "debug" : lc + ", debug";
        }
        return new MigLayout(lc, columnConstraints, rowConstraints);
    }
}
