package unnamed;

import java.util.Objects;

/** 
 * Represents a specific range of positive or negative integer values.
 */
public class IntRange {
	

	//Integer boundaries - MIN_VALUE and MAX_VALUE mean no limits
	int min = Integer.MIN_VALUE;
	int max = Integer.MAX_VALUE;

	public IntRange() {
		min = Integer.MIN_VALUE;
		max = Integer.MAX_VALUE;
	}

	public IntRange(int min, int max) {
		setRange(min, max);

	}
	
	/** Base range off another range */
	public IntRange (IntRange prev)
	{
		this.min = prev.min;
		this.max = prev.max;
	}
	
	/** Uses the bounds of another range, cast to int */
	public IntRange (RangeSource range)
	{
		this((int)range.getMin(), (int)range.getMax());
	}
	
	/** Invert values if they're the wrong way around */
	public void setRange(int iniVal, int maxVal) {
		if(iniVal <= maxVal) {
			min = iniVal;
			max = maxVal;
		} else {
			min = maxVal;
			max = iniVal;
		}
	}
	
	/** Copies values from the argument range */
	public void copyFrom(IntRange range) {
		this.min = range.getMin();
		this.max = range.getMax();
	}
	
	/** Returns the bounds and the length of the range as text,
	 * or a fixed text if the range has no limits.*/
	public String toString() {
		if(min == Integer.MIN_VALUE && max == Integer.MAX_VALUE) {
			return strings[1];
		} else {
			return "" + min + "" + max + strings[0] 
					+getLength()+"";
		}
	}
	
	public static boolean inRange(int val, int min, int max) {
		return  val >= min && val <= max;
	}
	
	public boolean contains(int value) {
		return inRange(value, min, max);
	}
	
	/** Returns true if argument is inside of this range */
	public boolean encloses(IntRange range) {
		return  this.min <= range.min && this.max >= range.max;
	}
	
	
	public int getMin() {
		return min;
	}
	
	
	public int getMax() {
		return max;
	}
	
	public boolean overlaps(IntRange range) {
		return  min <= range.max && range.min <= max;
		}
	
	
	public void setMin(int min) {
		this.setRange(min, Math.max(min, this.max));
	}
	
	
	public void setMax(int max) {
		this.setRange(Math.min(this.min, max), max);
	}

	/** Returns the length from the lower bound to the higher*/
	public  int getLength()
	{
		return getMax() - getMin();
	}
	
	/** Compares this range to the argument range. Returns 0 if they overlap. If they don't,
	 *  returns 1 if the argument range starts before this range, -1 if it starts after.*/
	public int compareRange(IntRange prevRange)
	{
		if(overlaps(prevRange)) {
			return 0;
		} else if(this.getMax() < prevRange.getMin()) {
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof IntRange) ) return false;
	
		IntRange r = (IntRange)obj;
		return (min == r.min && max == r.max);
	}
	
	/** Resets min and max to 0 */
	public void reset() {
		setRange(0,0);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(min, max);
	}

	//Constants
	public static final IntRange UNBOUNDED = new IntRange();

	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		int count = 0;
		//Encoded block of chunks, each chunk followed by the length of the next one
		String block = "";
		int blockLength = "".length();
		int chunkLength = 3;
		int key = 92;
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0: mask = 101; break;
				case 1: mask = 127; break;
				case 2: mask = 35; break;
				case 3: mask = 80; break;
				case 4: mask = 44; break;
				case 5: mask = 68; break;
				default: mask = 87; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < blockLength) {
				chunkLength = block.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
