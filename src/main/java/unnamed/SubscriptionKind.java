package unnamed;

/** Kinds of subscription a document can have; stored by numeric code. */
public enum SubscriptionKind {
    Subscriptions(0),
    ValidationProcess(1),
    TagElements(2);

    private final int code;

    SubscriptionKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The name a document of this kind is opened under. */
    public String getName() {
        return name();
    }

    /** The numeric type of this kind (its code). */
    public int getType() {
        return code;
    }
}
