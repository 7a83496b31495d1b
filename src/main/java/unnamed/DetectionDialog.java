package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks which kinds of elements of the browser to export: one row per kind of element in its tabs, with the
 * choice "export" (the first radio button) or "skip", and whether to write them all into one file first.
 */
class DetectionDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final Map<String, JRadioButton> firstRadios = new LinkedHashMap<>();
    private final JCheckBox optionBox = new JCheckBox("Write all elements into one file");
    private final JPanel rows = new JPanel();
    private int result = JOptionPane.CANCEL_OPTION;

    DetectionDialog(MainFrame2 owner) {
        super(owner, "Export", true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(JOptionPane.OK_OPTION));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(JOptionPane.CANCEL_OPTION));
        buttons.add(ok);
        buttons.add(cancel);
        rows.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.add(rows, BorderLayout.CENTER);
        content.add(optionBox, BorderLayout.NORTH);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
    }

    /** Builds the rows for the kinds of elements now in the browser, shows the dialog and returns how it closed. */
    int showRelativeTo(Component parent) {
        rebuildRows();
        pack();
        setLocationRelativeTo(parent);
        result = JOptionPane.CANCEL_OPTION;
        setVisible(true);
        return result;
    }

    /** True when the elements of the given kind are to be exported. */
    boolean isFirstRadioSelected(String kind) {
        JRadioButton radio = firstRadios.get(kind);
        return radio != null && radio.isSelected();
    }

    boolean isOptionChecked() {
        return optionBox.isSelected();
    }

    private void rebuildRows() {
        TreeSet<String> kinds = new TreeSet<>();
        for (ElementGroup group : ViewConfig.entries) {
            if (group != null) {
                group.forEach(element -> {
                    if (element.getKind() != null) {
                        kinds.add(element.getKind());
                    }
                });
            }
        }
        Map<String, Boolean> before = new LinkedHashMap<>();
        firstRadios.forEach((kind, radio) -> before.put(kind, radio.isSelected()));
        firstRadios.clear();
        rows.removeAll();
        rows.setLayout(new GridLayout(Math.max(1, kinds.size()), 1, 0, 4));
        for (String kind : kinds) {
            JRadioButton export = new JRadioButton("export", before.getOrDefault(kind, true));
            JRadioButton skip = new JRadioButton("skip", !export.isSelected());
            ButtonGroup group = new ButtonGroup();
            group.add(export);
            group.add(skip);
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.add(new JLabel(kind));
            row.add(export);
            row.add(skip);
            rows.add(row);
            firstRadios.put(kind, export);
        }
    }

    private void close(int option) {
        result = option;
        setVisible(false);
    }
}
