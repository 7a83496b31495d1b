package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import geometry.Point32;
import geometry.Vector3;

public class TraceNode {
	public double u;
	public double v;
	public double length;
	public Surface surface;
	private OrthonormalFrame frame;
	public double radius;
	public List<SamplePoint> points;
	public List<Integer> pointIndices;
	public Object tag;

	public OrthonormalFrame getFrame() {
		return this.frame;
	}

	public void setFrame(OrthonormalFrame value) {
		this.frame = value;
	}

	public double getX() {
		return frame == null ? this.u : frame.toWorldX(this.u, this.v, 0);
	}

	public double getY() {
		return frame == null ? this.v : frame.toWorldY(this.u, this.v, 0);
	}

	public double getZ() {
		return frame == null ? 0 : frame.toWorldZ(this.u, this.v, 0);
	}

	public Point32 getPosition() {
		return new Point32(this.getX(), this.getY(), this.getZ());
	}

	public void resolvePoints(List<SamplePoint> pool) {
	    int flow = Counter.secondaryFlag();
		this.points = new ArrayList<SamplePoint>();
		Iterator<Integer> iterator = pointIndices.iterator();
		// when the flow flag is clear, the first element is taken without a bound check
		boolean skipCheck = flow == 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Integer idx = iterator.next();
			this.points.add(pool.get(idx.intValue()));
		}
	}

	@Override
	public String toString() {
		Locale locale = Locale.US;
		String strR = String.format(locale, strTable[9], this.radius);
		String strU = String.format(locale, strTable[7], this.u);
		String strV = String.format(locale, strTable[7], this.v);
		String strX = String.format(locale, strTable[7], this.getX());
		String strY = String.format(locale, strTable[7], this.getY());
		String strZ = String.format(locale, strTable[7], this.getZ());
		String strFrame = strTable[2];
		if (frame != null) {
			Vector3 nm = frame.getAxis();
			String strNX = String.format(locale, strTable[7], nm.x);
			String strNY = String.format(locale, strTable[7], nm.y);
			String strNZ = String.format(locale, strTable[7], nm.z);
			strFrame = strTable[1] + strNX + " " + strNY + " " + strNZ;
		}
		String strSurface = strTable[8];
		if (surface != null) {
			strSurface = strTable[11]
					+ String.format(locale, strTable[3], surface.getMeasure());
		}
		return strTable[6] + strR + strTable[5] + strU + " " +
			    strV + strTable[4] + strX + " " + strY + " " + strZ + strTable[10] + strFrame +
				strTable[0] + strSurface;
	}
	private static final String[] strTable;

	// decodes the string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char blockLength = '\u0002';
		int pos = -1;
		outer: while (true) {
			int key = 67;
			pos++;
			String block = data.substring(pos, pos + blockLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = block.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int decodeDone;
				if (charCount <= 1) {
					decodeDone = 0;
				} else {
					decodeDone = 1;
				}
				while (true) {
					if (decodeDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy2 = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitCopy2 = limit;
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((pos += blockLength) < dataLength) {
									blockLength = data.charAt(pos);
									break;
								}
								strTable = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += blockLength) < dataLength) {
									blockLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								blockLength = '\u0002';
								pos = -1;
								break;
							}
							key = 31;
							pos++;
							block = data.substring(pos, pos + blockLength);
							mode = 0;
							break;
						}
						decodeDone = 0;
						continue;
					}
					int keyValue = keyCopy;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outPos = position;
						int keyPart = keyValue;
						char ch = target[position];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 123;
							break;
						case 1:
							mask = 21;
							break;
						case 2:
							mask = 101;
							break;
						case 3:
							mask = 4;
							break;
						case 4:
							mask = 5;
							break;
						case 5:
							mask = 103;
							break;
						default:
							mask = 100;
							break;
						}
						out[outPos] = (char) (ch ^ (keyPart ^ mask));
						index++;
						if (keyCopy != 0) {
							decodeDone = 1;
							break;
						}
						keyValue = keyCopy;
						target = buffer;
						position = keyCopy;
					}
				}
			}
		}
	}
}
