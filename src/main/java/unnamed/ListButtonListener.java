package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Adds an entry to the list of the edited account: the label typed in the value field, the account chosen in the
 * list, and the interval (the whole day while the "default" box is checked, else the picked start and end).
 */
class ListButtonListener implements ActionListener {

    private static final long DAY_MS = 24L * 3600L * 1000L;

    final ListEditorPanel owner;

    ListButtonListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Account2 source = owner.source;
        if (source == null) {
            return;
        }
        long created = source.getCalendar().getTimeInMillis();
        long from;
        long to;
        if (owner.defaultCheck.isSelected()) {
            from = created - created % DAY_MS;
            to = from + DAY_MS;
        } else {
            Date start = owner.fromPicker.getDate();
            Date end = owner.toPicker.getDate();
            from = start.getTime();
            to = end.getTime();
        }
        Entry entry = new Entry(String.valueOf(source.getEntries().size() + 1), owner.valueField.getText(), created,
                true, from, to);
        entry.setOwner(owner.getItemsByName().get((String) owner.itemCombo.getSelectedItem()));
        source.getEntries().add(entry);
        owner.tableModel.setRowCount(0);
        owner.fillTable();
    }
}
