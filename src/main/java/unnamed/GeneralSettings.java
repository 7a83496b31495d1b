package unnamed;

import java.util.ArrayList;
import java.util.List;

import choice.Choice;

/** General settings: how many threads the loader uses and how many items a list shows at most. */
public class GeneralSettings {

    public static String getTitle() {
        return Texts.get("General");
    }

    public static List<Choice> getChoices() {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(Texts.get("Threads"), () -> Tuning.threads, GeneralSettings::positive,
                v -> Tuning.threads = v));
        choices.add(new Choice(Texts.get("Most items shown"), () -> ItemLimits.maxItems, GeneralSettings::positive,
                v -> ItemLimits.maxItems = v));
        return choices;
    }

    /** A whole number above zero; anything else is refused. */
    private static Integer positive(String text) {
        int v = Integer.parseInt(text);
        if (v <= 0) {
            throw new NumberFormatException("not above zero: " + text);
        }
        return v;
    }
}
