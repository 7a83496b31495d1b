package unnamed;

public class ButtonStyler {
}
