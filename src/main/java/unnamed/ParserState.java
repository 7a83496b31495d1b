package unnamed;

import javax.swing.tree.TreeSelectionModel;

/** Where a tree load starts from: the selection of the tree it fills, whose selected nodes a load keeps. */
public class ParserState {

    /** Set when the class loads, like the other flag blocks of the program. */
    private static int[] flags = new int[4];

    private final TreeSelectionModel selectionModel;

    public ParserState(TreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public TreeSelectionModel getTreeSelectionModel() {
        return selectionModel;
    }

    /** The shared flag block of the tree views. */
    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] newFlags) {
        flags = newFlags;
    }
}
