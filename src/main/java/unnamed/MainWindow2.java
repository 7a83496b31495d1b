/*
 * Builds a Swing window that lists image files as thumbnails and loads, scales and caches those
 * thumbnails. Files come from command-line arguments or drag-and-drop; collectFiles gathers them
 * recursively into the shared files list, and the list model is told which index range to repaint.
 * The option checkboxes and the reset button repaint part of the list and call scheduleRefresh,
 * whose AtomicBoolean lets only one refresh wait at a time until refreshThumbnails clears it.
 * submitLoad hands loadThumbnail to a fixed thread pool, which scales each image to fit thumbSize
 * and stores it in the static imageCache keyed by the frame's toString; trimCache drops entries
 * far from the visible rows.
 */
package unnamed;

import imaging.Bitmap;
import imaging.Frame;
import imaging.Holder;
import imaging.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class MainWindow2 extends JFrame implements Holder<BufferedImage> {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once by the static initializer and read by statusLabel, filterText, the constructor
	 * and other methods, so the initializer must stay above statusLabel, because static
	 * initializers run in textual order.
	 */
	private static final String[] strings;

	// string table, decoded chunk by chunk at class load
	static {
		// Each pass cuts a chunk of chunkLength chars, decodes it with the current key, then reads
		// the char after it as the next chunk's length; once the first blob runs out the loop
		// switches once to a second blob with its own first length and key, and stops when that
		// ends too. The 17 slots must hold every chunk, or the store throws an index exception.
		String[] decoded = new String[17];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 5;
		int pos = -1;
		int key = 9;
		boolean lastBlob = false;
		while (true) {
			// pos starts at -1, so the first chunk begins at index 0; after each chunk, pos points
			// at the length char.
			pos++;
			decoded[count++] = decode(blob.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < blobLength) {
				// The char's code value becomes the next chunk's length.
				chunkLength = blob.charAt(pos);
				continue;
			}
			// lastBlob is true only during the second pass, so the loop runs over exactly two
			// blobs.
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = 9;
			pos = -1;
			key = 30;
		}
		strings = decoded;
	}

	static final JLabel statusLabel = new JLabel(strings[3]);

	Dimension previewSize = new Dimension(800, 400);
	/**
	 * Bounding box that loadThumbnail scales images to fit.
	 */
	Dimension thumbSize = new Dimension(800, 375);

	private JToolBar toolBar;
	private JRadioButton appendButton;
	private JCheckBox scaleCheckBox;
	JCheckBox optionCheckBox;
	private JCheckBox transformCheckBox;

	/**
	 * Static, so every window and every worker thread running loadThumbnail reads and writes the
	 * same map.
	 */
	static final Map<String, BufferedImage> imageCache = new HashMap<>();
	/**
	 * Image sizes found by collectFiles, keyed like imageCache by the Bitmap's toString.
	 */
	static final Map<String, Dimension> sizeCache = new HashMap<>();

	/**
	 * True from the moment a refresh is queued until refreshThumbnails starts.
	 */
	private final AtomicBoolean refreshPending = new AtomicBoolean(false);

	private static final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

	/**
	 * Indexes here are used as fileList row indexes by updateRange, trimCache and contains.
	 */
	final LinkedList<File> files = new LinkedList<>();

	JList<File> fileList;
	private FileListModel listModel = new FileListModel(this);

	String filterText = strings[6];

	public MainWindow2() throws HeadlessException {
		super();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(800, 600));

		toolBar = new JToolBar();

		toolBar.add(createButton(strings[16], this::onReset));

		appendButton = new JRadioButton(strings[4]);
		JRadioButton replaceButton = new JRadioButton(strings[15]);
		// Append is the default; in replace mode addFiles clears files before collecting.
		appendButton.setSelected(true);
		ButtonGroup group = new ButtonGroup();
		group.add(appendButton);
		group.add(replaceButton);

		scaleCheckBox = new JCheckBox(strings[2]);
		// setSelected does not fire action events, so these initial states trigger no refresh;
		// only user clicks reach onOptionChanged.
		scaleCheckBox.addActionListener(this::onOptionChanged);
		scaleCheckBox.setSelected(true);

		optionCheckBox = new JCheckBox(strings[10]);
		optionCheckBox.addActionListener(this::onOptionChanged);
		optionCheckBox.setSelected(true);

		transformCheckBox = new JCheckBox(strings[1]);
		transformCheckBox.addActionListener(this::onOptionChanged);
		transformCheckBox.setSelected(false);
		transformCheckBox.addActionListener((ev) -> transformCheckBox.isSelected());

		toolBar.add(appendButton);
		toolBar.add(replaceButton);
		toolBar.add(scaleCheckBox);
		toolBar.add(optionCheckBox);
		toolBar.add(transformCheckBox);

		fileList = new JList<>(listModel);
		fileList.setCellRenderer(new ThumbnailRenderer(this));
		fileList.setVisibleRowCount(5);

		JScrollPane sp = new JScrollPane(fileList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.addComponentListener(new ScrollPaneResizeListener(this, sp));

		// Each scroll or resize of the viewport makes the selection equal to exactly the rows now
		// visible.
		sp.getViewport().addChangeListener(e -> {
			int first = fileList.getFirstVisibleIndex();
			int last = fileList.getLastVisibleIndex();
			int[] sel = new int[last - first + 1];
			for (int i = 0; i <= last - first; i++) {
				sel[i] = first + i;
			}
			fileList.setSelectedIndices(sel);
		});

		Container cp = getContentPane();

		cp.setLayout(new BorderLayout());

		// Two table entries serve as the BorderLayout constraint names for the toolbar and the
		// scroll pane.
		cp.add(toolBar, strings[0]);
		cp.add(sp, strings[12]);

		// Dropped files arrive at addFiles as an array.
		new FileDropHandler(fileList, this::addFiles);

		pack();
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven fixed values by position mod
	 * 7, and interns the result. The do-while touches index 0 before testing the length, so the
	 * chunk must be non-empty.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 25;
				break;
			case 4:
				mask = 70;
				break;
			case 5:
				mask = 124;
				break;
			default:
				mask = 57;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private JButton createButton(String text, ActionListener handler) {
		JButton b = new JButton(text);
		b.addActionListener(handler);
		return b;
	}

	/**
	 * Clears the flag first, so a scheduleRefresh made while this runs queues a new refresh
	 * instead of being lost. The range is widened by one row on each side of the visible rows.
	 */
	synchronized void refreshThumbnails() {
		refreshPending.set(false);

		if (filterText.equals(strings[11])) {
			filterText = "";
		}

		filterText = filterText + "";

		int first = fileList.getFirstVisibleIndex() - 1;
		int last = fileList.getLastVisibleIndex() + 1;
		listModel.updateRange(first, last);
		updateStatus();
	}

	void scheduleRefresh() {
		// schedule update disregarding duplicates.
		if (refreshPending.compareAndSet(false, true)) {
			// The flag stays set until refreshThumbnails runs, so calls in between are dropped.
			Scheduler.schedule(this::refreshThumbnails, 500000000L, 1000L);
		}
	}

	/**
	 * Cached thumbnails depend on the scale setting, so only the scale box clears the cache; the
	 * other boxes keep it. The range is widened by five rows, matching the window loadThumbnail
	 * keeps.
	 */
	void onOptionChanged(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == scaleCheckBox) {
			// scaling option changed, so clear all cached thumbnails.
			imageCache.clear();
		}

		int first = fileList.getFirstVisibleIndex() - 5;
		int last = fileList.getLastVisibleIndex() + 5;
		listModel.updateRange(first, last);

		scheduleRefresh();
	}

	void onReset(ActionEvent ev) {
		// The visible range is read before clearing, so the rows that showed the old files get
		// repainted.
		int first = fileList.getFirstVisibleIndex();
		int last = fileList.getLastVisibleIndex();

		files.clear();

		listModel.updateRange(first, last);

		scheduleRefresh();
	}

	void addFiles(File[] selected) {
		// Read before a possible clear, so it is the old row count where the new files will start.
		int before = listModel.getSize();

		// process selected files
		if (!appendButton.isSelected()) {
			files.clear();
		}

		// collectFiles runs on the event thread through invokeLater, and the thenRun step runs
		// after it. For example, with before = 3 and four files added in append mode, rows 3 to 6
		// are updated. In replace mode the update is skipped when the new count equals the old
		// one.
		CompletableFuture.completedFuture(selected).thenAcceptAsync(this::collectFiles, SwingUtilities::invokeLater)
				.thenRun(() -> {
					// List was rebuilt, so perform update.
					if (before != files.size() || appendButton.isSelected()) {
						listModel.updateRange(before, files.size() - 1);
						fileList.ensureIndexIsVisible(before + 1);
					}
				});

	}

	void collectFiles(File[] selected) {
		// File.listFiles returns null for a folder it cannot list.
		if (selected == null) {
			// an unreadable folder lists nothing
			return;
		}
		for (File file : selected) {
			if (file.isDirectory()) {
				// recurse
				collectFiles(file.listFiles());
			} else if (isImageFile(file)) {
				files.add(file);
			}

			// The size lookup runs for every entry, directories included; only non-null sizes are
			// stored.
			Dimension dim = ImageUtils.getImageSize(file);
			if (dim != null) {
				sizeCache.put(ImageFactory.instance.create(file).toString(), dim);
			}
		}
	}

	private boolean isImageFile(File file) {
		// Only the name is lowercased, so the four suffix entries match only if they are lowercase
		// themselves.
		String[] extensions = { strings[5], strings[7], strings[9], strings[13] };
		String lc = file.getName().toLowerCase();
		for (String ext : extensions) {
			if (lc.endsWith(ext)) {
				return true;
			}
		}

		return false;
	}

	public static void main(String[] args) {
		Log.info(strings[8]);

		MainWindow2 mw = new MainWindow2();
		File[] input = new File[args.length];

		for (int i = 0; i < args.length; i++) {
			input[i] = Paths.get(args[i]).toFile();
		}

		// The window is shown first; collection is queued on the event thread afterwards.
		mw.setVisible(true);

		// process selected files
		SwingUtilities.invokeLater(() -> {
			mw.collectFiles(input);
		});

	}

	/**
	 * submit load operation and return immediately
	 * @param frame image frame
	 * @param index frame index
	 */
	private void submitLoad(int index, Bitmap frame) {
		// The future is discarded; loadThumbnail always yields null.
		CompletableFuture.supplyAsync(() -> {
			return loadThumbnail(frame, index);
		}, executor);
	}

	/**
	 * Sums the sizes of all listed files and shows the total in the title.
	 */
	public void storeImage(BufferedImage bg, Frame<? extends BufferedImage> frame) {
		long bytes = 0;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);

			Bitmap f = ImageFactory.instance.create(file);
			bytes += f.sizeInBytes(false);
		}

		// Recomputes the title from the byte sizes of all listed files.
		updateTitle(bytes);
	}

	/**
	 * Returns Void so it can be a supplyAsync supplier; every path returns null, and the only
	 * output is the cache entry.
	 */
	Void loadThumbnail(Frame<BufferedImage> frame, int index) {
		BufferedImage bufferedImage = null;
		// load image to cache if it is not yet there.
		if (imageCache.get(frame.toString()) == null) {
			bufferedImage = frame.loadImage();
		} else {
			// already loaded
			return null;
		}

		storeImage(bufferedImage, frame);

		if (bufferedImage == null) {
			// something went wrong
			return null;
		}

		// skip frames that are no longer near the visible range.
		if (index < fileList.getFirstVisibleIndex() - 5 || index > fileList.getLastVisibleIndex() + 5) {
			return null;
		}

		int origWidth = bufferedImage.getWidth();
		int origHeight = bufferedImage.getHeight();

		if (transformCheckBox.isSelected()) {
			bufferedImage = ImageUtils.transform(bufferedImage, 2);
		}

		// ensure we are holding thumbnail and not original file
		final Dimension dim = thumbSize;
		boolean useOriginal = false;
		// The original is kept only when scaling is off and the image is smaller than the box in
		// both dimensions; with scaling on, small images are enlarged.
		if (!scaleCheckBox.isSelected() && (origWidth < dim.width && origHeight < dim.getHeight())) {
			useOriginal = true;
		}

		if (!useOriginal) {
			int w, h;

			// calculate required scaling
			double osRatio = (double) origWidth / (double) origHeight;
			double cellRatio = (double) dim.width / (double) dim.height;
			if (osRatio > cellRatio) {
				w = dim.width;
				h = (int) (w / osRatio);
			} else {
				h = dim.height;
				w = (int) (h * osRatio);
			}

			try {
				bufferedImage = ImageUtils.scale(bufferedImage, w, h);
			} catch (OutOfMemoryError e) {
				// lack of memory
				trimCache();
				bufferedImage = ImageUtils.scale(bufferedImage, w, h);
			}
		}

		// Stored whether the image was scaled or kept at its original size.
		imageCache.put(frame.toString(), bufferedImage);

		return null;
	}

	// drops cached images outside the visible range, returns the bytes of those kept
	private long trimCache() {
		// With 20 or fewer entries nothing is dropped and 0 is returned.
		if (imageCache.size() <= 20) {
			return 0;
		}

		int first = fileList.getFirstVisibleIndex() - 5;
		int last = fileList.getLastVisibleIndex() + 5;
		if (first < 0) {
			first = 0;
		}
		if (last >= files.size()) {
			last = files.size();
		}
		// Limits the kept rows to first..first+20 inclusive.
		if (last - first > 20) {
			last = first + 20;
		}

		long bytes = 0;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);

			Bitmap f = ImageFactory.instance.create(file);
			BufferedImage img = imageCache.get(f.toString());
			if (img != null) {
				if (i < first || i > last) {
					imageCache.remove(f.toString());
				} else {
					// physical bytes used by the image
					DataBuffer buf = img.getRaster().getDataBuffer();
					// Element count times bits per element, divided by 8: an 800x375 int raster
					// holds 300000 elements × 32 bits / 8 = 1200000 bytes.
					bytes += buf.getSize() * DataBuffer.getDataTypeSize(buf.getDataType()) / Byte.SIZE;
				}
			}
		}

		return bytes;
	}

	/**
	 * Same sum as storeImage, over the current files list.
	 */
	private synchronized void updateStatus() {
		long bytes = 0;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);

			Bitmap f = ImageFactory.instance.create(file);
			bytes += f.sizeInBytes(false);
		}

		updateTitle(bytes);
	}

	private synchronized void updateTitle(long bytes) {
		// Megabytes use integer division: 5000000 bytes gives 5000000 / 1048576 = 4.
		String title = String.format(strings[14],
				files.size(), (int) (bytes / (1024 * 1024)));
		setTitle(title);
	}

	@Override
	public boolean contains(Frame<? extends BufferedImage> frame) {
		// check if frame is on screen
		int first = fileList.getFirstVisibleIndex();
		int last = fileList.getLastVisibleIndex();
		if (first < 0) {
			first = 0;
		}
		if (last >= files.size()) {
			last = files.size();
		}

		// Scans from the first visible row up to last, exclusive, comparing a fresh Bitmap for
		// each file with the frame through equals.
		for (int i = first; i < last; i++) {
			File file = files.get(i);

			Bitmap f = ImageFactory.instance.create(file);
			if (frame.equals(f)) {
				return true;
			}
		}

		return false;
	}

}
