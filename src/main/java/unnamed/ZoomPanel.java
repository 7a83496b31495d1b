/*
 * A panel that wraps an OpenDocument canvas, putting a toolbar of four buttons above it and
 * passing most getters and setters straight to the canvas. The constructor opens the selection in
 * the canvas, sets its title and subtitle, registers it with the parent window and builds the
 * toolbar. Each button sends its action events to actionPerformed, which chooses a branch by the
 * command string: centring on the current pick, stepping the zoom, resetting the view or turning
 * on auto-fit. applyToNode sends the canvas and a node through the host's action bus, on a
 * background thread or on the caller's thread.
 */
package unnamed;

import text.source.Mode;
import geometry.GeoPoint;
import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	@NonNull
	public OpenDocument getCanvas() {
		return canvas;
	}

	public void setActive(boolean active) {
		canvas.setActive(active);
	}

	public void setPaused(boolean paused) {
		canvas.setPaused(paused);
	}

	/**
	 * The zoom value moves between minZoom and maxZoom in steps of zoomStep, and zoomDelta holds
	 * the current direction as plus or minus one step.
	 */
	private int buttonSize = 32;
	private int minZoom = 200;
	private int maxZoom = 400;
	private int zoom = 200;
	private int zoomStep = 100;
	private int zoomDelta = 100;

	public void paintCanvas(GeoPoint loc, AppConfig config, float x,
			float y) {
		if (canvas == null)
			return;

		// Panel coordinates are multiplied by the canvas zoom factor before painting. With a
		// factor of 2, x=10 and y=5 are painted at 20 and 10.
		float sc = canvas.getTransform().getZoomFactor();
		canvas.paintAt(loc, config, x * sc, y * sc);
	}

	private AudioDevice host;
	protected final OpenDocument canvas;
	private JPanel rootPanel;

	public void setModel(AudioDevice model) {
		canvas.setModel(model);
	}

	public AudioDevice getModel() {
		return canvas.getModel();
	}

	/**
	 * Gets the selection.
	 *
	 * @return the selection
	 */
	public Scan getSelection() {
		return canvas.getSelection();
	}

	/**
	 * Gets the scale.
	 *
	 * @return the scale
	 */
	public double getScale() {
		return canvas.getScale();
	}

	public void setSelection(Scan sel) {
		canvas.setSelection(sel);
	}

	public void applyToNode(Scan node) {

		if (canvas != null) {
			// The bus is first queried with the node, and its answer decides the thread on which
			// the real dispatch runs.
			Object state = host.getActionBus().query(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);

			// The dispatched payload carries both the canvas and the node, each under its own key
			// from the labels table.
			PropertyMap item = new PropertyMap();
			item.put(labels[3], canvas);
			item.put(labels[39], node);

			// When the query returns the Boolean.FALSE instance, the dispatch runs on a newly
			// created single-thread executor and the caller does not wait for it. Any other
			// answer, including null, dispatches on the calling thread.
			if (state == Boolean.valueOf(false)) {
				ExecutorService executor = Executors.newSingleThreadExecutor();
				Callable<Object> task = () -> {

					return host.getActionBus().dispatch(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, item);
				};
				executor.submit(task);
			} else
				host.getActionBus().dispatch(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, item);
		}
	}

	/**
	 * Instantiates a new zoom panel.
	 *
	 * @param parent
	 *            the parent
	 * @param sel
	 *            the sel
	 * @param host
	 *            the host
	 */
	public ZoomPanel(AppWindow parent, Scan sel, AudioDevice host) {
		// The canvas is created outside the try so that the final field is always assigned, even
		// when a later setup step throws and the exception is only logged.
		canvas = new OpenDocument(parent, PlacementMode.AUTOMATIC, "");
		try {

			// A second, separate OpenDocument is attached to the parent here, and it is not the
			// canvas field.
			parent.attach((DocumentHandle) new OpenDocument(parent, PlacementMode.AUTOMATIC, ""));
			canvas.getEditor().initialize();
			canvas.open(sel, null, null);

			// When no host is given, fixed entries from the labels table take the place of the
			// name and description.
			String modelName = (host != null ? host.getName(): labels[23]);
			String modelDescription = (host != null ? host.getDescription(): labels[36]);
			
			canvas.setTitle(new StringBuilder(labels[9]).append(modelName).toString());
			canvas.setSubtitle(new StringBuilder(labels[8]).append(modelDescription).toString());
			canvas.setLocked(true);
			parent.addDocument(canvas);
			// host is assigned only after the canvas has been opened, titled and added to the
			// parent, so a failure before this point leaves it null.
			this.host = host;
			this.rootPanel = this;

			Font font = new Font(labels[1], Font.PLAIN, 3);

			this.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));

			// ----- top navigation panels -----
			JPanel widgetContainerPanelLeftNavigation = new JPanel();
			widgetContainerPanelLeftNavigation.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			panel.add(widgetContainerPanelLeftNavigation, labels[19]);

			JPanel widgetContainerPanelRightNavigation = new JPanel();
			widgetContainerPanelRightNavigation.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			panel.add(widgetContainerPanelRightNavigation, labels[38]);

			// ----- add toolbar buttons -----

			// left-aligned buttons
			List firstLeftAttrs = UiFactory.listOf(
				parent.getResources().load((Object) labels[35], labels[28]),
				parent.getResources().load((Object) labels[22], labels[6])
			);
			// Each button is built from two loaded resources plus tooltip text, at the 32-pixel
			// buttonSize. Its mouse handler receives this panel, and its action events are sent to
			// actionPerformed.
			JButton firstLeftButton = UiFactory.createButton(
				Messages.DEFAULT, firstLeftAttrs, "", labels[11],
				null, new Messages(labels[12]), buttonSize
			);
			firstLeftButton.addMouseListener(new FirstLeftButtonMouseHandler(this));
			firstLeftButton.addActionListener(this);
			widgetContainerPanelLeftNavigation.add(firstLeftButton);

			List secondLeftAttrs = UiFactory.listOf(
				parent.getResources().load((Object) labels[31], labels[15]),
				parent.getResources().load((Object) labels[33], labels[20])
			);
			JButton secondLeftButton = UiFactory.createButton(
				Messages.DEFAULT, secondLeftAttrs, "", labels[29],
				null, new Messages(labels[17]), buttonSize
			);
			secondLeftButton.addMouseListener(new SecondLeftButtonMouseHandler(this));
			secondLeftButton.addActionListener(this);
			widgetContainerPanelLeftNavigation.add(secondLeftButton);

			// right-aligned buttons
			List firstRightAttrs = UiFactory.listOf(
				parent.getResources().load((Object) labels[27], labels[18]),
				parent.getResources().load((Object) labels[16], labels[4])
			);
			JButton firstRightButton = UiFactory.createButton(
				Messages.DEFAULT, firstRightAttrs, "", labels[26],
				null, new Messages(labels[13]), buttonSize
			);
			firstRightButton.addMouseListener(new FirstRightButtonMouseHandler(this));
			firstRightButton.addActionListener(this);
			widgetContainerPanelRightNavigation.add(firstRightButton);

			List secondRightAttrs = UiFactory.listOf(
				parent.getResources().load((Object) labels[34], labels[2]),
				parent.getResources().load((Object) labels[10], labels[25])
			);
			JButton secondRightButton = UiFactory.createButton(
				Messages.DEFAULT, secondRightAttrs, "", labels[14],
				null, new Messages(labels[21]), buttonSize
			);
			secondRightButton.addMouseListener(new SecondRightButtonMouseHandler(this));
			secondRightButton.addActionListener(this);
			widgetContainerPanelRightNavigation.add(secondRightButton);

			// The toolbar panel and the canvas editor are added under two layout constraints taken
			// from the labels table.
			this.add(panel, labels[0]);
			this.add(canvas.getEditor(), labels[5]);
		} catch (Exception ex) {
			Log.logger.error(labels[24]);
			Log.logger.debug(Log.stackTrace(ex));
		}
	}

	final void showHandCursor() {
		host.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void applyDefaultMode() {
		host.setMode(Mode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The model is read again from the canvas on each event, so a model set through setModel
		// later on is picked up.
		AudioDevice device = canvas.getModel();
		String command = e.getActionCommand();
		if (command.equals(labels[37])) {
			if (device == null)
				return;
			Pick selector = device.getView().getPick();

			if (selector == null || selector.getTarget() == null)
				return;
			// The panel is revalidated and the canvas view updated only when centerOn reports that
			// it moved the view.
			if (canvas.centerOn(selector.getTarget().getX(), selector.getTarget().getY(), canvas.getScale())) {
				this.revalidate();
				canvas.updateView();
			}
		} else if (command.equals(labels[7])) {
			if (device == null)
				return;
			// The zoom bounces between the limits. Starting at 200 with a delta of +100, clicks
			// give 300 and then 400. At 400 the delta flips to -100, giving 300 and then 200,
			// where it flips back to +100.
			if (zoom >= maxZoom)
				zoomDelta = -zoomStep;
			else if (zoom <= minZoom)
				zoomDelta = zoomStep;

			zoom += zoomDelta;
			device.setZoom(zoom, zoom);
			this.revalidate();
		} else if (command.equals(labels[32])) {
			// Resetting the view works even when no model is present, unlike the other branches.
			canvas.resetView();
		} else if (command.equals(labels[30])) {
			Log.logger.debug(command);
			if (device != null)
				device.setAutoFit(true);
			this.revalidate();
		}
	}

	private static final String[] labels;

	// Decodes the packed string table: two blocks of length-prefixed chunks
	static {
		// The table is rebuilt from two packed blocks. Each chunk is XORed with the key combined
		// with a mask that repeats every seven characters. The character that follows a chunk
		// gives the length of the next chunk, and position starting at -1 lets the first increment
		// skip that length character. The first block starts with a chunk length of 5 and key 126.
		// When that block runs out, the second block starts with a chunk length of 4 and key 1,
		// and the loop stops when the second block is used up.
		String[] decoded = new String[40];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 5;
		int key = 126;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 76;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			position = -1;
			key = 1;
			lastBlock = true;
		}
		labels = decoded;
	}
}
