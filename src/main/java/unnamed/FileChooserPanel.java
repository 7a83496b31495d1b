package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A labelled path field with a browse button and a status label telling whether the path is usable. */
public class FileChooserPanel extends JPanel {
    private static final int[] flags = new int[4];

    protected final Window owner;
    protected final JLabel titleLabel = new JLabel();
    protected final JTextField pathField = new JTextField(30);
    protected final JButton browseButton = new JButton("...");
    protected final JLabel statusLabel = new JLabel();
    protected final String suffix;
    protected final boolean directoryMode;
    protected final boolean mustExist;
    protected final boolean optional;
    protected final Object basePath;

    public FileChooserPanel(Window owner, Object basePath, Object currentPath, String title, String suffix, String tooltip,
            boolean directoryMode, boolean mustExist, boolean optional) {
        super(new BorderLayout(4, 0));
        this.owner = owner;
        this.basePath = basePath;
        this.suffix = suffix == null ? "" : suffix;
        this.directoryMode = directoryMode;
        this.mustExist = mustExist;
        this.optional = optional;
        titleLabel.setText(title);
        pathField.setToolTipText(tooltip);
        if (currentPath != null) {
            pathField.setText(currentPath.toString());
        } else if (basePath != null) {
            pathField.setText(basePath.toString());
        }
        browseButton.addActionListener(e -> browse());
        pathField.addActionListener(e -> validateField());
        add(titleLabel, BorderLayout.WEST);
        add(pathField, BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout(2, 0));
        east.add(browseButton, BorderLayout.WEST);
        east.add(statusLabel, BorderLayout.EAST);
        add(east, BorderLayout.EAST);
    }

    /** Shared option flags of the path panels (read by the dialogs that lay them out). */
    public static int[] flags() {
        return flags;
    }

    /**
     * Checks the path typed in a field and shows the verdict in the status label.
     * Returns null when the path is unusable, TRUE when it exists, FALSE when it is valid but still missing.
     */
    public static Boolean validatePath(JTextField field, JLabel statusLabel, String suffix, String extension,
            boolean directoryMode, boolean mustExist) {
        Boolean result = PathField.validatePath(field, statusLabel, suffix, extension, directoryMode);
        if (mustExist && Boolean.FALSE.equals(result)) {
            result = null;
        }
        return result;
    }

    public void setLabelText(String text) {
        titleLabel.setText(text);
    }

    public void setSelectedPath(String path) {
        pathField.setText(path == null ? "" : path);
        validateField();
    }

    public void setPath(String path) {
        setSelectedPath(path);
    }

    public Path getSelectedPath() {
        String text = pathField.getText().trim();
        return text.isEmpty() ? null : Paths.get(text);
    }

    public Boolean validateField() {
        if (optional && pathField.getText().trim().isEmpty()) {
            statusLabel.setText("");
            return Boolean.TRUE;
        }
        return validatePath(pathField, statusLabel, "", suffix, directoryMode, mustExist);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(directoryMode ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        Path current = getSelectedPath();
        if (current != null) {
            File f = current.toFile();
            chooser.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
        }
        chooser.setDialogTitle(titleLabel.getText());
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            setSelectedPath(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
