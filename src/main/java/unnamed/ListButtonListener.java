package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

/**
 * Adds an entry to the list of the edited account: the label typed in the value field, the account chosen in the
 * list, and the interval (the whole day while the "default" box is checked, else the picked start and end).
 */
class ListButtonListener implements ActionListener {

    final ListEditorPanel owner;

    ListButtonListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StructureKeyframe source = owner.source;
        if (source == null) {
            return;
        }
        long created = source.getCalendar().getTimeInMillis();
        long from;
        long to;
        if (owner.defaultCheck.isSelected()) {
            Calendar day = (Calendar) source.getCalendar().clone();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            to = day.getTimeInMillis();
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
