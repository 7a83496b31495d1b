/*
 * Describes a named, typed property of a `PropertyHolder`: its name, which is upper-cased at
 * construction, a field type, labels, read and write visibility, and an access state. The
 * `FromString` setters parse enum names, log an error and return false on failure, and otherwise
 * return true. Values are read and written through the holder by the upper-case name, while other
 * targets get a descriptive string or a false result. A static registry list, which may be null,
 * supports lookup by name. Static helpers read a holder's title and test it against text
 * predicates. Log texts and the two public keys come from a string table filled in the static
 * initialiser.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Property implements Definable
{
    /**
     * Both keys are assigned in the static initialiser only after the string table is decoded.
     */
    public final static String titleKey;
    public final static String typeKey;

    protected final String name;
    /**
     * Until a setter changes them, a property is a STRING type, hidden for reading and writing,
     * and read-only.
     */
    protected FieldType type = FieldType.STRING;
    private Label nameLabel;
    private Label typeLabel;
    protected Visibility readMode = Visibility.HIDE;
    protected Visibility writeMode = Visibility.HIDE;
    protected ButtonState access = ButtonState.READ_ONLY;

    @Override
    public String name()
    {
        return name;
    }

    @Override
    public FieldType getType()
    {
        return type;
    }

    public Label getNameLabel()
    {
        return nameLabel;
    }

    @Override
    public Messages getLabel()
    {
        return getNameLabel();
    }

    public Label getTypeLabel()
    {
        return typeLabel;
    }

    public Visibility getReadMode()
    {
        return readMode;
    }

    public Visibility getWriteMode()
    {
        return writeMode;
    }

    @Override
    public ButtonState getAccess(PropertySource target)
    {
        // A read-only holder forces READ_ONLY; any other target, including null, since null is not
        // an instance of anything, gets the stored access.
        return target instanceof PropertyHolder && ((PropertyHolder) target).isReadOnly() ? ButtonState.READ_ONLY : access;
    }

    protected static List<Property> registry;

    @NonNull
    public static List<Property> getRegistry()
    {
        // Never returns null; without a registry it returns a fresh empty list, so additions to
        // that list are lost.
        if (hasRegistry())
        {
            return registry;
        }
        return new ArrayList<>(0);
    }

    public static void setRegistry(List<Property> registry)
    {
        Property.registry = registry;
    }

    public static boolean hasRegistry()
    {
        return registry != null;
    }

    public static Property findByName(String name)
    {
        if (!hasRegistry())
        {
            // Returns null both when there is no registry and when no name matches.
            return null;
        }
        for (Property item : registry)
        {
            // The comparison is exact, so a lowercase query misses: `findByName("size")` does not
            // find a property built from "size", because its name is stored as "SIZE".
            if (item.getName().equals(name))
            {
                return item;
            }
        }
        return null;
    }

    public Property(@NonNull String name)
    {
        // Upper-cases with the default locale, so every later lookup by name is made against the
        // upper-case form.
        this.name = Objects.requireNonNull(name).toUpperCase();
    }

    public String getName()
    {
        return name;
    }

    public Object getValue(PropertySource target)
    {
        if (target instanceof PropertyHolder)
        {
            final PropertyHolder handler = (PropertyHolder) target;
            final Object value = handler.getProperty(getName());
            // Non-string values, including a missing (null) one, are read as an empty string.
            if (!(value instanceof String))
            {
                return "";
            }
            return (String) value;
        }
        // Targets that are not holders get the target's class name joined to the property name
        // instead of a stored value.
        return target.getClass().getSimpleName() + strings[15] + getName();
    }

    @Override
    public boolean setValue(PropertySource target, Object value, boolean isModified)
    {
        if (target instanceof PropertyHolder)
        {
            final PropertyHolder handler = (PropertyHolder) target;
            // Only String values are stored, yet for a holder the method returns true either way.
            if (value instanceof String)
            {
                handler.setProperty(getName(), value, isModified);
            }
            return true;
        }
        Log.logger.error(strings[6] + getName() + strings[13] + target.getClass().getSimpleName());
        return false;
    }

    public void setTypeLabel(String s)
    {
        typeLabel = new Label(s);
    }

    public void setNameLabel(String s)
    {
        nameLabel = new Label(s);
    }

    protected boolean setAccessFromString(String s)
    {
        try
        {
            // `valueOf` needs the exact constant name, so "read_only" fails and leaves `access`
            // unchanged.
            access = ButtonState.valueOf(s);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            Log.logger.error(s + strings[5]);
            return false;
        }
    }

    protected boolean setTypeFromString(String s)
    {
        // `findEnum` gives null when nothing matches, and in that case the current type is kept.
        FieldType newType = Lists.findEnum(FieldType.class, s);
        if (newType == null)
        {
            Log.logger.error(s + strings[0]);
            return false;
        }
        type = newType;
        return true;
    }

    protected boolean setReadModeFromString(String s)
    {
        try
        {
            readMode = Visibility.valueOf(s);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            Log.logger.error(s + strings[8]);
            return false;
        }
    }

    protected boolean setWriteModeFromString(String s)
    {
        try
        {
            writeMode = Visibility.valueOf(s);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            Log.logger.error(s + strings[16]);
            return false;
        }
    }

    public static String getTitle(PropertyHolder dataModel)
    {
        return getStringProperty(dataModel, strings[11]);
    }

    public static String getStringProperty(PropertyHolder dataModel, String key)
    {
        final Object value = dataModel.getProperty(key);
        // Missing or non-string values come back as null here, unlike `getValue`, which returns an
        // empty string.
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[9] + getName());
        sb.append(strings[1] + getType());
        sb.append(strings[4] + getNameLabel());
        sb.append(strings[7] + getTypeLabel());
        sb.append(strings[12] + getReadMode().name());
        sb.append(strings[14] + getWriteMode().name());
        // A null target always yields the stored access, and the cast picks the `PropertySource`
        // overload.
        sb.append(strings[2] + getAccess((PropertySource) null).name());
        return sb.toString();
    }

    public static boolean matchesAll(PropertyHolder dataModel, TextPredicate predicate)
    {
        // Tests only the holder's title against the one predicate.
        return predicate.matches(getTitle(dataModel));
    }

    public static boolean matchesAny(PropertyHolder dataModel, List<TextPredicate> predicate)
    {
        // A null or empty predicate list matches every holder; otherwise the first predicate that
        // matches the title ends the search.
        if (Lists.isNullOrEmpty(predicate))
        {
            return true;
        }
        for (TextPredicate item : predicate)
        {
            if (item.matches(getTitle(dataModel)))
            {
                return true;
            }
        }
        return false;
    }

    public static Property findRegistryByName(String name)
    {
        // Works like `findByName`, but goes through `getRegistry`, so a missing registry simply
        // gives no match.
        for (Property item : getRegistry())
        {
            if (item.getName().equals(name))
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public ButtonState getAccess(Target target)
    {
        // Both `Target` overloads delegate by casting, so a `Target` that is not a
        // `PropertySource` throws `ClassCastException`.
        return getAccess((PropertySource) target);
    }

    @Override
    public Object getValue(Target target)
    {
        return getValue((PropertySource) target);
    }

    // Unpacks the obfuscated string table from its two packed parts
    private static String[] decodeStrings()
    {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 25;
        int key = 42;
        boolean lastPart = false;
        int index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < packedLength)
            {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart)
            {
                return decoded;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 26;
            key = 58;
            index = -1;
        }
    }

    // Decodes one obfuscated chunk with the given key
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do
        {
            // XORs each character with the key and with one of seven position-dependent values,
            // cycling every seven characters.
            chars[position] = (char) (chars[position] ^ key ^ ((position % 7) == 0 ? 6 : (position % 7) == 1 ? 36 : (position % 7) == 2 ? 107 : (position % 7) == 3 ? 93 : (position % 7) == 4 ? 111 : (position % 7) == 5 ? 121 : 104));
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    private static String strings[];

    static 
    {
        // The table has to be filled before the two public keys are read from it.
        strings = decodeStrings();
        titleKey = strings[10];
        typeKey = strings[3];
    }
}
