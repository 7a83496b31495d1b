package unnamed;

/** The order in which {@link TextIndexBase#place} tries the candidate placements. */
public interface SortProcedure {
}
