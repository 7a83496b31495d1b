package unnamed;

/**
 * A {@link LayoutBuilder} for MigLayout with the names of MigLayout's own constraint kinds, and the component
 * constraints used when the built layout's components are added.
 */
public class MigLayoutBuilder extends LayoutBuilder {
    private String componentConstraints = "";

    public MigLayoutBuilder() {
        super();
    }

    public MigLayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    /** Adds layout constraints ("wrap 2, insets 0"). */
    public MigLayoutBuilder layoutConstraints(String constraints) {
        layout(constraints);
        return this;
    }

    public MigLayoutBuilder columnConstraints(String constraints) {
        columns(constraints);
        return this;
    }

    public MigLayoutBuilder rowConstraints(String constraints) {
        rows(constraints);
        return this;
    }

    /** The constraints each component is added with ("growx"). */
    public MigLayoutBuilder componentConstraints(String constraints) {
        this.componentConstraints = constraints == null ? "" : constraints;
        return this;
    }

    public String getComponentConstraints() {
        return componentConstraints;
    }

    @Override
    public MigLayoutBuilder columns(String constraints) {
        super.columns(constraints);
        return this;
    }

    @Override
    public MigLayoutBuilder rows(String constraints) {
        super.rows(constraints);
        return this;
    }
}
