package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JToolBar;

/**
 * An operation on a list of picked items (its operands): each operation says which operands it takes
 * ({@link #createOperands()}), checks each one as it is picked ({@link #isValid(Object)}) and runs once all are there
 * ({@link #execute()}).
 */
public abstract class ItemListBase {

    private static final AtomicInteger ids = new AtomicInteger();

    /** The operands picked so far. */
    protected final List<Object> items = new ArrayList<>();
    /** The number of operands picked so far. */
    protected int count;
    protected final int expected;
    private final JToolBar toolBar;
    private final List<ButtonFactory> operandButtons;

    protected ItemListBase() {
        this((List<Drawable>) null, 2);
    }

    /** An operation with operands already picked. */
    protected ItemListBase(List<Drawable> pItems, int nrOfExpectedOperands) {
        this.expected = nrOfExpectedOperands;
        this.toolBar = null;
        this.operandButtons = Collections.emptyList();
        if (pItems != null) {
            for (Drawable d : pItems) {
                if (count < expected) {
                    items.add(d);
                    count++;
                }
            }
        }
    }

    /** An operation whose operands are picked with the tool bar's buttons. */
    protected ItemListBase(JToolBar pOperands, int nrOfExpectedOperands) {
        this.expected = nrOfExpectedOperands;
        this.toolBar = pOperands;
        this.operandButtons = Collections.emptyList();
    }

    protected ItemListBase(int numberOfOperands, List<ButtonFactory> pOperandDescs) {
        this.expected = numberOfOperands;
        this.toolBar = null;
        this.operandButtons = pOperandDescs == null ? Collections.emptyList() : new ArrayList<>(pOperandDescs);
    }

    /** A new id for an object an operation creates. */
    public static int nextId() {
        return ids.incrementAndGet();
    }

    /** The operands the operation takes, in order. */
    public abstract List<FieldDescriptor> createOperands();

    public abstract Messages getOperandType();

    public abstract String getName();

    /** Runs the operation on the picked operands; its result. */
    public abstract Object execute();

    protected boolean isEnabled() {
        return true;
    }

    /** The document the operation works in: the active one. */
    public MeasurableItem getDocument() {
        return Workspace.getInstance().getActive();
    }

    /** How a refused operand is reported. */
    protected Output getErrorMode(Object newOperand) {
        return Output.LOG;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public int getCount() {
        return count;
    }

    public boolean isComplete() {
        return count >= expected;
    }

    /** True when {@code pOperand} can be the next operand: one is still missing and it has the type asked for. */
    public boolean isValid(Object pOperand) {
        if (pOperand == null || isComplete()) {
            return false;
        }
        List<FieldDescriptor> operands = createOperands();
        return count >= operands.size() || operands.get(count).accepts(pOperand);
    }

    /** Forgets the picked operands. */
    public void clear() {
        items.clear();
        count = 0;
    }
}
