package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class PropertyEditor implements ItemProvider {

    public static final PropertyItem emptyItem;
    public static final int ROW_LAYOUT = 1;
    public static final int COLUMN_LAYOUT = 2;
    public static final int GRID_LAYOUT = 3;
    static LayoutBuilder rootGroup;
    protected static LayoutBuilder defaultLabel;
    protected static int defaultFieldWidth;
    private static AtomicBoolean expandedFlag;
    private static AtomicBoolean collapsedFlag;

    @Override
    public JComponent createComponent(Target target) {
        return Renderer.render(createChildren(target));
    }

    @Override
    public Item[] createChildren(Target target) {
        var item0 = new ItemGroup(null, new Item[]{createGeneralGroup(target)});
        var item1 = new ItemGroup(null, createGroups(target));
        var item2 = new ItemGroup(null, new Item[]{createOwnerGroup(target)});
        return new Item[]{
                item0,
                item1,
                item2
        };
    }

    @Override
    public String describe(@NotNull Target target) {
        List<String> lines = new ArrayList<>();
        String mode = Settings.variant();
        addDefaultLines(lines);
        lines.add(strings[47] + target.getTitle());
        Item[] items = createChildren(target);
        int index = 0;
        if (mode == null) {
            // without a mode the first child is written before any bounds check
            items[index++].addLines(lines, 0);
        }
        for (; index < items.length; index++) {
            items[index].addLines(lines, 0);
        }
        return String.join("\n", lines);
    }

    private static void addDefaultLines(List<String> lines) {
        lines.add(strings[33]);
        lines.add(strings[26]);
        lines.add(strings[18]);
        lines.add(strings[25]);
        lines.add(strings[45]);
    }

    @Override
    public ItemGroup createGeneralGroup(Target target) {
        var exp = expandedFlag;
        List<Item> children = new ArrayList<>(25);
        Messages title = new Messages(strings[28]);
        List<Item> baseItems = createBaseItems(target);
        children.addAll(baseItems);
        List<Item> defaultItems = createDefaultItems(target);
        children.add(new ItemGroup(title, defaultItems).expandedBy(exp));
        Item[] array = children.toArray(new Item[children.size()]);
        return new ItemGroup(null, 0, rootGroup, array);
    }

    public List<Item> createBaseItems(Target target) {
        return createItems(target, RowState.HIDDEN, RowState.HIDDEN, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED, RowState.HIDDEN, RowState.ENABLED);
    }

    public List<Item> createItems(Target target,
                                  RowState propagateState,
                                  RowState colorState,
                                  RowState drawnState,
                                  RowState drawnInMapState,
                                  RowState drawnIn3dState,
                                  RowState localizeState,
                                  RowState transparencyState,
                                  RowState nameState) {
        var colorStates = new ColorStates(colorState,
                drawnState,
                drawnInMapState,
                drawnIn3dState,
                localizeState,
                nameState);
        var secondaryStates = new SecondaryStates(propagateState, transparencyState);
        List<Item> items = new ArrayList<>();
        addColorSection(target, colorStates, items);
        addSecondarySection(target, secondaryStates, items);
        addNameRow(target, nameState, items);
        return items;
    }

    private void addSecondarySection(Target target,
                                     SecondaryStates secondaryStates,
                                     List<Item> items) {
        var secondaryItems = buildSecondaryItems(target, secondaryStates);
        var layout = ChangeListeners.sectionLayout();
        layout.description("");
        items.add(new ItemGroup(null, ROW_LAYOUT, layout, secondaryItems.toArray(new Item[secondaryItems.size()])));
    }

    private void addColorSection(Target target,
                                 ColorStates colorStates,
                                 List<Item> items) {
        List<Item> colorItems = buildColorItems(target, colorStates);
        LayoutBuilder layout = ChangeListeners.colorLayout();
        layout.description("");
        items.add(new ItemGroup(null, ROW_LAYOUT, layout, colorItems.toArray(new Item[colorItems.size()])));
    }

    private void addNameRow(Target target, RowState nameState, List<Item> items) {
        String mode = Settings.variant();
        if (nameState == RowState.HIDDEN) {
            items.add(null);
            if (mode != null) {
                return;
            }
        }
        Messages name = Messages.BLANK;
        List<String> choices = ButtonFactory.toList(strings[12], strings[3], strings[34], strings[44]);
        int itemWidth = 16;
        ButtonFactory factory1 = new ButtonFactory(name, name, null, choices, itemWidth, RowState.ENABLED, false, JToggleButton.class, null, null, SharedArrays.DEFAULT_LISTENER);
        int fieldWidth = 0;
        boolean resize = true;
        SharedArrays shared = new SharedArrays(name, name, nameState, JTextField.class, fieldWidth, resize);
        var layout1 = ChangeListeners.labelLayout();
        Messages label = new Messages(strings[52]);
        FieldItem item = new FieldItem(label, Attribute.NAME, ControlAction.SHOWNAME, target, layout1, shared, factory1);
        items.add(item);
    }

    private List<Item> buildColorItems(Target target, ColorStates color) {
        List<Item> items = new ArrayList<>();
        var item = createModeItemDefault(target, PropertyKey.COLOR, color.color);
        items.add(item);
        String mode = Settings.variant();
        item = createModeItemDefault(target, PropertyKey.DRAWN, color.drawn);
        items.add(item);
        item = createModeItemDefault(target, PropertyKey.DRAWN_IN_MAP, color.drawnInMap);
        items.add(item);
        item = createModeItemDefault(target, PropertyKey.DRAWN_IN_3D, color.drawnIn3d);
        items.add(item);
        var state = color.localize;
        if (state == RowState.HIDDEN) {
            items.add(emptyItem);
            if (mode != null) {
                return items;
            }
        }
        item = createLocalizeItem(target, state);
        items.add(item);
        return items;
    }

    private List<Item> buildSecondaryItems(Target target, SecondaryStates secondaryStates) {
        String mode = Settings.variant();
        List<Item> items = new ArrayList<>();
        var state = secondaryStates.transparency;
        if (state == RowState.HIDDEN) {
            items.add(emptyItem);
            if (mode == null) {
                addTransparencyRow(target, state, items);
            }
        } else {
            addTransparencyRow(target, state, items);
        }
        state = secondaryStates.propagate;
        if (state == RowState.HIDDEN) {
            items.add(emptyItem);
            if (mode != null) {
                return items;
            }
        }
        addPropagateRow(target, state, items);
        return items;
    }

    private void addTransparencyRow(Target target, RowState state, List<Item> items) {
        if (!(target instanceof JointObject) || !((JointObject) target).supportsTransparency())
            return;
        Messages title = new Messages(strings[10]);
        Messages toolTip = Messages.BLANK;
        ButtonFactory factory = new ButtonFactory(title, toolTip, (String) null, 0, state, false, JCheckBox.class);
        title = new Messages(strings[30]);
        ControlItem item = new ControlItem(title, Option.TRANPARENCY, target, factory, null);
        items.add(item);
    }

    private void addPropagateRow(Target target, RowState state, List<Item> items) {
        Messages title = new Messages(strings[27]);
        Messages toolTip = Messages.BLANK;
        ButtonFactory factory = new ButtonFactory(title, toolTip, (String) null, 0, state, false, JCheckBox.class);
        title = new Messages(strings[37]);
        ControlItem item = new ControlItem(title, Option.PROPAGATE, target, factory, null);
        items.add(item);
    }

    private PropertyItem createModeItem(Target target, PropertyKey key, RowState color, Messages label, Messages toolTip) {
        if (color == RowState.HIDDEN)
            return emptyItem;
        PropertyItem item;
        switch (key) {
            case DRAWN: {
                List<String> options = getDrawnOptions();
                var factory = new ButtonFactory(label, toolTip, options, defaultFieldWidth, color, false, JToggleButton.class);
                item = new ControlItem(new Messages(strings[49]), PropertyKey.DRAWN, target, factory, null);
                break;
            }
            case DRAWN_IN_3D: {
                List<String> options = get3dOptions();
                var factory = new ButtonFactory(label, toolTip, options, defaultFieldWidth, color, false, JToggleButton.class);
                item = new ControlItem(new Messages(strings[1]), PropertyKey.DRAWN_IN_3D, target, factory, null);
                break;
            }
            case DRAWN_IN_MAP: {
                List<String> options = getMapOptions();
                var factory = new ButtonFactory(label, toolTip, options, defaultFieldWidth, color, false, JToggleButton.class);
                item = new ControlItem(new Messages(strings[50]), PropertyKey.DRAWN_IN_MAP, target, factory, null);
                break;
            }
            case COLOR: {
                String defKey = strings[target instanceof JointObject ? 22 : 19];
                item = new PropertyItem(new Messages(defKey), PropertyKey.COLOR, target, null);
                break;
            }
            default:
                item = emptyItem;
        }
        return item;
    }

    private PropertyItem createModeItemDefault(Target target, PropertyKey key, RowState state) {
        return createModeItem(target, key, state, Messages.BLANK, Messages.BLANK);
    }

    protected List<String> getDrawnOptions() {
        return ButtonFactory.toList(strings[41], strings[32], strings[36]);
    }

    protected List<String> getMapOptions() {
        return ButtonFactory.toList(strings[38], strings[9], strings[15]);
    }

    protected List<String> get3dOptions() {
        return ButtonFactory.toList(strings[51], strings[53], strings[40]);
    }

    public PropertyItem createLocalizeItem(Target target, RowState color) {
        LocalizeListener listener = new LocalizeListener(this, "");
        List<String> options = ButtonFactory.toList(strings[31], strings[16]);
        var factory = new ButtonFactory(Messages.BLANK, Messages.BLANK, null, options, defaultFieldWidth, color, false, JButton.class, null, null, listener);
        Messages msg0 = target instanceof TableDef ? new Messages(strings[11]) : new Messages(strings[23]);
        return new ControlItem(msg0, ControlAction.LOCALIZE, target, factory, defaultLabel);
    }

    public List<Item> createDefaultItems(Target target) {
        return createEmptyItems(target, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED);
    }

    public List<Item> createEmptyItems(Target target, RowState stateA, RowState stateB,
                                       RowState stateC, RowState stateD) {
        return new ArrayList<>();
    }
    @Override
    public List<Item> createGroups(Target target) {
        ArrayList<Item> children = new ArrayList<>();
        addItemsFromCatalog(children, target);
        List<Item> argList = new ArrayList<>();
        Messages grpTitle = new Messages(strings[2]);
        Item[] children2 = children.toArray(new Item[0]);
        var subGroup = new ItemGroup(grpTitle, 0, children2).expandedBy(collapsedFlag);
        argList.add(subGroup);
        return argList;
    }

    public Item createOwnerRow(Target target, RowState creatorState, RowState removeState, RowState dateState) {
        LayoutBuilder header = new LayoutBuilder(strings[43], strings[35], strings[6]);
        LayoutBuilder fieldLayout = ChangeListeners.labelLayout();

        LayoutBuilder removeLayout = new LayoutBuilder(strings[20], strings[14], "");
        removeLayout.description(strings[46]);

        List<String> removeOptions = ButtonFactory.toList(strings[42], strings[24]);

        ExportListener listener = new ExportListener(this, "", target);
        Messages msg = Messages.BLANK;
        var creatorArrays = new SharedArrays(msg, msg, creatorState, JTextField.class);
        var factory1 = new ButtonFactory(msg, msg, removeOptions, 32, removeState, false, JButton.class);
        var dateArrays = new SharedArrays(msg, msg, dateState, JTextField.class);
        boolean enabled = true;
        var factory2 =
                new ButtonFactory(new Messages(strings[4]), msg, null, 32, RowState.ENABLED, enabled, JButton.class, null, null, listener);
        boolean exportVisible = DebugEnv.enabled();
        Item field0 = creatorState != null ?
                new FieldItem(new Messages(strings[29]), Attribute.CREATOR, target, creatorArrays, fieldLayout) :
                emptyItem;
        Item field1 = removeState != null ?
                new ControlItem(new Messages(strings[13]), ControlAction.REMOVE, target, factory1, removeLayout) :
                emptyItem;
        Item field2 = dateState != null ?
                new FieldItem(new Messages(strings[17]), Attribute.DATE_CREATED, target, dateArrays, fieldLayout) :
                emptyItem;
        Item field3 = exportVisible ?
                new ControlItem(new Messages(strings[8]), Attribute.EXPORT, target, factory2, null) :
                emptyItem;
        return new ItemGroup(Messages.BLANK, 2, header,
                field0,
                field1,
                field2,
                field3);
    }

    @Override
    public Item createOwnerGroup(Target target) {
        return createOwnerRow(target, RowState.READ_ONLY, RowState.ENABLED, RowState.READ_ONLY);
    }

    public boolean addItemsFromCatalog(List<Item> argList, Target target) {
        Catalog catalog = Catalog.instance();
        boolean b = catalog.isAvailable();
        if (!b) return false;
        Consumer<PropertyRef> cons = (ref) -> addItemsForProperty((CatalogEntry) ref, target, argList);
        var n = catalog.size();
        if (n > 1) Log.logger.debug(strings[7] + target.getValue(Attribute.NAME));
        b = catalog.addItems(cons, target);
        return b;
    }

    private boolean addItemsForProperty(CatalogEntry property, Target target, List<Item> argList) {
        String mode = Settings.variant();
        String tag;
        var prop = Catalog.findProperty(property, target);
        if (prop == null || prop.kind == null) return false;
        var kind = prop.kind;
        added:
        {
            if (kind == Kind.COMPOSITE) {
                PropertyKeys.all().forEach(key -> {
                    var n = target.getState(key);
                    if (Catalog.isVisible(n)) {
                        Messages label = key.label();
                        var layout = ChangeListeners.labelLayout();
                        PropertyItem i0 = new PropertyItem(label, key, target, layout);
                        argList.add(i0);
                    }
                });
                if (mode != null) {
                    break added;
                }
            }
            var state = target.getState(kind);
            if (Catalog.isVisible(state)) {
                Messages label = kind.label();
                var layout = ChangeListeners.labelLayout();
                PropertyItem item = new PropertyItem(label, kind, target, layout);
                argList.add(item);
            }
        }
        tag = kind.name();
        Log.logger.debug(strings[39] + tag);
        return true;
    }

    private static final String[] strings;

    // Decodes the packed string table, then sets up the shared static items.
    static {
        String[] table = new String[54];
        int nextIndex = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        int cipherKey = 18;
        boolean secondRound = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (cipherKey ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            table[nextIndex++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondRound) {
                break;
            }
            secondRound = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0019';
            position = -1;
            cipherKey = 98;
        }
        strings = table;
        emptyItem = new PropertyItem(
                new Messages(strings[0]), Target.ROOT_KIND,
                new DefaultValue(null), null);
        defaultLabel = new LayoutBuilder().title(strings[5]);
        defaultFieldWidth = 32;
        rootGroup = new LayoutBuilder().title(strings[48]).subtitle(strings[21]).tooltip("").description("");
        expandedFlag = new AtomicBoolean(false);
        collapsedFlag = new AtomicBoolean(true);
    }
}
