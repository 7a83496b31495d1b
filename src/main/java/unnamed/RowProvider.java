package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the rows of a filter or property panel for a selected target. */
public interface RowProvider {

    /** The panel showing the rows of {@code subject}. */
    JComponent createPanel(PropertySource subject);

    /** The top-level sections of rows of {@code subject}. */
    Row[] createSections(PropertySource subject);

    /** A text description of {@code target} (for logs and tooltips). */
    String describe(PropertySource target);

    /** The root group of rows of {@code subject}. */
    Group createRootGroup(PropertySource subject);

    /** The rows contributed for {@code target} by plugins. */
    List<Row> createSubsections(PropertySource target);

    /** The row with the general information of {@code target}. */
    Row createInfoRow(PropertySource target);
}
