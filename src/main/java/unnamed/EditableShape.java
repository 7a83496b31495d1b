package unnamed;

public class EditableShape {
}
