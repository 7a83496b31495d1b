package unnamed;

public class DetailPanel extends javax.swing.JPanel {
}
