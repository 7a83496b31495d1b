package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the rows of a filter or property panel for a selected target. */
public interface RowProvider {

    /** The panel showing the rows of {@code subject}. */
    JComponent createPanel(Target2 subject);

    /** The top-level sections of rows of {@code subject}. */
    Row[] createSections(Target2 subject);

    /** A text description of {@code target} (for logs and tooltips). */
    String describe(Target2 target);

    /** The root group of rows of {@code subject}. */
    Group createRootGroup(Target2 subject);

    /** The rows contributed for {@code target} by plugins. */
    List<Row> createSubsections(Target2 target);

    /** The row with the general information of {@code target}. */
    Row createInfoRow(Target2 target);
}
