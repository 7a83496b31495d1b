/*
 * Pairs a file type description with its chooser extension filter.
 */
package unnamed;

import javafx.stage.FileChooser;

public class FileFilterEntry {
    // 文件类型描述
    public FileTypeInfo detail;
    public FileChooser.ExtensionFilter filter;
}
