package unnamed;

import annotations.Nullable;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * 文件打开操作选定文件的集合
 */
public class FileSelection {
    private final List<File> files;
    @Nullable
    private final FileChooser.ExtensionFilter filter;

    public FileSelection(List<File> files, FileChooser.ExtensionFilter filter) {
        this.files = files;
        this.filter = filter;
    }

    public List<File> getFiles() {
        return this.files;
    }

    /**
     * 获取文件弹窗选择的第一个文件
     *
     * @return 选择的第一个文件
     **/
    @Nullable
    public File getFirstFile() {
        return hasFiles() ? files.get(0) : null;
    }

    // 文件类型筛选条
    public FileChooser.ExtensionFilter getFilter() {
        return this.filter;
    }

    /** True when the user chose at least one file (the dialog was not cancelled). */
    public boolean isApproved() {
        return hasFiles();
    }

    /** The (first) file chosen, null when none. */
    @Nullable
    public File getFile() {
        return getFirstFile();
    }

    public boolean hasFiles() {
        return !Lists.isEmpty(this.getFiles()) && this.getFiles().get(0) != null;
    }
}
