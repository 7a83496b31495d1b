package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Observable holder of a revision number and two running totals.
 */
public class ObservableCounters extends Observable
{
	static
	{
		if (ObservableCounters.getPool() == null)
		{
			setPool(new ObservableNode[3]);
		}
	}

	public ObservableCounters(Observer pObserver)
	{
		if (pObserver != null)
			addObserver(pObserver);
	}

	/**
	 * The revision number
	 */
	private long revision = 0L;

	/**
	 * @return current revision number
	 */
	public long getRevision()
	{
		return revision;
	}

	/**
	 * @param pRevision new revision number
	 */
	public void setRevision(long pRevision)
	{
		revision = pRevision;
		notifyChanged();
	}

	private int count = 0;

	public int getCount()
	{
		return count;
	}

	private long primaryTotal = 0L;

	/**
	 * @return current primary total
	 */
	public long getPrimaryTotal()
	{
		return primaryTotal;
	}

	private long secondaryTotal = 0L;

	public long getSecondaryTotal()
	{
		return secondaryTotal;
	}

	public void notifyChanged()
	{
		setChanged();
		notifyObservers();
	}

	public void addTotals(long pElapsed1, long pElapsed2)
	{
		primaryTotal += pElapsed1;
		secondaryTotal += pElapsed2;
	}

	private static ObservableNode[] pool;

	public static void setPool(ObservableNode[] pPool)
	{
		pool = pPool;
	}

	public static ObservableNode[] getPool()
	{
		return pool;
	}
}
