/*
 * Operation with two solid EditableShape operands that builds a new shape from where the two meet.
 * intersect expresses the second shape's position vector, first point and options in the first
 * shape's connection config, asks VectorMath for an intersection point and direction, and merges
 * both option sets. buildVertexTable then spans a two-vertex table along that direction that
 * covers the eight option points, and the result is named from both display names and rebuilt.
 * execute places the result at the first operand's origin and normal.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.VectorBase;
import geometry.Vertex;

import java.util.Collection;
import java.util.List;

import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

public class IntersectOperation extends ItemListBase
{
	public IntersectOperation(List<Drawable> pItems, int nrOperandsNeeded)
	{
		super(pItems, nrOperandsNeeded);
	}

	public IntersectOperation(JToolBar pButtons, int nrOperandsNeeded)
	{
		super(pButtons, nrOperandsNeeded);
	}

	public IntersectOperation(int numberOfOperands, List<ButtonFactory> pOperandDescs)
	{
		super(numberOfOperands, pOperandDescs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<FieldDescriptor> createOperands()
	{
		return Lists.asList(new FieldDescriptor[] {
			new FieldDescriptor(EditableShape.class, new Messages(strings[1]), strings[9]),
			new FieldDescriptor(EditableShape.class, new Messages(strings[4]), strings[5]) });
	}

	@Override
	public Messages getOperandType()
	{
		return new Messages(strings[3]);
	}

	@Override
	public String getName()
	{
		return strings[2];
	}

	@Override
	public boolean isValid(Object pOperand)
	{
		// Besides the inherited check, an operand is accepted only when it is solid.
		if (!super.isValid(pOperand))
			return false;
		EditableShape solid = (EditableShape) pOperand;
		return solid.isSolid();
	}

	@Override
	public Object execute()
	{
		EditableShape first = (EditableShape) items.get(0);
		EditableShape second = (EditableShape) items.get(1);
		EditableShape intersection = intersect(first, second);
		// A failed intersection yields an empty array rather than null.
		if (intersection == null)
			return new EditableShape[0];
		intersection.setPlacement(first.getOrigin(), first.getNormal());
		return intersection;
	}

	public static EditableShape intersect(EditableShape solid1, EditableShape solid2)
	{
		if (!solid1.isSolid() || !solid2.isSolid())
		{
			Log.logger.error(strings[8]);
			return null;
		}
		ConnectionConfig cc = solid1.getConnectionConfig();
		Vector3 n1 = solid1.getPosition();
		Vector3 n2 = ServiceContext.convertVector(solid2.getPosition(), solid2.getConnectionConfig(), cc);
		Point32 p1 = new Point32(solid1.getPoint(0, false));
		Point32 p2 = ServiceContext.convertPoint(new Point32(solid2.getPoint(0, false)), solid2.getConnectionConfig(), cc);
		Vector3 intersectVect = new Vector3();
		Point32 intersectPoint = VectorMath.intersectPoints(p1, n1, p2, n2, intersectVect);
		Options options1 = solid1.getOptions();
		// The second shape's options are reduced by the difference with its config converted to
		// cc, then merged into a new Options built from the first shape's options.
		Options options2 = solid2.getOptions().difference(ServiceContext.convertOptions(solid2.getConnectionConfig(), cc));
		Options mergedOptions = new Options(options1);
		mergedOptions.mergeWith(options2);
		PointList vertices = buildVertexTable(intersectVect, intersectPoint, mergedOptions);
		// Without vertices no shape is created and null is returned.
		if (Lists.isEmpty((Collection<?>) vertices))
			return null;
		EditableShape solid = new EditableShape(App.defaultWorkspace(), cc);
		solid.setProperty(ShapeProperty.VERTEX_TABLE, vertices, true);
		solid.setName(strings[0] + solid1.getDisplayName() + strings[7] + solid2.getDisplayName(),
			false);
		solid.rebuild();
		return solid;
	}

	@SuppressWarnings("unchecked")
	private static PointList<Vertex> buildVertexTable(Vector3 n, Point32 p, Options pOptions)
	{
		OrthonormalFrame frame = new OrthonormalFrame();
		int id = ItemListBase.nextId();
		frame.setOrigin((Tuple3d) p);
		frame.setAxis((VectorBase) n, false);
		double maxdist = Double.POSITIVE_INFINITY;
		double mindist = Double.NEGATIVE_INFINITY;
		// Each of the eight option points is expressed in the frame whose origin is the
		// intersection point and whose axis is the direction; maxdist ends as the smallest z and
		// mindist as the largest, so z values from -3 to 5 give -3 and 5.
		for (int i = 0; i < 8; ++i)
		{
			Point32 t = frame.transform(pOptions.getPoint(i, false));
			if (t.z < maxdist)
			{
				maxdist = t.z;
			}
			if (t.z > mindist)
			{
				mindist = t.z;
			}
		}

		// Both stay infinite only when no comparison succeeded, such as when every z is NaN; this
		// is logged and null is returned.
		if (maxdist == Double.POSITIVE_INFINITY || mindist == Double.NEGATIVE_INFINITY)
		{
			Log.logger.error(strings[6]);
			return null;
		}
		// The two vertices sit on the frame axis at the extreme depths, so the segment spans all
		// eight points along the direction.
		Vertex p0 = frame.transform(0.0f, 0.0f, (float) maxdist);
		Vertex p1 = frame.transform(0.0f, 0.0f, (float) mindist);
		PointList<Vertex> vertices = new PointList<>();
		vertices.add(p0);
		vertices.add(p1);
		return vertices;
	}

	private static final String[] strings;
	static
	{
		String[] str = new String[10];
		int n = 0;
		// entries are stored back to back, each followed by the length of the next one;
		// the second block is decoded with its own key
		String packed = "";
		int packedLength = packed.length();
		int chunk = '\r';
		int key = 73;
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
			chunk = ' ';
			key = 112;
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
			cs[i] = (char) (cs[i] ^ (pKey ^ new int[] { 19, 44, 114, 99, 102, 25, 71 }[i % 7]));
			i++;
		}
		while (i < cs.length);
		return new String(cs).intern();
	}
}
