package unnamed;

public enum FieldType {
    STRING, POSITION3;
}
