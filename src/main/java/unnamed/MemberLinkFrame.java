package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The members of a keyframe owner, each with a check box: the checked ones are moved with it
 * ({@link #getLinkedMembers()}). All members start checked.
 */
public class MemberLinkFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final List<Object> members = new ArrayList<>();
    private final List<JCheckBox> boxes = new ArrayList<>();

    public MemberLinkFrame(String title, HouseholdController model, StructureKeyframe owner) {
        super(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        if (owner != null) {
            for (Object member : owner.getMembers()) {
                JCheckBox box = new JCheckBox(String.valueOf(member), true);
                members.add(member);
                boxes.add(box);
                list.add(box);
            }
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        pack();
    }

    /** The members whose box is checked, in the owner's order. */
    public ArrayList<Object> getLinkedMembers() {
        ArrayList<Object> linked = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (boxes.get(i).isSelected()) {
                linked.add(members.get(i));
            }
        }
        return linked;
    }
}
