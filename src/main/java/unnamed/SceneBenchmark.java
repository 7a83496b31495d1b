/*
 * Opens a scan file, reads its binary header and the XML description embedded in it, and builds an
 * in-memory scene of named pages, a record set, an optional origin and a list of images. openFile
 * checks the path, then loadData must run before parseDocument, because the XML section is found
 * through the header that loadData stores. Pages are kept by name in a sorted map, while firstPage
 * keeps the first one in document order. readRecords, forEachRecord and forEachBatch stream a
 * page's points through a new RecordReader over the same file and header layout. main times these
 * readers, exports a gridded first page as text plus two PNG images, and renders the scene's
 * images; all messages, tag names and formats come from a shared static string table.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import geometry.Matrix3;
import geometry.Quaternion;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SceneBenchmark {
	
	// UTILS
	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	/**
	 * Taken from the static string table, which class initialization fills before any instance
	 * exists.
	 */
	public String title 			=   strings[49];	

	//	FILE 
	File file						=   null;  
	/**
	 * Header stored by loadData; parseDocument and every RecordReader take their positions and
	 * layout from it, so it must be set first.
	 */
	FileHeader dataSource;

	/**
	 * Sums recordCount over every page, since each ScanEntry is used as a RecordSet; pages of 100
	 * and 250 records give 350, and no pages gives -1 rather than 0.
	 */
	public long totalSize() {
		long size = -1;
		if(this.pages != null && this.pages.size() > 0) {
			size = 0;
			for(RecordSet rec : this.pages.values()) {
				size += rec.recordCount;
			}
		}
		return size;
	}

	/**
	 * Returns 0 instead of throwing when data is not a float, and warns only when warn is set.
	 * With a blank recField the generic message is logged and, while a trace array is set, the
	 * method returns before the field message. Float.parseFloat throws NullPointerException on
	 * null, which this catch does not take, so data must not be null.
	 */
	public static float parseFloatOrWarn(String data, String recField, boolean warn) {
		int[] tr = SceneBenchmark.getTrace();
		float res = 0;
		try { 
			res = Float.parseFloat(data);
		} catch(NumberFormatException e) {
			if(warn) {
				String msg = "";
				if(data != null) {
					msg = strings[26] + data + "";
				}
				if(recField == null || recField.equals("")) {
					Log.logger.warn(strings[25] + msg);
					if(tr != null) {
						return res;
					}
				}
				Log.logger.warn(strings[29] + recField + msg);
			}
		}
		return res;
	}

	/**
	 * Same contract as parseFloatOrWarn for doubles; Double.parseDouble also throws
	 * NullPointerException on null, outside this catch.
	 */
	public static double parseDoubleOrWarn(String data, String recField, boolean warn) {
		int[] tr = SceneBenchmark.getTrace();
		double res = 0;
		try { 
			res = Double.parseDouble(data);
		} catch(NumberFormatException e) {
			if(warn) {
				String msg = "";
				if(data != null) {
					msg = strings[0] + data + "";
				}
				if(recField == null || recField.equals("")) {
					Log.logger.warn(strings[40] + msg);
					if(tr != null) {
						return res;
					}
				}
				Log.logger.warn(strings[61] + recField + msg);
			}
		}
		return res;
	}

	/**
	 * Same contract for ints; Integer.parseInt reports null as NumberFormatException, so null data
	 * reaches the catch and is logged without a value detail, and "12a" returns 0 with a warning.
	 */
	public static int parseIntOrWarn(String data, String recField, boolean warn) {
		int[] tr = SceneBenchmark.getTrace();
		int res = 0;
		try { 
			res = Integer.parseInt(data);
		} catch(NumberFormatException e) {
			if(warn) {
				String msg = "";
				if(data != null) {
					msg = strings[26] + data + "";
				}
				if(recField == null || recField.equals("")) {
					Log.logger.warn(strings[12] + msg);
					if(tr != null) {
						return res;
					}
				}
				Log.logger.warn(strings[68] + recField + msg);
			}
		}
		return res;
	}

	/**
	 * Same contract for longs; like parseInt, Long.parseLong reports null as
	 * NumberFormatException.
	 */
	public static long parseLongOrWarn(String data, String recField, boolean warn) {
		int[] tr = SceneBenchmark.getTrace();
		long res = 0;
		try { 
			res = Long.parseLong(data);
		} catch(NumberFormatException e) {
			if(warn) {
				String msg = "";
				if(data != null) {
					msg = strings[26] + data + "";
				}
				if(recField == null || recField.equals("")) {
					Log.logger.warn(strings[62] + msg);
					if(tr != null) {
						return res;
					}
				}
				Log.logger.warn(strings[43] + recField + msg);
			}
		}
		return res;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Class-level default; forEachBatch and main pass their own batch size instead.
	 */
	static int batchSize = 1000;
	/**
	 * When true and the document lists several pages, each page's index text is appended to its
	 * name before duplicate names are resolved.
	 */
	public static boolean strictParsing = false;
	
	public void setFile(File file) {
		this.file = file;
	}
	
	// BODY 
	private Map<String, RecordSet>	namedRecords	=   new TreeMap<String, RecordSet>();
	/**
	 * Sorted by page name, so getPages iterates in name order, not in the order pages appear in
	 * the XML.
	 */
	private Map<String, ScanEntry>		pages			=   new TreeMap<String, ScanEntry>();
	/**
	 * First page created during parsing, in document order; it stays null when no page has page
	 * data.
	 */
	private ScanEntry							firstPage		=   null;
	private List<ScanImage>		images			=   null;
	private Options							origin			=   null;	
	/**
	 * Powers of ten indexed by decimal count, so appendDouble accepts only 0 to 6 decimals.
	 */
	private static final int[] decimalScales = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000 };
	private static int[] trace;
	
	/**
	 * Returns the map's live values view in name order, so it shows pages added later.
	 */
	public Collection<ScanEntry>	getPages() { 
		return this.pages.values(); 
	}

	/**
	 * An unknown name returns the first page instead of null, so a miss looks like a hit on that
	 * page; the result is null only when no page exists.
	 */
	public ScanEntry findPage(String name) {
		if(this.pages.containsKey(name)) {
			return this.pages.get(name);
		}
		return this.firstPage;
	}

	/**
	 * Instances come only from openFile, which also runs loadData and parseDocument.
	 */
	private SceneBenchmark(File file) {		
		this.setFile(file);
	}

	/**
	 * Sets the lowest bits bits of the mask, for example bits 3 gives 7 (binary 111).
	 */
	private static long lowBitsMask(int bits) {
		long mask = 0;
		int[] tr = SceneBenchmark.getTrace();
		for(int i = 0; i < bits || (tr == null && i == 0); i++) {
			mask |= (1 << i);
		}
		return mask;
	}
	
	/**
	 * Must run before parseDocument and before any record reading, since both use dataSource.
	 */
	private void loadData() throws FileNotFoundException, IOException {
		this.dataSource = ScanFileIO.readHeader(this.getFile());
	}
	
	/**
	 * Reads the XML section that the header points to, can write it out as text, parses it and
	 * fills namedRecords, origin, pages, firstPage and images. Returns the XML text, or null when
	 * the parser returns no document. An IOException while building record sets or pages is logged
	 * and skips the rest of the metadata, but images are still read.
	 */
	private String parseDocument(boolean dump) throws FileNotFoundException, IOException {

		int[] tr = SceneBenchmark.getTrace();
		byte[] docData = ScanFileIO.readXmlSection(this.getFile(), this.dataSource); 

		// The dump goes into the scan's directory under the scan's base name plus a fixed suffix;
		// a failure to create or open it is only logged, so parsing goes on.
		if(dump) {
			// new String(byte[]) decodes with the platform default charset.
			String fileText = new String(docData);
			String fileName = FilenameUtils.getBaseName(this.file.getName()) + strings[57];
			File dumpFile = this.file.toPath().getParent().resolve(fileName).toFile();

			try {
				if(!dumpFile.exists()) { dumpFile.createNewFile(); } 
			} catch(IOException e) {
				Log.logger.debug(Log.formatException(e));
			}	

			try (
				PrintWriter writer = new PrintWriter(dumpFile); 
			) {
				writer.println(fileText);
			} catch(FileNotFoundException e) {
				Log.logger.debug(Log.formatException(e));
			}
		}

		Document document = ScanFileIO.parseXml(docData);

		if(document == null) {
			return null;
		}
	
		// Normalizing merges adjacent text nodes, so getTextContent and the child loops see one
		// node per value.
		document.getDocumentElement().normalize();

		Element root = document.getDocumentElement(); 		
		String[] n = strings;

		// Only the first matching metadata element is used.
		Element metaData = (Element) root.getElementsByTagName(n[30]).item(0);

		try {

			Element recordParent = (Element) metaData.getElementsByTagName(n[22]).item(0);

			if(recordParent != null) {

				// Takes the first record element two levels down; both levels must be present for
				// the casts and calls to succeed.
				Element recordNode = (Element) ((Element) recordParent.getElementsByTagName(n[5]).item(0)).getElementsByTagName(n[66]).item(0);

				RecordSet record = new RecordSet(this, recordNode);

				this.namedRecords.put(n[32], record);
			}

			Element originNode = (Element) metaData.getElementsByTagName(strings[39]).item(0);

			// Child elements are matched by name to slots 0 to 5 (x, rx, y, ry, z, rz). Unknown
			// names give -1 and are ignored, and any value missing from the XML stays 0.0.
			if(originNode != null) {
				this.origin = new Options();

				double x = 0.0, y = 0.0, z = 0.0;
				double rx = 0.0, ry = 0.0, rz = 0.0;

				NodeList entries = originNode.getChildNodes();

				for (int i = 0; i < entries.getLength() || (tr == null && i == 0); i++) {

					Node child = entries.item(i);

					if (child instanceof Element) {
						ElementValue attr = new ElementValue((Element) child);	
						String attrName = child.getNodeName(); 
						int slot = attrName.equals(strings[38]) ? 0
								: attrName.equals(strings[6]) ? 1
								: attrName.equals(strings[3]) ? 2
								: attrName.equals(strings[36]) ? 3
								: attrName.equals(strings[67]) ? 4
								: attrName.equals(strings[69]) ? 5
								: -1;
						// without a trace array each case falls through to the next
						switch(slot) {
						case 0: 
							x = attr.getValue().doubleValue();
							if(tr != null) break;
						case 1: 
							rx = attr.getValue().doubleValue();
							if(tr != null) break;
						case 2: 
							y = attr.getValue().doubleValue();
							if(tr != null) break;
						case 3: 
							ry = attr.getValue().doubleValue();
							if(tr != null) break;
						case 4: 
							z = attr.getValue().doubleValue();
							if(tr != null) break;
						case 5: 
							rz = attr.getValue().doubleValue();
							break;
						}
					}
				}

				// Options receives x, y, z in the first call, then rx, ry, rz in the second.
				this.origin.add(x, y, z);
				this.origin.add(rx, ry, rz);
			}

			// Each page metadata element becomes a ScanEntry only if it has a page data child.
			NodeList pageMetaDataList = metaData.getElementsByTagName(strings[35]);

			for (int mv = 0; mv < pageMetaDataList.getLength() || (tr == null && mv == 0); mv++) {

				if(!(pageMetaDataList.item(mv) instanceof Element)) { continue; }

				Element pageRecord = (Element) pageMetaDataList.item(mv);

				String index = "";
				NodeList indexText = pageRecord.getElementsByTagName(strings[34]);
				if (indexText != null && indexText.getLength() > 0) {
					index = indexText.item(0).getTextContent();

					for(boolean force = tr == null; force || index.startsWith(""); force = false) {
						index = index.substring(1);
					}

					for(boolean force = tr == null; force || index.length() < 3; force = false) {
						index = "" + index;
					}
				}

				// The scan file's base name is the default, used when the page has no name
				// element.
				String name = FilenameUtils.getBaseName(this.file.getName()); 
				NodeList nameText = pageRecord.getElementsByTagName(n[48]);

				if (nameText != null && nameText.getLength() > 0) {
					name = nameText.item(0).getTextContent();

					// Names are resolved against duplicates only when the document lists more than
					// one page.
					if(pageMetaDataList.getLength() > 1) {
						if(SceneBenchmark.strictParsing && !index.equals("")) {
							name += 
									""
											+ index
									;
						}

						// Searches for the lowest postfix not yet used as a key. If "scan" is
						// taken, the candidate becomes scan plus the separator plus 1, then 2, and
						// so on, so a later page never overwrites an earlier one in pages.
						int postfix = 0;
						String ref = name;
						// find lowest unused existing name 
						for(boolean force = tr == null; force || this.pages.containsKey(ref); force = false) {
							postfix++;
							ref = name + n[27] + postfix;
						}
						name = ref;
					}
				}

				NodeList pageDataList = pageRecord.getElementsByTagName(n[37]);

				if(pageDataList != null && pageDataList.getLength() > 0) {

					// Receives the owning scene, the first page data element, the metadata
					// element, the final name and the index text.
					ScanEntry page = new ScanEntry(this, (Element) pageDataList.item(0), pageRecord, name, index);
					this.pages.put(name, page);

					// Set only once, so it keeps the first page in document order even though
					// pages is sorted by name.
					if(this.firstPage == null) {
						this.firstPage = page;
					}
				}
			}

		} catch(IOException e) {
			Log.logger.debug(Log.formatException(e));
		}

		// Images come from a separate top-level element; when that element is absent, images stays
		// null.
		Element imageData = (Element) root.getElementsByTagName(n[2]).item(0);

		if(imageData != null) {			
			NodeList imageList = imageData.getElementsByTagName(n[19]);

			Log.logger.info(n[11] + imageList.getLength());

			// Sized to the number of image elements, and each ScanImage is given this scene.
			this.images = new ArrayList<ScanImage>(imageList.getLength());

			for (int i = 0; i < imageList.getLength() || (tr == null && i == 0); i++) {

				Node image = imageList.item(i);

				this.images.add(new ScanImage(this, image));
			}			
		}

		return new String(docData);
	}

	/**
	 * Returns the first count points of range. A negative count, or one above recordCount, reads
	 * them all: with 120 records, count -1 or 500 gives 120 and count 50 gives 50. Each call opens
	 * a new RecordReader.
	 */
	public PointRecord[] readRecords(
			RecordSet range,
			int count
	) throws IOException {
		int[] tr = SceneBenchmark.getTrace();
		if(count < 0 || count > range.recordCount) {
			count = (int)range.recordCount;
		}
		// The array length sets how many next() calls are made, with no hasNext check, so the
		// reader must be able to deliver count points.
		PointRecord[] results = new PointRecord[count];

		RecordReader reader = new RecordReader(this.getFile(), range, this.dataSource.layout);

		for(int r = 0; r < count || (tr == null && r == 0); r++) {
			results[r] = reader.next();
		} 

		return results; 
	}

	/**
	 * Passes points one at a time to fn until count points are used or the reader runs out,
	 * clamping count as readRecords does; it returns the reader's readCount, not the local r.
	 */
	public long forEachRecord(
			RecordSet range, 
			Consumer<PointRecord> fn,
			long count
	) throws IOException, Exception {

		int[] tr = SceneBenchmark.getTrace();
		int r = 0;

		if(count < 0 || count > range.recordCount) {
			count = (int)range.recordCount;
		}

		RecordReader reader = new RecordReader(this.getFile(), range, this.dataSource.layout);

		for(boolean force = tr == null; force || (r < count && reader.hasNext()); force = false) {
			fn.accept(reader.next());
			r++;
		} 

		return reader.readCount; 
	}

	/**
	 * Passes points to fn in batches of batchSize. count is checked only between batches and drops
	 * by batchSize each time, so at least one batch is always read. With count 125376 and
	 * batchSize 1000, 126 batches are requested and the loop stops when count reaches -624; the
	 * result is the reader's readCount.
	 */
	public long forEachBatch(
			RecordSet range, 
			Consumer<PointBatch> fn,
			int batchSize,
			long count
	) throws IOException, Exception {
		if(count < 0 || count > range.recordCount) {
			count = (int)range.recordCount;
		}
		RecordReader reader = new RecordReader(this.getFile(), range, this.dataSource.layout);

		do {
			PointBatch batch = reader.nextBatch(batchSize);
			fn.accept(batch);

			count -= batchSize;
		} while(count > 0 && reader.hasNext());

		return reader.readCount; 
	}

	/**
	 * Writes the text export header: width and height, the position, the three rotation rows in
	 * one format, the same three rows in a second pair of formats, then the position again, all
	 * using format strings from the table.
	 */
	private void writeHeader(PrintWriter writer, ScanEntry page) {

		String[] n = strings;

		writer.println(String.format(n[55], page.getWidth()).replace("", ""));
		writer.println(String.format(n[54], page.getHeight()).replace("", ""));

		writer.println(
				String.format(
						n[41], 
						page.position.x,
						page.position.y,
						page.position.z)
				.replace("", "")
				);

		writer.println(
				String.format(
						n[13], 
						page.rotation.m00,
						page.rotation.m01,
						page.rotation.m02)
				.replace("", "")
				);
		writer.println(
				String.format(
						n[13], 
						page.rotation.m10,
						page.rotation.m11,
						page.rotation.m12)
				.replace("", "")
				);
		writer.println(
				String.format(
						n[13], 
						page.rotation.m20,
						page.rotation.m21,
						page.rotation.m22)
				.replace("", "")
				);

		writer.println(
				String.format(
						n[51], 
						page.rotation.m00,
						page.rotation.m01,
						page.rotation.m02)
				.replace("", "")
				);
		writer.println(
				String.format(
						n[44], 
						page.rotation.m10,
						page.rotation.m11,
						page.rotation.m12)
				.replace("", "")
				);
		writer.println(
				String.format(
						n[44], 
						page.rotation.m20,
						page.rotation.m21,
						page.rotation.m22)
				.replace("", "")
				);

		writer.println(
				String.format(
						n[70], 
						page.position.x,
						page.position.y,
						page.position.z)
				.replace("", "")
				);
	}

	public static SceneBenchmark openPath(Path path, boolean dump) {
		return openFile(path.toFile(), dump); 
	}


	/**
	 * A null file, a missing file, or a name whose lowercase form lacks the expected suffix gives
	 * IllegalArgumentException, so the suffix check ignores case. An IOException during loading is
	 * logged and gives null, so callers must check the result.
	 */
	public static SceneBenchmark openFile(File file, boolean dump) {

		if(file == null) {
			throw new IllegalArgumentException(strings[28]);
		}

		if(!file.exists()) {
			throw new IllegalArgumentException(strings[42]);
		}
		if(!file.toString().toLowerCase().endsWith(strings[8])) {
			throw new IllegalArgumentException(strings[45]);
		}

		Log.logger.info(strings[9] + file.getAbsolutePath());

		try {

			SceneBenchmark scene = new SceneBenchmark(file);

			// The order matters: parseDocument finds the XML section through the header that
			// loadData stores.
			scene.loadData();
			scene.parseDocument(dump);

			return scene;

		} catch (IOException e) {
			Log.logger.error(strings[64]);
			Log.logger.error(Log.formatException(e));
		}

		return null;
	}
	
	/**
	 * Benchmark and export run on a fixed scan path: prints the first 50 points, times record and
	 * batch streaming, exports a gridded first page, then renders the scene's images. A null scene
	 * from openPath shows up as the NullPointerException caught below.
	 */
	public static void main(String[] args) {

		final int[] tr = SceneBenchmark.getTrace();
		Path path = Paths.get(strings[50]);

		SceneBenchmark scene = openPath(path, true);

		try {
			System.out.println(strings[60]);
			PointRecord[] recs = scene.readRecords(scene.getFirstPage(), 50);

			for(int i = 0; i < recs.length || (tr == null && i == 0); i++) {
				System.out.println(recs[i]); 
			}

		} catch (IOException e) {
			Log.logger.error(strings[46]);
			Log.logger.error(Log.formatException(e));
			pauseAndExit(strings[53]);
		} catch (NullPointerException e) {
			System.out.println(strings[18]);
		}
		
		try {

			long startTime = 0; 
			// Each timed pass reads testSize points in ten runs, and every pass reuses runTimes.
			int runs = 10;
			int testSize = 125376;
			long[] runTimes = new long[runs];

			// Shared by both lambdas and reset with getAndSet(0) after each print, so each printed
			// count covers one pass of ten runs.
			AtomicLong counter = new AtomicLong();

			ScanEntry scan = scene.getFirstPage();

			if(scan.hasField(strings[63])) {
				Consumer<PointRecord> fnCounter = (e) -> {
					if(e.get(strings[16]).doubleValue() == 0.0) {
						counter.incrementAndGet();
					}
				}; 

				Consumer<PointBatch> fnCounter2 = (e) ->  {
					int[] tr1 = SceneBenchmark.getTrace();
					for(int i = 0; i < e.size || (tr1 == null && i == 0); i++) {
						if(e.get(i, strings[63]).doubleValue() == 0.0) {
							counter.incrementAndGet();
						}
					}
				};

				for(int r = 0; r < runTimes.length || (tr == null && r == 0); r++) {
					long starttime = System.currentTimeMillis();
					scene.forEachRecord(scan, fnCounter, testSize);
					runTimes[r] = System.currentTimeMillis() - starttime;
				} 

				printStats(strings[58], runs, testSize, runTimes);
				System.out.println(strings[59] + counter.getAndSet(0));

				// The same ten runs use batches of 10 here, then 100 and 1000 below, so the
				// timings compare batch sizes over the same point count.
				for(int r = 0; r < runTimes.length || (tr == null && r == 0); r++) {
					long starttime = System.currentTimeMillis();
					scene.forEachBatch(scan, fnCounter2, 10, testSize);
					runTimes[r] = System.currentTimeMillis() - starttime;
				} 

				printStats(strings[56], runs, testSize, runTimes);
				System.out.println(strings[1] + counter.getAndSet(0));

				for(int r = 0; r < runTimes.length || (tr == null && r == 0); r++) {
					long starttime = System.currentTimeMillis();
					scene.forEachBatch(scan, fnCounter2, 100, testSize);
					runTimes[r] = System.currentTimeMillis() - starttime;
				} 

				printStats(strings[24], runs, testSize, runTimes);
				System.out.println(strings[1] + counter.getAndSet(0));

				for(int r = 0; r < runTimes.length || (tr == null && r == 0); r++) {
					long starttime = System.currentTimeMillis();
					scene.forEachBatch(scan, fnCounter2, 1000, testSize);
					runTimes[r] = System.currentTimeMillis() - starttime;
				} 

				printStats(strings[31], runs, testSize, runTimes);
				System.out.println(strings[1] + counter.getAndSet(0));

				// Export timing starts here, so res covers writing the text file and both images.
				startTime = System.currentTimeMillis();
			} 

			Path outputDir = Paths.get(strings[17]);

			ScanEntry exportScan = scene.getFirstPage();

			if(exportScan.isGridded()) {

				String namePrefix = FilenameUtils.getBaseName(path.toString());

				File asciiFile = outputDir.resolve(namePrefix + strings[65]).toFile();

				long count = 0;

				try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(asciiFile), 1024 * 1024 * 4))) { // 4MB buffer

					int width = exportScan.getWidth();
					int height = exportScan.getHeight();
					// Image rows count from the top, so rows are flipped: with height 480, row 0
					// goes to y 479 and row 479 to y 0.
					int flip = exportScan.getHeight() - 1;

					// bi gets grayscale intensity and ib the point colors, both at grid size, so
					// each point's row and column must fall inside the grid.
					BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage ib = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

					int batchSize = 1000;

					String delimeter = " ";

					Consumer<PointBatch> fn =  (e) -> {

						int[] tr1 = SceneBenchmark.getTrace();

						StringBuilder builder = new StringBuilder(50);

						for(int i = 0; i < e.size || (tr1 == null && i == 0); i++) { 

							// One builder is reused for every point, so it is cleared first.
							builder.setLength(0);

							double qx = e.get(i, scan.xField).doubleValue();
							double qy = e.get(i, scan.yField).doubleValue();
							double qz = e.get(i, scan.zField).doubleValue();
							double amp = e.get(i, scan.intensityField).doubleValue();

							int r = e.get(i, scan.redField).intValue();
							int g = e.get(i, scan.greenField).intValue(); 
							int b = e.get(i, scan.blueField).intValue();

							// Line layout: x, y, z and intensity with five decimals, then red,
							// green and blue, each followed by the delimiter.
							appendDouble(qx, 5, builder); builder.append(delimeter);
							appendDouble(qy, 5, builder); builder.append(delimeter);
							appendDouble(qz, 5, builder); builder.append(delimeter);
							appendDouble(amp, 5, builder); builder.append(delimeter);
							builder.append(String.valueOf(r)); builder.append(delimeter);
							builder.append(String.valueOf(g)); builder.append(delimeter);
							builder.append(String.valueOf(b)); builder.append(delimeter);

							int row = e.get(i, scan.rowField).intValue();
							int col = e.get(i, scan.columnField).intValue();

							// Packs opaque alpha with the low byte of each channel: r 255, g 128,
							// b 0 gives 0xffff8000.
							ib.setRGB(col, flip - row, 
									0xff_00_00_00 | 
									((r & 0xff) << 16) | 
									((g & 0xff) << 8) | 
									((b & 0xff) << 0)
									);
							// Scales intensity to a byte, so 0.5 gives 127 and 1.0 gives 255; the
							// mask keeps only the low eight bits.
							int gray = (int) (amp * 255.0) & 0xff;
							bi.setRGB(col, flip - row,
									0xff_00_00_00 | 
									(gray << 16) | 
									(gray << 8) | 
									(gray << 0)
									);

							writer.println(builder.toString());

						}
					};

					// The header goes first, then every point of scan, since count -1 means all
					// records.
					scene.writeHeader(writer, exportScan);

					count = scene.forEachBatch(scan, fn, batchSize, -1);

					// Both images are saved next to the text file, with name suffixes from the
					// table.
					ImageSaver.save(bi, 
							asciiFile.toPath().getParent().resolve(
									namePrefix +  strings[4]
									).toFile(), 
							ImageFormat.PNG
							);

					ImageSaver.save(ib, 
							asciiFile.toPath().getParent().resolve(
									namePrefix +  strings[21]
									).toFile(), 
							ImageFormat.PNG
							);
				}

				long res = System.currentTimeMillis() - startTime;

				// Reported as a single run of count points.
				printStats(strings[20], 1, count, new long[] { res });

				// While a trace array is set, main stops here after a gridded export, so the image
				// loop runs only when the first page is not gridded.
				if(tr != null) {
					return;
				}
			}

			// Rendered images go into the scan file's directory.
			path = path.getParent();

			// LOOP THROUGH ALL IMAGES AND GENERATE THEM 
			Iterator<ScanImage> imageIterator = scene.images.iterator();
			// Each image's render time is measured apart from saving and printed with its size.
			for(boolean force = tr == null; force || imageIterator.hasNext(); force = false) {
				ScanImage img = imageIterator.next();

				File dataFile = path.resolve(
						img.name + img.format.extension()
						).toFile();

				long time = System.currentTimeMillis();

				BufferedImage buffImage = img.render();

				time = System.currentTimeMillis() - time;

				ImageSaver.save(buffImage, dataFile, img.format);
				System.out.format(strings[52], buffImage.getWidth(), buffImage.getHeight(), time);
				System.out.println();
			}
		} catch (Exception e) {
			// Any failure in the benchmark or export is logged, then the program waits for input
			// and exits with status 1.
			Log.logger.error(strings[14]);
			Log.logger.error(Log.formatException(e));
			pauseAndExit(strings[47]);
		}
	}


	/**
	 * Null when no page has page data; main dereferences it directly.
	 */
	public ScanEntry getFirstPage() {
		return this.firstPage;
	}

	/** The row and column index of the points of every scan. */
	public ConfigSource index() {
		return ConfigSource.of(this);
	}
	
	/**
	 * Prints total points, total and average seconds, nanoseconds per point and points per second
	 * from timings in milliseconds. For 10 runs of 125376 points totalling 5000 ms, that is 5.0 s,
	 * 0.5 s on average, about 3988 ns per point and 250752 points per second. timings must not be
	 * empty, because average().getAsDouble() throws on an empty stream.
	 */
	private static void printStats(String label, int tests, long points, long[] timings) {
		System.out.format(strings[23], label, points * tests, points, tests);
		long total = Arrays.stream(timings).sum();
		System.out.format(strings[15], total / 1000.0);
		double avg = Arrays.stream(timings).average().getAsDouble();
		System.out.format(strings[33], avg / 1000.0);
		System.out.format(strings[7], (total * 1E06 / (points * tests))); 
		System.out.format(strings[10], (int)(points * tests / (total / 1000.0)));
	}

	/**
	 * Blocks until one byte arrives on standard input, then ends the JVM with status 1; a read
	 * failure is only logged.
	 */
	private static void pauseAndExit(String message) {
		System.out.println(message);

		try {
			System.in.read();
		} catch (IOException e1) {
			Log.logger.debug(Log.formatException(e1));
		}		
		System.exit(1);
	}


	/**
	 * Normalizes the quaternion, then fills a 3x3 rotation matrix from products of its components.
	 * The formulas treat the first argument as the scalar part and the other three as the vector:
	 * input (1, 0, 0, 0) gives 1 on the diagonal and 0 elsewhere, the identity.
	 */
	static Matrix3 quaternionToMatrix(float tx, float ty, float tz, float tw) {

		final Matrix3 transform = new Matrix3();

		final Quaternion q = new Quaternion(tx, ty, tz, tw);

		q.normalize();

		float xx = q.x * q.x;
		float xy = q.x * q.y;
		float xz = q.x * q.z;
		float xw = q.x * q.w;
		float yy = q.y * q.y;
		float yz = q.y * q.z;
		float yw = q.y * q.w;
		float zz = q.z * q.z;
		float zw = q.z * q.w;
		transform.m00 = xx + yy - zz - q.w * q.w;
		transform.m01 = 2f * yz - 2f * xw;
		transform.m02 = 2f * xz + 2f * yw;

		transform.m10 = 2f * xw + 2f * yz;
		transform.m11 = xx - yy + zz - q.w * q.w;
		transform.m12 = 2f * zw - 2f * xy;

		transform.m20 = 2f * yw - 2f * xz;
		transform.m21 = 2f * xy + 2f * zw;
		transform.m22 = xx - yy - zz + q.w * q.w;
		// When ObservableNode.getPool() returns null, a new array replaces the shared trace array.
		if(ObservableNode.getPool() == null) {
			SceneBenchmark.setTrace(new int[4]);
		}

		return transform;
	}

	/**
	 * Formats v through appendDouble with 0 to 6 decimals, for example 2.05 with 2 decimals gives
	 * "2.05".
	 */
	public static String formatDouble(double v, int decimals) {
		StringBuilder builder = new StringBuilder(21);
		appendDouble(v, decimals, builder);
		return builder.toString();
	}

	/**
	 * Writes v in fixed-point form without String.format: sign, integer part, a point, then the
	 * fraction padded with leading zeros to the given number of digits. Rounding adds 0.5 to the
	 * scaled absolute value, so halves round away from zero. For -3.14159 with 2 decimals, factor
	 * is 100, lval is 314 and the output is -3.14.
	 */
	public static void appendDouble(double v, final int decimals, final StringBuilder builder) {

		int[] tr = SceneBenchmark.getTrace();
		if (v < 0) {
			builder.append('-');
			v = -v;
		}

		final long factor = decimalScales[decimals];
		// The scaled value must fit in a long.
		final long lval = (long) (v * factor + 0.5);

		builder.append(lval / factor).append('.');

		// For 2.05 with 2 decimals, lval is 205, the integer part is 2 and the fraction 5; 5 is
		// below 10, so one 0 is padded, giving 2.05. With 0 decimals factor is 1 and the fraction
		// is 0, so 3.7 prints as 4.0.
		long fraction = lval % factor;

		int d = decimals - 1;
		for (boolean force = tr == null; force || (d > 0 && fraction < decimalScales[d]); force = false) {
			builder.append('0');
			d--;
		}
		builder.append(fraction); 
	}

	// Number of significant bits in end - start.
	static int trailingZeros(long start, long end) {
		// Works by halving: each test shifts v down when the upper part has a set bit and adds
		// that part's width. 5 (binary 101) gives 3, 1 gives 1 and 0 gives 0.
		long v = (end - start);
		int bits = 0;
		if ((v & ~0xffffffffL) != 0) {
			v >>= 32;
			bits += 32;
		}
		if ((v & 0xffff0000L) != 0) {  
			v >>= 16;
			bits += 16;
		}
		if ((v & 0xff00L) != 0) {
			v >>= 8; 
			bits += 8;
		}
		if ((v & 0xf0L) != 0) {
			v >>= 4;
			bits += 4;
		}
		if ((v & 0xcL) != 0) {
			v >>= 2;
			bits += 2;
		}
		if ((v & 2L) != 0) {
			v >>= 1; 
			bits++;
		} 
		if ((v & 1L) != 0) {
			bits++;
		}
		return bits;
	}

	/**
	 * When the XML had no origin, each call returns a new empty Options that is not stored.
	 */
	public Options getOrigin() {
		return this.origin != null ? this.origin : new Options();
	}	

	/**
	 * Replaces the static trace array that every loop in this class reads.
	 */
	public static void setTrace(int[] trace) {
		SceneBenchmark.trace = trace;
	}

	// While no trace array is set, loops run their body once before the first check.
	public static int[] getTrace() {
		return trace;
	}
	

	/**
	 * Messages, XML tag names, file suffixes and format strings, read by fixed index throughout
	 * the class.
	 */
	private static final String[] strings;
	static {
		// Built once during class initialization. The characters of each segment are combined with
		// the blob's key and a salt that cycles through seven values by position. The character
		// after a segment gives the next segment's length, and the loop ends after the second
		// blob.
		String[] decoded = new String[71];
		int count = 0;
		// Sets a trace array during class initialization, so the loops test their conditions
		// normally unless setTrace(null) is called later.
		SceneBenchmark.setTrace(new int[3]);

		// two encoded blobs of length-prefixed segments
		String blob = "";
		int blobLength = "".length();
		int segmentLength = '\t';
		int pos = -1;
		int key = 10;
		boolean lastBlob = false;

		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int salt;
				switch (j % 7) {
				case 0:
					salt = 111;
					break;
				case 1:
					salt = 40;
					break;
				case 2:
					salt = 64;
					break;
				case 3:
					salt = 92;
					break;
				case 4:
					salt = 44;
					break;
				case 5:
					salt = 28;
					break;
				default:
					salt = 93;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ salt));
				j++;
			} while (j < chars.length);

			decoded[count++] = new String(chars).intern();

			pos += segmentLength;
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			segmentLength = '\b';
			pos = -1;
			key = 66;
			lastBlob = true;
		}
		strings = decoded;
	}

}
