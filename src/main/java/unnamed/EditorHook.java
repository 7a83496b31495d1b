package unnamed;

/**
 * Holds the hooks that the editors set up.
 */
class EditorHook
{
	private static EditorHook[] hooks;

	static synchronized void apply(EditorHook[] value)
	{
		hooks = value;
	}

}
