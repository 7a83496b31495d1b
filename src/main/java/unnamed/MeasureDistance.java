/*
 * Operation that measures the displacement between two Waypoint operands. Operands are validated
 * as they are added: the second is rejected, with an error logged, when it resolves to the same
 * point as the first. execute resolves both items to points and returns the vector between them,
 * and errors are reported in silent mode.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class MeasureDistance extends ItemListBase
{
	public MeasureDistance()
	{
		super();
	}

	public MeasureDistance(List<Drawable> pItems, int nrOfExpectedOperands)
	{
		super(pItems, nrOfExpectedOperands);
	}

	public MeasureDistance(JToolBar pOperands, int nrOfExpectedOperands)
	{
		super(pOperands, nrOfExpectedOperands);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<FieldDescriptor> createOperands()
	{
		return Lists.asList(new FieldDescriptor[] {
			new FieldDescriptor(Waypoint.class, new Messages(strings[1]), strings[5]),
			new FieldDescriptor(Waypoint.class, new Messages(strings[6]), strings[4]) });
	}

	@Override
	protected boolean isEnabled()
	{
		return true;
	}

	@Override
	public Messages getOperandType()
	{
		return new Messages(strings[0]);
	}

	@Override
	public String getName()
	{
		return strings[2];
	}

	@Override
	public MeasurableItem getDocument()
	{
		// The document comes from the Workspace singleton's active item, not from the operands.
		Workspace workspace = Workspace.getInstance();
		return workspace.getActive();
	}

	@Override
	public boolean isValid(Object pOperand)
	{
		if (!super.isValid(pOperand))
			return false;
		// With count at 1 the candidate is compared with the item at index 0, which keeps the two
		// points distinct and the measured vector non-zero.
		if (count == 1)
		{
			Point32 p0 = getPoint(0);
			Point32 p1 = PointResolver.toPoint(pOperand);
			if (p0.equals(p1))
			{
				Log.logger.error(strings[3]);
				return false;
			}
		}
		return true;
	}

	@Override
	public Object execute()
	{
		return new Vector3(VectorMath.between(getPoint(0), getPoint(1)));
	}

	@Override
	protected Output getErrorMode(Object newOperand)
	{
		return Output.SILENT;
	}

	public Point32 getPoint(int pIndex)
	{
		// Items are cast to MeasurableItem before PointResolver turns them into points; an index
		// beyond the collected operands throws from the list.
		return PointResolver.toPoint((MeasurableItem) items.get(pIndex));
	}

	private static final String[] strings;
	static
	{
		String[] str = new String[7];
		int n = 0;
		// entries are stored back to back, each followed by the length of the next one;
		// the second block is decoded with its own key
		String packed = "";
		int packedLength = packed.length();
		int chunk = ')';
		int key = 10;
		boolean secondBlock = false;
		int pos = -1;
		while (true)
		{
			pos++;
			str[n++] = decode(packed.substring(pos, pos + chunk), key);
			pos += chunk;
			if (pos < packedLength)
			{
				chunk = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			packed = "";
			packedLength = packed.length();
			chunk = '\f';
			key = 44;
			pos = -1;
		}
		strings = str;
	}

	private static String decode(String pText, int pKey)
	{
		char[] cs = pText.toCharArray();
		int i = 0;
		do
		{
			cs[i] = (char) (cs[i] ^ (pKey ^ new int[] { 95, 3, 40, 19, 35, 116, 125 }[i % 7]));
			i++;
		}
		while (i < cs.length);
		return new String(cs).intern();
	}
}
