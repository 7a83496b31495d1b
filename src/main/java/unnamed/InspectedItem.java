package unnamed;

/** An item shown in the item properties panel: its name, value text, elements, option, check and unit. */
interface InspectedItem {

    /** The item's name; the full name (with its parents) when {@code full}. */
    String getName(boolean full);

    String getValueText();

    /** The elements the item is made of, or null for a plain item. */
    Assembly getAssembly();

    long getOptionValue();

    boolean isChecked();

    Unit getUnit();
}
