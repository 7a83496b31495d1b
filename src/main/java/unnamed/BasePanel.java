package unnamed;

public class BasePanel extends javax.swing.JPanel {
}
