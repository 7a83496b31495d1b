package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * What the context menus of the main window do with accounts and households: show, select, copy, move, share,
 * export, lock and delete them, in the project and in every view that shows them.
 */
public final class ItemActions {

    private ItemActions() {
    }

    private static List<ProjectSource> sources(MainWindow window) {
        return window.getController().getSources();
    }

    /** Shows the item's record in the window's detail view. */
    public static void apply(MainWindow window, Object item) {
        if (item != null && window.getDetailView() != null) {
            window.getDetailView().showItem(window, item);
        }
    }

    /** Makes the account the selection of its household, and that household the project's current one. */
    public static void apply(MainWindow window, StructureKeyframe account) {
        Household household = account.getParent();
        if (household != null) {
            household.setSelection(account);
            window.getController().setHousehold(household);
        }
        if (window.getTimelinePanel() != null) {
            window.getTimelinePanel().repaint();
        }
    }

    /** Shows the household in the window's tree view. */
    public static void apply(MainWindow window, Household household) {
        if (window.getTreeView() != null) {
            window.getTreeView().showItem(window, household);
        }
    }

    /** Makes the household the project's current one. */
    public static void apply(HouseholdController controller, Household household) {
        controller.setHousehold(household);
    }

    /** Locks (or unlocks) the household against moves. */
    public static void apply(MainWindow window, Household household, boolean locked) {
        household.setLocked(locked);
        household.rebuild();
    }

    /** Takes the item out of the window's views; the project keeps it. */
    public static void remove(MainWindow window, Object item) {
        for (ProjectSource source : sources(window)) {
            source.remove(item);
        }
    }

    /** Takes the account out of its household, the project and the views. */
    public static void delete(MainWindow window, StructureKeyframe account) {
        if (account.getParent() != null) {
            account.getParent().getAccounts().remove(account);
        }
        window.getController().getStructures().remove(account);
        remove(window, account);
    }

    /** Takes the household out of the project and the views. */
    public static void delete(MainWindow window, Household household) {
        window.getController().removeHousehold(household);
        remove(window, household);
    }

    private static StructureKeyframe copy(StructureKeyframe account, Household parent) {
        StructureKeyframe copy = new StructureKeyframe(parent);
        copy.setName(account.getName());
        copy.setNumber(account.getNumber());
        copy.setArea(account.getArea());
        copy.setTarget(account.getTarget());
        copy.setPlan(account.getPlan());
        copy.setPreset(account.getPreset());
        copy.setNode(account.getNode());
        copy.setMatrix(account.getMatrix());
        if (parent != null) {
            parent.getAccounts().add(copy);
        }
        return copy;
    }

    /** Adds a copy of the account to its household, shown after the account in every view that shows it. */
    public static StructureKeyframe duplicate(MainWindow window, StructureKeyframe account) {
        StructureKeyframe copy = copy(account, account.getParent());
        for (ProjectSource source : sources(window)) {
            source.addBeside(account, copy);
        }
        return copy;
    }

    /** Adds a copy of the household (record, keyframes, accounts) to the project, after it in every view. */
    public static Household duplicate(MainWindow window, Household household) {
        Household copy = new Household(window.getController().nextId(), household.getName(),
                household.getDescription(), household.getMode(), household.getTransform());
        copy.copyFrom(household);
        copy.setId(window.getController().nextId());
        copy.setPathMode(household.getPathMode());
        copy.addKeyframes(household.getKeyframes());
        for (MoneyRecord record : household.getAccounts()) {
            if (record instanceof StructureKeyframe) {
                copy((StructureKeyframe) record, copy);
            }
        }
        window.getController().addSequence(copy);
        for (ProjectSource source : sources(window)) {
            source.addBeside(household, copy);
        }
        return copy;
    }

    /** Asks which household to take; null when the user cancels or the project has no other one. */
    private static Household chooseHousehold(MainWindow window, Household except) {
        Object[] choices = window.getController().getHouseholds(h -> h != except).toArray();
        if (choices.length == 0) {
            return null;
        }
        Object chosen = JOptionPane.showInputDialog(window, null, window.getTitle(), JOptionPane.QUESTION_MESSAGE,
                null, choices, choices[0]);
        return (Household) chosen;
    }

    /** Moves the account to another household chosen by the user (a copy there, the account taken out here). */
    public static void move(MainWindow window, StructureKeyframe account) {
        Household target = chooseHousehold(window, account.getParent());
        if (target == null) {
            return;
        }
        StructureKeyframe moved = copy(account, target);
        for (ProjectSource source : sources(window)) {
            source.addBeside(account, moved);
        }
        delete(window, account);
    }

    /** Moves the household below another one chosen by the user. */
    public static void move(MainWindow window, Household household) {
        Household target = chooseHousehold(window, household);
        if (target != null) {
            household.moveTo(target, true);
        }
    }

    /** The account as text: its name, number, start, end and comment, one "key=value" line each. */
    static String describe(StructureKeyframe account) {
        return "name=" + emptyIfNull(account.getName()) + "\nnumber=" + emptyIfNull(account.getNumber()) + "\nstart="
                + emptyIfNull(account.getStart()) + "\nend=" + emptyIfNull(account.getEnd()) + "\ncomment=" + emptyIfNull(account.getComment())
                + "\n";
    }

    /** The household as text: its name and description, then one "account.N=name" line per account. */
    static String describe(Household household) {
        StringBuilder text = new StringBuilder("name=" + emptyIfNull(household.getName()) + "\ndescription="
                + emptyIfNull(household.getDescription()) + "\n");
        int n = 0;
        for (MoneyRecord record : household.getAccounts()) {
            text.append("account.").append(++n).append('=').append(emptyIfNull(record.getName())).append('\n');
        }
        return text.toString();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    private static void toClipboard(String text) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /** Puts the account's text on the clipboard, to be pasted elsewhere. */
    public static void share(MainWindow window, StructureKeyframe account) {
        toClipboard(describe(account));
    }

    /** Puts the household's text on the clipboard, to be pasted elsewhere. */
    public static void share(MainWindow window, Household household) {
        toClipboard(describe(household));
    }

    /** Writes the account's text to a file the user chooses. */
    public static void export(MainWindow window, StructureKeyframe account) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(emptyIfNull(account.getName()) + ".txt"));
        if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (BufferedWriter writer = Files.newBufferedWriter(chooser.getSelectedFile().toPath(),
                StandardCharsets.UTF_8)) {
            writer.write(describe(account));
        } catch (IOException e) {
            Log.logger.error("Cannot export " + account + ": " + Log.describe(e));
            JOptionPane.showMessageDialog(window, e.getMessage(), window.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
