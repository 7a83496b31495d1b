package unnamed;

/** A running count kept with the view settings (how many entries the recent list keeps). */
public class Tally {
    public static int count = 10;
}
