package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class DocumentChangeNotifierTest {

    @Test
    void eachEditNotifiesTheListenerWithTheComponent() {
        JTextField field = new JTextField();
        List<ChangeEvent> events = new ArrayList<>();
        field.getDocument().addDocumentListener(new DocumentChangeNotifier(events::add, field, true));

        field.setText("abc");
        field.setText("");

        assertEquals(2, events.size());
        assertEquals(field, events.get(0).getSource());
    }
}
