package unnamed;

/**
 * Spinner model of the hours of the day (0-23) of a {@link DateTimeDialog}.
 */
class HourSpinnerModel extends CyclicSpinnerModel
{
	private static final long serialVersionUID = 1L;

	HourSpinnerModel(DateTimeDialog dialog, int hour)
	{
		super(hour, 24);
	}
}
