package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point32;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlPagePanel implements ObservableListener {
	private boolean dirty = false;
	private @NonNull App model;
	private @Nullable ImageCatalog currentNode;
	private @NonNull HtmlView htmlView;
	private @NonNull Scene sceneView;
	private @Nullable JComponent activeView;
	// Puede ser null: una página puede existir sin URL asignado.
	private @Nullable URL pageUrl = null;

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public @NonNull App getModel() {
		return model;
	}

	/**
	 * Obtiene el nodo que se está mostrando.
	 *
	 * @return nodo o {@code null}
	 */
	public @Nullable ImageCatalog getCurrentNode() {
		return currentNode;
	}

	private Observer nodeObserver = (o,arg) -> this.onNodeChanged(o, arg);

	private void onNodeChanged(Observable o, Object arg) {
		sceneView.display(currentNode, null, null);
	}

	public @Nullable JComponent getActiveView() {
		return activeView ;
	}

	public @NonNull String getPageUrlString() {
		return (pageUrl == null) ? "" : pageUrl.toString();
	}

	protected void setPageUrl(@Nullable URL pageUrl) {
		this.pageUrl = pageUrl;
	}

	public boolean isSceneViewActive() {
		return  activeView instanceof Scene;
	}

	public boolean isHtmlViewActive() {
		return activeView instanceof HtmlView;
	}

	public @NonNull Scene getSceneView() {
		return sceneView;
	}

	public @NonNull HtmlView getHtmlView() {
		return htmlView;
	}

	public void reload() {
		if (currentNode != null) {
			loadCurrent(true);
		} else if (getHtmlView().getPage() != null) {
			try {
				loadPage(Path.of(getHtmlView().getPage().toURI()), true);
			} catch (URISyntaxException e) {
				Log.logger.error(Log.format(e));
			}
		}
	}

	public HtmlPagePanel(@Nullable URL pageUrl, @NonNull App model) {
		int offset = computeOffset();
		this.model = Objects.requireNonNull(model, S[6]);
		this.pageUrl = pageUrl;
		
		htmlView = new HtmlView(this);
		htmlView.setDoubleBuffered(true);
		
		sceneView = new Scene(model, LayoutMode.AUTOMATIC, "");
		sceneView.setViewId(S[27]);
		sceneView.setViewName(S[20]);
		
		model.addViewListener((ViewListener) sceneView);
		model.addListener(sceneView);

        sceneView.getCamera().activate();
		sceneView.setInteractive(true);

		sceneView.setMinimumSize(new Dimension(20, 20));
		if (offset != 0) {
			ControlState.setStates(new ControlState[5]);
		}
	}

	/**
	 * Activa un {@link OutputLocation}
	 *
	 * @param node        nivel a mostrar; si es {@code null} no se hace nada.
	 * @param imageNode   nodo a mostrar o {@code null} para mostrar el nodo raíz del nivel.
	 * @param cursorPoint coordenadas del cursor donde click en mouse o {@code null}. Solo en escena.
	 */
	public void showNode(@Nullable OutputLocation node, @Nullable ImageCatalog imageNode,
						 @Nullable Point32 cursorPoint) {
		int state = getCounter();
		if (node == null) {
			Log.logger.warn(S[28]);
			return;
		}
		// mostrar nodo activo y reducir trabajo
		if (currentNode == imageNode) {
			if (cursorPoint != null) {
				getSceneView().centerOn(cursorPoint, (OutputLocation) null, 0.0);
			}
			return;
		}

		if (currentNode != null) {
			currentNode.removeObserver(ImageProperty.IMAGE_PATH, nodeObserver);
		}

		if (AppContext.containsNode(node, imageNode)) {
			currentNode = imageNode;
			if (state == 0) {
				currentNode = null;
			}
		} else {
			currentNode = null;
		}

		if (currentNode == null) {
			ImageCatalog n = node.getFormatter().getRootNode();
			if (n.getChildren().size() == 1) {
				n = n.getChildren().get(0);
			}
			currentNode = n;
		}

		if (currentNode == null) {
			Log.logger.error(S[9]);
			if (state != 0) {
				return;
			}
		}

		if (currentNode.isSceneNode()) {
			sceneView.display(currentNode, cursorPoint, null);
			activeView = sceneView;
			getSceneView().setHighlight(-1);
			if (state == 0) {
				loadCurrent(false);
			}
		} else {
			loadCurrent(false);
		}

		// asegurar que se observe el nodo actualmente mostrado.
		if (currentNode != null) {
			currentNode.addObserver(ImageProperty.IMAGE_PATH, nodeObserver);
		}
	}

	/**
	 * Carga la página solicitada.
	 *
	 * @param reload indicar si se fuerza carga independientemente de si esa página se está mostrando.
	 * @return {@code true} si la página se cargó correctamente.
	 */
	private boolean loadCurrent(boolean reload) {
		if (Lists.isEmpty(currentNode.getPagePath())) {
			return false;
		}
		Path path = currentNode.getBaseDirectory().resolve(currentNode.getPagePath());
		boolean success = loadPage(path, reload);
		if (!success) {
			currentNode = null;
		}
		return success;
	}

	/**
	 * Carga la dirección de archivo deseada.
	 *
	 * @param path   ruta al documento
	 * @param reload indicar si se fuerza carga independientemente de si esa página se está mostrando.
	 * @return {@code true} si la página se cargó correctamente.
	 */
	private boolean loadPage(Path path, boolean reload) {
		activeView = getHtmlView();
		File file = path.toFile();
		if (!file.exists() || file.isDirectory()) {
			return false;
		}

		try {
			URI uri = file.toURI();
			// reiniciar el documento si se recarga la página que ya se muestra
			if (reload && getHtmlView().getPage() != null && uri.equals(getHtmlView().getPage().toURI())) {
				((HTMLDocument) getHtmlView().getDocument()).putProperty(S[2], null);
			}
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), S[4]))) {
				getHtmlView().read(br, uri.toURL());
				getHtmlView().scrollTo(-1);
				getHtmlView().revalidate();
				return true;
			} catch (IOException e) {
				Log.logger.error(Log.format(e));
			}
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
		return false;
	}

	/**
	 * Abre la página del archivo indicado sin nodo asociado.
	 *
	 * @param path direccion de archivo a abrir
	 * @return {@code true} si la página se cargó correctamente.
	 */
	public boolean openPage(Path path) {
		currentNode = null;
		return loadPage(path, true);
	}

	/**
	 * Solicita al modelo aplicar el nodo.
	 * Si nodo recibido es {@code null} se usa el nodo raíz del nivel actual.
	 *
	 * @param node      nodo a aplicar o {@code null}.
	 * @param position  posición o {@code null}.
	 * @param site      nivel de destino o {@code null}.
	 * @param recursive indicador que se transmite con la solicitud.
	 * @return {@code true} si se encuentra nodo.
	 */
	public boolean applyNode(@Nullable ImageCatalog node, Point32 position,
							 OutputLocation site, boolean recursive) {
		node = resolveNode(node);
		if (node == null) {
			Log.logger.error(S[24]);
			return false;
		}
		final ApplyNodeRequest request = new ApplyNodeRequest(this, node, node.getLevel(),
				recursive, position, site);
		getModel().fireEvent(PovEvent.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, request);
		return true;
	}

	public static @Nullable ImageCatalog resolveNode(@Nullable ImageCatalog node) {
		if (node != null) {
			return node;
		}
		final OutputLocation level = AppContext.getInstance().getCurrentLevel();
		if (level == null) {
			Log.logger.info(S[25]);
			return null;
		}
		VectorFormatter xmlSite = level.getFormatter();
		if (xmlSite == null || xmlSite.getRootNode() == null) {
			Log.logger.error(S[1]);
			return null;
		}
		node = xmlSite.getRootNode();
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			node = node.getTouchNode();
		}
		return node;
	}

	public void refresh() {
		if (getActiveView() == null) {
			return;
		}
		getActiveView().revalidate();
		getActiveView().repaint();
	}

	/**
	 * Limpia la vista si está mostrando el nodo deseado.
	 *
	 * @param node objetivo nodo a limpiar vista si se está mostrando.
	 */
	private void clearIfShowing(ImageCatalog node) {
		if (sceneView == null) {
			return;
		}
		if (sceneView.getDisplayedNode() == node) {
			sceneView.clear();
		}
	}

	@Override
	public void onCurrentNodeChanged(ModelEvent evt) {
		clearIfShowing((ImageCatalog) evt.getSource());
	}

	@Override
	public void onNodeUpdated(ModelEvent evt) {
		clearIfShowing((ImageCatalog) evt.getSource());
	}

	@Override
	public void onNodeDeleted(ModelEvent evt) {
		clearIfShowing((ImageCatalog) evt.getSource());
	}

	@Override
	public void onNodeMoved(ModelEvent evt) {
		clearIfShowing((ImageCatalog) evt.getSource());
	}

	@Override
	public void onNodeAttached(ModelEvent evt) {
		clearIfShowing((ImageCatalog) evt.getSource());
	}

    @Override
    public void onEventS(ModelEvent evt) {
    }

    @Override
    public void onEventI(ModelEvent evt) {
    }

    @Override
    public void onEventA(ModelEvent evt) {
    }

    @Override
    public void onEventB(ModelEvent evt) {
    }

    @Override
    public void onEventC(ModelEvent evt) {
    }

	@Override
	public void onEventD(ModelEvent evt) {
	}

	@Override
	public void onEventE(ModelEvent evt) {
	}

    @Override
    public void onEventF(ModelEvent evt) {
    }

    @Override
	public void onEventM(ModelEvent evt) {
	}

	@Override
	public void onEventN(ModelEvent evt) {
	}

	@Override
	public void onEventT(ModelEvent evt) {
	}

	@Override
	public void onEventO(ModelEvent evt) {
	}

	@Override
	public void onEventP(ModelEvent evt) {
	}

	@Override
	public void onEventQ(ModelEvent evt) {
	}

	@Override
	public void onEventR(ModelEvent evt) {
	}

	public void restoreState(Element root) {
		if (root == null) {
			return;
		}
		final String position = XmlReader.readText(root, S[13]);
		final String isDirty = XmlReader.readText(root, S[0]);
		final PropertyMap indexes = new PropertyMap();
		indexes.put(S[19], this);
		final ImageCatalog node = AppContext.getInstance().readNode(root);
		if (node != null) {
			applyNode(node, null, null, true);
			boolean isSceneView = S[22].equals(position)
					&& getSceneView() instanceof Scene;
			if (isSceneView) {
				float zoom = Float.parseFloat(XmlReader.readText(root, S[3]));
				String[] camCoord = XmlReader.readText(root, S[15]).split(" ");
				double camx = Double.parseDouble(camCoord[0].trim());
				double camy = Double.parseDouble(camCoord[1].trim());
				double camz = Double.parseDouble(camCoord[2].trim());
				getSceneView().moveCamera(new Point32(camx, camy, camz), null, zoom);
			}
		}
		String diagramPath = XmlReader.readText(root, S[8]);
		if (diagramPath != null) {
			model.openDocument(diagramPath, true);
		}
		setDirty(isDirty.equals(S[17]));
	}

	public void saveState(Document doc, Element root) {
		// crear nodo
		final Element viewElement = doc.createElement(S[23]);
		int offset = computeOffset();
		root.appendChild(viewElement);

		// guardar nodo de aplicación vinculado.
		AppContext.getInstance().writeNode(viewElement, currentNode);

		// guardar si la página está sucia (ha habido cambios no guardados)
		final String isDirty = isDirty() ? S[26] : S[7];
		final Element isDirtyElement = doc.createElement(S[12]);
		isDirtyElement.appendChild(doc.createTextNode(isDirty));
		viewElement.appendChild(isDirtyElement);

		// guardar tipo de vista activa
		String viewType;
		if (getActiveView() instanceof Scene) {
			viewType = S[10];
			if (offset != 0) {
				viewType = S[18];
			}
		} else {
			viewType = S[18];
		}
		final Element viewTypeElement = doc.createElement(S[5]);
		viewTypeElement.appendChild(doc.createTextNode(viewType));
		viewElement.appendChild(viewTypeElement);

		if (getActiveView() instanceof Scene) {
			final Scene sceneView = (Scene) getActiveView();
			// guardar nivel de zoom y posición de cámara
			float zoomLevel = Math.round(sceneView.getZoom() * 1000.0) / 1000.0f;
			final Point32 camPos = sceneView.getCamera().getPosition(null);
			float camx = Math.round(camPos.x * 1000.0) / 1000.0f;
			float camy = Math.round(camPos.y * 1000.0) / 1000.0f;
			float camz = Math.round(camPos.z * 1000.0) / 1000.0f;

			final Element zoomLevelElement = doc.createElement(S[11]);
			zoomLevelElement.appendChild(doc.createTextNode(String.valueOf(zoomLevel)));
			viewElement.appendChild(zoomLevelElement);

			final Element sceneCameraElement = doc.createElement(S[21]);
			sceneCameraElement.appendChild(doc.createTextNode(String.valueOf(camx) + " "
					+ String.valueOf(camy) + " " + String.valueOf(camz)));
			viewElement.appendChild(sceneCameraElement);
		}

		String rootSvg = model.getDocumentPath();
		if (rootSvg != null && !rootSvg.equals("")) {
			final Element svgSceneElement = doc.createElement(S[16]);
			svgSceneElement.appendChild(doc.createTextNode(String.valueOf(rootSvg)));
			viewElement.appendChild(svgSceneElement);
		}

		if (ControlState.getStates() == null) {
			offset++;
			setCounter(offset);
		}
	}

	public @NonNull String getDisplayLabel() {
		ImageCatalog node = getCurrentNode();
		String label = "";
		if (node != null) {
			label = node.getName();
			if (AppContext.hasMultipleLevels()) {
				OutputLocation l = AppContext.findLevel((Object) node);
				label = String.format(S[14], l.getTitle(), label);
			}
		}
		return label;
	}

	static
	{
		setCounter(17);
	}

	public static void setCounter(int counter) {
		HtmlPagePanel.counter = counter;
	}

	public static int getCounter() {
		return counter;
	}

	private static int counter;

	public static int computeOffset() {
		final int threshold = 0;
		return getCounter() == threshold ? 34 : 0;
	}

	private static final java.lang.String [] S;

	static 
	{
		// descifra las cadenas constantes, bloque a bloque
		String[] strings = new String[29];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0006';
		int key = 105;
		boolean lastBlock = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u000f';
			pos = -1;
			key = 83;
			lastBlock = true;
		}
		S = strings;
	}
}
