package unnamed;

/**
 * A report on a phase of the work (detection, propagation, texturing): which phase, in what state, with the
 * item it concerns; {@link #describe()} gives the text shown for it. Reports are delivered by {@link CheckTask}.
 */
public abstract class ReportBase
{
	protected EventType eventType;
	protected EventState eventState = EventState.PENDING;
	/** Progress of the phase in percent; 0 while unknown. */
	protected double progress;
	/** The measured value of the result (volume or length). */
	protected double value;
	/** The solid being built while the phase runs. */
	protected Item solid;
	/** The item the phase made. */
	protected Item item;

	public void setType(EventType type)
	{
		this.eventType = type;
	}

	public EventType getType()
	{
		return eventType;
	}

	public void setState(EventState state)
	{
		this.eventState = state;
	}

	public EventState getState()
	{
		return eventState;
	}

	public void setProgress(double progress)
	{
		this.progress = progress;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}

	public void setSolid(Item solid)
	{
		this.solid = solid;
	}

	public void setItem(Item item)
	{
		this.item = item;
	}

	public Item getItem()
	{
		return item;
	}

	/** The text shown for this report, or null when its state has none. */
	public abstract String describe();

	/** The kind of report, telling the listeners which reports they handle. */
	public abstract int getKind();

	@Override
	public String toString()
	{
		String text = describe();
		return text != null ? text : eventType + " " + eventState;
	}
}
