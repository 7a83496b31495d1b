package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Point32;

/**
 * An octree over the bounds of model items, each grown by a gap: {@link #query} gives the cell that holds a point,
 * whose contents are the items near it.
 */
class SpatialFilter {

    private static final int CELL_ITEMS = 8;
    private static final int MAX_DEPTH = 6;

    /** A cell of the tree: its box. */
    private static final class Cell extends SpatialTreeNode {
        final Options box;

        Cell(Options box) {
            this.box = box;
        }

        boolean contains(double x, double y, double z) {
            return box.isNonEmpty() && box.distanceTo(x, y, z) == 0;
        }
    }

    private final Cell root;

    /**
     * The tree of {@code entries}, each taken as its bounds grown by {@code gap}; it covers {@code region}, or the
     * grown bounds of all entries when null.
     */
    SpatialFilter(List<? extends ItemEntry> entries, double gap, Options region) {
        List<ItemEntry> kept = new ArrayList<>();
        List<Options> boxes = new ArrayList<>();
        Options all = new Options();
        for (ItemEntry entry : entries) {
            Options box = entry.getOptions();
            if (box == null || !box.isNonEmpty()) {
                continue;
            }
            Options grown = new Options();
            grown.add(box.getMin().x - gap, box.getMin().y - gap, box.getMin().z - gap);
            grown.add(box.getMax().x + gap, box.getMax().y + gap, box.getMax().z + gap);
            kept.add(entry);
            boxes.add(grown);
            all.mergeWith(grown);
        }
        root = new Cell(region != null ? new Options(region) : all);
        fill(root, kept, boxes, 0);
    }

    private static void fill(Cell cell, List<ItemEntry> entries, List<Options> boxes, int depth) {
        if (entries.size() > CELL_ITEMS && depth < MAX_DEPTH) {
            Point32 min = cell.box.getMin();
            Point32 mid = cell.box.getCenter();
            Point32 max = cell.box.getMax();
            List<Cell> children = new ArrayList<>();
            List<List<Integer>> members = new ArrayList<>();
            boolean splits = false;
            for (int i = 0; i < 8; i++) {
                Options box = new Options();
                box.add((i & 1) == 0 ? min.x : mid.x, (i & 2) == 0 ? min.y : mid.y, (i & 4) == 0 ? min.z : mid.z);
                box.add((i & 1) == 0 ? mid.x : max.x, (i & 2) == 0 ? mid.y : max.y, (i & 4) == 0 ? mid.z : max.z);
                List<Integer> inside = new ArrayList<>();
                for (int k = 0; k < entries.size(); k++) {
                    if (boxes.get(k).intersects(box)) {
                        inside.add(k);
                    }
                }
                splits |= inside.size() < entries.size();
                children.add(new Cell(box));
                members.add(inside);
            }
            // a split where every part takes every entry would only repeat them
            if (splits) {
                for (int i = 0; i < 8; i++) {
                    List<ItemEntry> childEntries = new ArrayList<>();
                    List<Options> childBoxes = new ArrayList<>();
                    for (int k : members.get(i)) {
                        childEntries.add(entries.get(k));
                        childBoxes.add(boxes.get(k));
                    }
                    cell.addChild(children.get(i));
                    fill(children.get(i), childEntries, childBoxes, depth + 1);
                }
                return;
            }
        }
        entries.forEach(cell::add);
    }

    /** The cell that holds the point and the items near it; empty when no item is near. */
    List<SpatialTreeNode> query(double x, double y, double z) {
        Cell cell = root;
        if (!cell.contains(x, y, z)) {
            return Collections.emptyList();
        }
        while (!cell.getChildren().isEmpty()) {
            Cell next = null;
            for (SpatialTreeNode child : cell.getChildren()) {
                if (((Cell) child).contains(x, y, z)) {
                    next = (Cell) child;
                    break;
                }
            }
            if (next == null) {
                return Collections.emptyList();
            }
            cell = next;
        }
        return cell.getContents().isEmpty() ? Collections.emptyList() : Collections.singletonList(cell);
    }
}
