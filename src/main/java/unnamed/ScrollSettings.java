package unnamed;

import java.util.ArrayList;
import java.util.List;

import choice.Choice;
import text.source.Mode;

/** How the views scroll: smoothly or step by step, and at what rate (0 means the default rate), and the lead. */
public class ScrollSettings {
    private static Mode mode = Mode.MANUAL;
    private static double rate;
    private static double lead = Defaults.getLead();

    public static Mode getMode() {
        return mode;
    }

    public static void setMode(Mode value) {
        mode = value == null ? Mode.MANUAL : value;
    }

    public static double getRate() {
        return rate;
    }

    public static void setRate(double value) {
        rate = value;
    }

    public static double getLead() {
        return lead;
    }

    public static void setLead(double value) {
        lead = value;
    }

    public static String getTitle() {
        return Texts.get("Scrolling");
    }

    public static List<Choice> getChoices() {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(Texts.get("Scroll rate"), ScrollSettings::getRate, Double::valueOf,
                ScrollSettings::setRate));
        return choices;
    }
}
