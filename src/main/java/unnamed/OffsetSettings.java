package unnamed;

import java.util.ArrayList;
import java.util.List;

import choice.Choice;

/** The step offset of the views: how many steps a move goes (negative: counted backwards); 0 means the default. */
public class OffsetSettings {
    private static int offset;

    public static int getOffset() {
        return offset;
    }

    public static void setOffset(int value) {
        offset = value;
    }

    public static String getTitle() {
        return Texts.get("Offset");
    }

    public static List<Choice> getChoices() {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(Texts.get("Offset"), OffsetSettings::getOffset, Integer::valueOf,
                OffsetSettings::setOffset));
        return choices;
    }
}
