package unnamed;

/**
 * Spinner model of the minutes of the hour (0-59) of a {@link DateTimeDialog}.
 */
class MinuteSpinnerModel extends CyclicSpinnerModel
{
	private static final long serialVersionUID = 1L;

	MinuteSpinnerModel(DateTimeDialog dialog, int minute)
	{
		super(minute, 60);
	}
}
