package unnamed;

/**
 * Spinner model of the seconds of the minute (0-59) of a {@link DateTimeDialog}.
 */
class SecondSpinnerModel extends CyclicSpinnerModel
{
	private static final long serialVersionUID = 1L;

	SecondSpinnerModel(DateTimeDialog dialog, int second)
	{
		super(second, 60);
	}
}
