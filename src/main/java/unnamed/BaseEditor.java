package unnamed;

/**
 * What the editors share about the keyboard: the codes of the keys held now (null when none is held), as the
 * model builder tracks them.
 */
class BaseEditor
{
	static int[] getKeys()
	{
		return ModelBuilder.getKeys();
	}
}
