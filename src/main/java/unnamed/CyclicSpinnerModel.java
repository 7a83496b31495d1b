package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * Number model of a clock field: steps from the last value round to the first and back.
 */
abstract class CyclicSpinnerModel extends SpinnerNumberModel
{
	private static final long serialVersionUID = 1L;

	private final int size;

	CyclicSpinnerModel(int value, int size)
	{
		super(Math.floorMod(value, size), 0, size - 1, 1);
		this.size = size;
	}

	@Override
	public Object getNextValue()
	{
		return (getNumber().intValue() + 1) % size;
	}

	@Override
	public Object getPreviousValue()
	{
		return Math.floorMod(getNumber().intValue() - 1, size);
	}
}
