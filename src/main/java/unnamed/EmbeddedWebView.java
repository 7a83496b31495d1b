/*
 * Embeds a WebView that loads a page file resolved against the application's base path. When that
 * page finishes loading, it pushes parameters and localized text into the page's script API and
 * installs a ScriptBridge object on the page's window. A static initializer fills a string table
 * used for log formats, map keys, script expressions and localization keys. It also fetches text
 * through ScriptBridge and records in a flag whether that fetch succeeded. showWindow builds a
 * Swing frame around a JFXPanel and creates the view on the JavaFX thread.
 */
package unnamed;

import static unnamed.Log.logger;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class EmbeddedWebView extends Region {
	private final WebView webView = new WebView();
	private final WebEngine webEngine;
	private ScriptBridge bridge;
	private static final String[] s;
	/**
	 * Set to true only when the fetch in the static block completes without an IOException;
	 * isInitialized exposes it.
	 */
	private static boolean initialized;

	/**
	 * Stays null when the fetch fails.
	 */
	private static String bridgeScript;

	static {
		s = decodeStrings();
		try {
			bridgeScript = ScriptBridge.fetchRemoteText();
			initialized = true;
		} catch (IOException e) {
			initialized = false;
			logger.error(e.getMessage());
		}
	}

	/**
	 * Declared below the static block, so s is already filled when this initializer runs; placed
	 * above it, the initializer would index a null table.
	 */
	private static final Path pagePath = Paths.get(s[32],
	                                               s[2],
	                                               s[44],
	                                               s[74]);

	public EmbeddedWebView() {
		webEngine = webView.getEngine();

		logger.info( s[51], pagePath);

		// Registered before load is called, so the asynchronous load cannot reach SUCCEEDED before
		// the listener exists.
		webEngine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
			// Only the file name of the current location is compared, so state changes for any
			// page with a different file name return early and skip the setup.
			Boolean b = new File(webEngine.getLocation()).getName().equals(pagePath.getFileName().toString());
			if (Boolean.FALSE.equals(b)) {
				return;
			}
			// Setup runs only on SUCCEEDED; states such as RUNNING or FAILED are ignored.
			if (Worker.State.SUCCEEDED == newValue) {
				logger.info(s[57]);

				JSObject window = (JSObject) webEngine.executeScript(s[58]);
				JSObject api = (JSObject) webEngine.executeScript(s[3]);

				try {
					logger.info(s[71]);
					// Each parameter goes to the page as a separate call of the same API function
					// with its key and value, in HashMap iteration order.
					collectParams().entrySet()
					               .forEach(e -> api.call(s[33], e.getKey(), e.getValue()));
					// This call and the next each pass a key, an array of localized strings (two
					// here, four below) and an integer.
					api.call(s[34],
					         s[50],
					         new String[]{Localizer.localize(s[24]),
					                      Localizer.localize(s[49])},
					         1);
					api.call(s[45],
					         s[7],
					         new String[]{Localizer.localize(s[0]),
					                      Localizer.localize(s[66]),
					                      Localizer.localize(s[25]),
					                      Localizer.localize(s[28])},
					         2);

					// The bridge is created after the parameters are sent and kept in a field, so
					// it stays strongly reachable from Java once setMember hands it to the page.
					bridge = new ScriptBridge();
					window.setMember(s[43], bridge);
				} catch (IOException | JSException e) {
					logger.error(e.getMessage());
				}
			}
		});

		// The default console listener is process-wide, so each new instance replaces the previous
		// one. Before logging, the first match of a table pattern is stripped from the source id.
		WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) ->
				logger.info(
						s[59],
						sourceId.replaceFirst(s[23], ""),
						lineNumber,
						message));

		webEngine.load(toPageUri(pagePath.toString()));

		logger.info(s[1], webEngine.getUserAgent());
		logger.info(s[6], VersionInfo.getVersion());
		logger.info(s[67], VersionInfo.getRuntimeVersion());

		// The WebView is the only child, and layoutChildren stretches it over the whole region.
		getChildren().add(webView);
	}

	// Unpacks the two packed string tables; every entry after the first of a table is preceded by its length.
	private static String[] decodeStrings() {
		// The first table fills slots from 0, and the second continues at the count the first call
		// returns.
		String[] table = new String[75];
		int count = unpack("", 34, 121, table, 0);
		unpack("", 35, 64, table, count);
		return table;
	}

	/**
	 * After each chunk, the character at the next position gives the length of the following
	 * chunk, and the pre-increment skips that character. For example, with firstLength 2 on a
	 * packed string of length 5, the chunk is [0,2) and the length is read at 2. If that length is
	 * 2, the chunk is [3,5), index reaches 5 and count is returned as the next free slot.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			table[count++] = decode(packed.substring(index, index + chunkLength), key);
			if ((index += chunkLength) >= length) {
				return count;
			}
			chunkLength = packed.charAt(index);
		}
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven fixed values by
	 * position i % 7, and the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		} while (++i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * WebEngine.load expects a URL, so the relative path is resolved against the base path and
	 * turned into a file URI string.
	 */
	private static String toPageUri(String relativePath) {
		return Paths.get(PathResolver.getInstance().getBasePath())
		            .resolve(relativePath)
		            .toUri()
		            .toString();
	}

	@Override
	protected void layoutChildren() {
		final double w = getWidth();
		final double h = getHeight();
		layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
	}

	@Override
	protected double computePrefWidth(double height) {
		// The preferred sizes match the 750 by 500 scene built in showWindow.
		return 750;
	}

	@Override
	protected double computePrefHeight(double width) {
		return 500;
	}

	/**
	 * Three entries hold raw values: the project name, the build summary and the install
	 * directory. Every other entry is a localized string looked up by a key from the table, and a
	 * repeated key would overwrite the earlier entry.
	 */
	private HashMap<String, String> collectParams() {
		String projectName = AppContext.getInstance().getWorkspace().getProjectName();
		String isiZipExtension = BuildInfo.getSummary();
		String installDir = PathResolver.getInstance().getInstallDir();
		HashMap<String, String> map = new HashMap<>();

		map.put(s[4], projectName);
		map.put(s[19], isiZipExtension);
		map.put(s[20], Localizer.localize(s[53]));
		map.put(s[30], Localizer.localize(s[73]));
		map.put(s[65], Localizer.localize(s[27]));
		map.put(s[35], Localizer.localize(s[56]));
		map.put(s[40], installDir);
		map.put(s[52], Localizer.localize(s[62]));
		map.put(s[5], Localizer.localize(s[11]));
		map.put(s[38], Localizer.localize(s[31]));
		map.put(s[54], Localizer.localize(s[8]));
		map.put(s[60], Localizer.localize(s[68]));
		map.put(s[39], Localizer.localize(s[18]));
		map.put(s[46], Localizer.localize(s[70]));
		map.put(s[9], Localizer.localize(s[69]));
		map.put(s[14], Localizer.localize(s[17]));
		map.put(s[15], Localizer.localize(s[41]));
		map.put(s[26], Localizer.localize(s[10]));
		map.put(s[36], Localizer.localize(s[63]));
		map.put(s[48], Localizer.localize(s[12]));
		map.put(s[29], Localizer.localize(s[55]));
		map.put(s[47], Localizer.localize(s[64]));
		map.put(s[22], Localizer.localize(s[16]));
		map.put(s[13], Localizer.localize(s[21]));

		return map;
	}

	/**
	 * The current language code is inserted between a prefix and a suffix from the table, and the
	 * resulting file is scheduled with Deleter.
	 */
	public static void applyLanguage() {
		String lang = Localizer.getLocale().getLanguage();
		Deleter.schedule(Deleter.toFile(s[72] + lang + s[61], true));
	}

	public static void closeWindow() {
		// Calls the shared close listener directly with a null event, so it runs the same closing
		// path as a real window close.
		AppShutdown.getCloseListener().windowClosing(null);
	}

	private static void showWindow() {
		JFrame swingFrame = AppShutdown.createFrame();

		swingFrame.setLocationRelativeTo(AppWindow.getInstance().getOwnerComponent());

		logger.info(s[37]);

		// The JFXPanel is created before Platform.runLater, which starts the JavaFX runtime that
		// runLater needs.
		JFXPanel fxPanel = new JFXPanel();
		swingFrame.add(fxPanel);

		// JavaFX nodes must be built on the FX thread, so the view and its scene are created here
		// rather than on the Swing thread.
		Platform.runLater(() -> {
			logger.info(s[42]);
			EmbeddedWebView embeddedWebView = new EmbeddedWebView();
			Scene scene = new Scene(embeddedWebView, 750, 500);
			fxPanel.setScene(scene);
		});

		// Keeps the JavaFX runtime alive after its last window closes, so it can host views again
		// later.
		Platform.setImplicitExit(false);
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
