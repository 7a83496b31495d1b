package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A criterion joined to the groups that follow it, each with its operator (a chain of alternatives or conditions). */
public class CriterionGroup {

    private final Criterion criterion;
    private final List<CriterionGroup> next = new ArrayList<>();
    private final List<LogicOperator> operators = new ArrayList<>();

    public CriterionGroup(Criterion criterion) {
        this.criterion = criterion;
    }

    /** This criterion joined, left to right, with the groups that follow by their operators. */
    public boolean matches(java.util.function.Function<String, Object> values) {
        boolean result = criterion == null || criterion.matches(values);
        for (int i = 0; i < next.size(); i++) {
            if (operators.get(i) == LogicOperator.L_OR) {
                result = result || next.get(i).matches(values);
            } else {
                result = result && next.get(i).matches(values);
            }
        }
        return result;
    }

    /** Joins {@code group} to this one with {@code operator}. */
    public void add(CriterionGroup group, LogicOperator operator) {
        next.add(group);
        operators.add(operator);
    }
}
