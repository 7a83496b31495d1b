package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Scans the source folder of the disk space window: finds its image files, counts them and their bytes into the
 * window ({@code fileCount}, {@code totalBytes}) and shows the result on the info label.
 */
class DirectoryScanner {
	private final DiskSpaceWindow window;
	private final File dir;
	private final JLabel infoLabel;
	private final ProgressBar progressBar;
	private List<ImageItem> items;

	DirectoryScanner(DiskSpaceWindow window, File dir, JLabel infoLabel, ProgressBar progressBar) {
		this.window = window;
		this.dir = dir;
		this.infoLabel = infoLabel;
		this.progressBar = progressBar;
	}

	/** Scans {@code folder} and keeps its items for the copy. */
	List<ImageItem> scan(File folder) {
		progressBar.setVisible(true);
		progressBar.setIndeterminate(true);
		List<ImageItem> found = new ArrayList<>();
		found.addAll(ImageFileScanner.scan(folder));
		long bytes = 0;
		for (ImageItem item : found) {
			bytes += item.getPath().toFile().length();
		}
		items = found;
		window.fileCount = found.size();
		window.totalBytes = bytes;
		infoLabel.setText(String.format("%d files, %.1f MB", found.size(), bytes / (1024f * 1024f)));
		progressBar.setIndeterminate(false);
		progressBar.setVisible(false);
		return found;
	}

	/** The items of the last scan, scanning the folder first if it was not scanned yet. */
	List<ImageItem> scan() {
		return items != null ? items : scan(dir);
	}
}
