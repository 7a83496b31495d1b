package unnamed;

/**
 * The view toggles of the tool bar: each switches one setting of the current host (or of the edit session) and
 * shows the change.
 */
final class Commands
{
	private Commands()
	{
	}

	static void toggleGrid()
	{
		DesktopHost ctx = DesktopHost.getInstance();
		if (ctx != null)
			ctx.setGridVisible(!ctx.isGridVisible());
	}

	static void toggleLock()
	{
		DesktopHost ctx = DesktopHost.getInstance();
		if (ctx != null)
		{
			ctx.setLocked(!ctx.isLocked());
			ctx.refresh(null);
		}
	}

	static void toggleMirror()
	{
		DesktopHost ctx = DesktopHost.getInstance();
		if (ctx != null)
			ctx.setMirrored(!ctx.isMirrored());
	}

	static void toggleRuler()
	{
		DesktopHost ctx = DesktopHost.getInstance();
		if (ctx != null)
			ctx.setRulerVisible(!ctx.isRulerVisible());
	}

	static void toggleFit()
	{
		ViewEditSession session = ViewEditSession.getInstance();
		session.setFitEnabled(!session.isFitEnabled());
		refresh();
	}

	static void toggleTranslate()
	{
		toggleEditMode(EditMode.TRANSLATE);
	}

	static void toggleRotate()
	{
		toggleEditMode(EditMode.ROTATE);
	}

	/** Enters the edit mode, or leaves it when it is on already; the mode's tool edits the selected document while on. */
	private static void toggleEditMode(EditMode mode)
	{
		ViewEditSession session = ViewEditSession.getInstance();
		EditTool left = EditTool.getTool(session.editMode);
		session.editMode = session.editMode == mode ? EditMode.DEFAULT : mode;
		if (left != null)
			left.setListener(null);
		EditTool tool = EditTool.getTool(session.editMode);
		if (tool != null)
			tool.setListener(Workspace.getSelectedDocument());
		refresh();
	}

	private static void refresh()
	{
		DesktopHost ctx = DesktopHost.getInstance();
		if (ctx != null)
			ctx.refresh(null);
	}
}
