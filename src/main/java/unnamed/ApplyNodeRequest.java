/*
 * Holds the arguments of one apply-node call; HtmlPagePanel.applyNode fills it with the resolved
 * node and that node's level and sends it as the event payload.
 */
package unnamed;

import annotations.Nullable;

import geometry.Point32;

import java.nio.file.Path;

public class ApplyNodeRequest {
	public HtmlPagePanel panel;
	public ImageCatalog node;
	public OutputLocation levelView;
	public boolean recursive;
	/**
	 * The constructor never sets path, so it stays null until assigned directly.
	 */
	public Path path;
	@Nullable
	public Point32 position;
	@Nullable
	public OutputLocation site;

	public ApplyNodeRequest(HtmlPagePanel panel, ImageCatalog node, OutputLocation levelView,
			boolean recursive, @Nullable Point32 position, @Nullable OutputLocation site) {
		this.panel = panel;
		this.node = node;
		this.levelView = levelView;
		this.recursive = recursive;
		this.position = position;
		this.site = site;
	}

}
