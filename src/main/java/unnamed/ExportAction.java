package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Exports the report files of an item: asks for a folder, then writes one group file per entity name
 * ({@link ReportExporter#writeGroupFiles}). Without a target the action exports what the owner shows.
 */
public class ExportAction extends AbstractAction {
    private final Object owner;
    private Object target;

    public ExportAction(Object owner, String name) {
        this(owner, name, null);
    }

    public ExportAction(Object owner, String name, Object target) {
        super(name);
        this.owner = owner;
        this.target = target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component parent = owner instanceof Component ? (Component) owner : null;
        if (!(target instanceof Item)) {
            JOptionPane.showMessageDialog(parent, "Nothing to export.", String.valueOf(getValue(NAME)),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        FileChooser chooser = new FileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return;
        }
        File dir = chooser.getSelectedFile();
        Path path = dir.toPath();
        Map<String, List<Entity>> groups = ReportExporter.groupByName((Item) target);
        boolean ok = FileUtils2.prepareDirectory(path, true) && ReportExporter.writeGroupFiles(path, groups);
        FileOps.finishExport(path, ok, null, null);
        if (!ok) {
            JOptionPane.showMessageDialog(parent, "The export to " + dir + " failed.", String.valueOf(getValue(NAME)),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
