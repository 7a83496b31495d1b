package unnamed;

/**
 * What the editors share about the keyboard: the key codes handed to them; null on a normal run, where the
 * selection window fills its target list with the other items.
 */
class BaseEditor
{
	private static int[] keys;

	static int[] getKeys()
	{
		return keys;
	}
}
