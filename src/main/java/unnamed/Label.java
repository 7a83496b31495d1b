package unnamed;

/** A translated label (the name of a property, a status text...). */
public class Label extends Messages {

    public Label(String key, Object... args) {
        super(key, args);
    }
}
