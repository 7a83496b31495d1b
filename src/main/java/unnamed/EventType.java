package unnamed;

public enum EventType {
    DETECT, PROPAG, TEXTURING;
}
