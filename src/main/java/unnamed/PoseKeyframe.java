package unnamed;

import geometry.Matrix42;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import annotations.NonNull;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class PoseKeyframe implements JsonSerializable
{
	public static final int DEFAULT_MODE = 1;
	public static final int ANGLE_SPEED_DIVISOR = 30;
	public boolean isLocked()
	{
		return locked;
	}
	public void lock()
	{
		locked = true;
	}
	public boolean isMirrored() 
	{
		return mirrored;
	}
	public void mirror() 
	{
		mirrored = true;
	}
	
	public PoseKeyframe(){}
	
	public PoseKeyframe(JsonObject json)
	{
		readJson(json);
	}
	
	private Matrix42 rotation;
	private int duration = 0;
	private boolean smooth;
	private boolean shortestPath = false;
	private Vector3 inVector;
	private Point32 position;
	private double weight;
	private Vector3 outVector;
	private boolean locked;
	private boolean mirrored;
	public void setRotation(@NonNull Matrix42 rotation)
	{
		this.rotation = new Matrix42(rotation);
	}
	public Matrix42 getRotation()
	{
		return rotation;
	}
	public Point32 getPosition()
	{
		return position;
	}
	public void setPosition(@NonNull Point32 position)
	{
		this.position = new Point32(position);
	}
	public void setInVector(@NonNull Vector3 inVector)
	{
		this.inVector = new Vector3(inVector);
	}
	public void setWeight(double weight)
	{
		this.weight = weight;
	}
	public void setOutVector(@NonNull Vector3 outVector)
	{
		this.outVector = new Vector3(outVector);
	}
	public int getDuration()
	{
		return duration;
	}
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	public boolean isSmooth()
	{
		return smooth;
	}
	public boolean isShortestPath()
	{
		return shortestPath;
	}
	public void setShortestPath(boolean useShortest)
	{
		this.shortestPath = useShortest;
	}
	
	private void reverseRotation(@NonNull AxisAngle4d rotation)
	{
		double angle = Math.PI*2d-rotation.getAngle();
		rotation.set(-rotation.x, -rotation.y, -rotation.z, angle);
	}

	public void applyBlend(@NonNull PoseKeyframe end, boolean smooth)
	{
		this.smooth = smooth;

		Pair<AxisAngle4d, Vector3> blend = computeBlend(end);
		AxisAngle4d rotationBlend = blend.getKey();
		Vector3 translationBlend = blend.getValue();
		if(smooth)
		{
			double positionSize = translationBlend.length();
			double angle = WorldAngles.toDegrees(rotationBlend.angle);
			double lengthTime = positionSize/1, angleTime;
			angleTime = angle/ANGLE_SPEED_DIVISOR;
			double time = Math.max(lengthTime, angleTime);
			setDuration((int)(1000d*time));
		}
		Point3 inVector = new Point3(rotationBlend.x, rotationBlend.y, rotationBlend.z);
		setInVector(new Vector3(inVector));
		setWeight(rotationBlend.getAngle());
		setOutVector(translationBlend);
	}

	public void applyReverseBlend(@NonNull PoseKeyframe end, boolean smooth)
	{
		this.smooth = smooth;

		Pair<AxisAngle4d, Vector3> blend = computeReverseBlend(end);
		AxisAngle4d rotationBlend = blend.getKey();
		Vector3 translationBlend = blend.getValue();
		if(smooth)
		{
			double positionSize = translationBlend.length();
			double angle= WorldAngles.toDegrees(rotationBlend.angle);
			double lengthTime = positionSize/1, angleTime;
			angleTime = angle/ANGLE_SPEED_DIVISOR;
			double time = Math.max(lengthTime, angleTime);
			setDuration((int)(1000d*time));
		}
		Point3 inVector = new Point3(rotationBlend.x, rotationBlend.y, rotationBlend.z);
		setInVector(new Vector3(inVector));
		setWeight(rotationBlend.getAngle());
		setOutVector(translationBlend);
	}

	public void render(@NonNull Group group, Point32 source, int id)
	{
		group.addMotion(id, outVector, weight, inVector, source, duration, "");
	}

	@Override
	public boolean writeJson(JsonObjectBuilder json)
	{
		json.add(jsonKeys[10], isLocked())
		.add(jsonKeys[14], isMirrored())
		.add(jsonKeys[9], isShortestPath())
		.add(jsonKeys[4], getDuration())
		.add(jsonKeys[15], isSmooth());
		if(isLocked())
		{
			String  position;
			position = Angles.format(Matrices.exportRotation(getRotation()));
			json.add(jsonKeys[11], position);
		}
		try
		{
			if(isMirrored())
			{
				json.add(jsonKeys[2], vectorToJson(Matrices.exportPosition(getPosition())));
			}
		}
		catch(IllegalArgumentException imp)
		{
			IllegalArgumentException e;e=(imp);
			throw checkedError(e);
		}
		return false;
	}
	
	public static JsonArray vectorToJson(Point32 vector)
	{
		return Json.createArrayBuilder()
		.add(vector.x).add(vector.y).add(vector.z)
		.build();
	}

	@Override
	public boolean readJson(JsonObject json)
	{
		locked = json.getBoolean(jsonKeys[8]);
		mirrored = json.getBoolean(jsonKeys[3]);
		setShortestPath(json.getBoolean(jsonKeys[5]));
		setDuration(json.getInt(jsonKeys[1]));
		smooth = json.getBoolean(jsonKeys[12]);
		if(json.containsKey(jsonKeys[13]))
		{
			Matrix42 rot = Angles.createMatrix();
			String matrix = json.getJsonString(jsonKeys[13]).getString();
			String[] rows = matrix.split("\n");
			for(int i = 0; i < rows.length; i++)
			{
				String[] components = rows[i].split(jsonKeys[0]);
				Angles.parseRow(components, rot);
			}
			setRotation(Matrices.importRotation(rot));
		}
		if(json.containsKey(jsonKeys[6]))
		{
			Point32 pos = Matrices.importPosition(jsonToVector(json.getJsonArray(jsonKeys[6])));
			setPosition(pos);
		}
		return false;
	}
	
	public static Point32 jsonToVector(JsonArray json)
	{
		try
		{
			if(json.size() == 3)
			{
				return new Point32(json.getJsonNumber(0).bigDecimalValue().floatValue(),json.getJsonNumber(1).bigDecimalValue().floatValue(),json.getJsonNumber(2).bigDecimalValue().floatValue());
			}
		}
		catch(IllegalArgumentException imp)
		{
			IllegalArgumentException e;e=(imp);
			throw checkedError(e);
		}
		throw new IllegalArgumentException(jsonKeys[7]);
	}
	
	private static IllegalArgumentException checkedError(IllegalArgumentException e)
	{
		return e;
	}

	public Pair<AxisAngle4d, Vector3> computeBlend(@NonNull PoseKeyframe end)
	{
		Matrix42 endRotation = end.getRotation();
		if(endRotation==null)endRotation = Angles.defaultRotation();
		Matrix42 rotation = Angles.invert(endRotation);
		rotation = Angles.multiply(new Matrix42[]{this.rotation, rotation});
		Point32 endPosition = end.getPosition();
		Point32 finalPosition = new Point32(endPosition);
		rotation.transform(finalPosition);
		Vector3 translationBlend = WorldAngles.between(endPosition, finalPosition);
		AxisAngle4d rotationBlend = Angles.rotationBetween(endRotation, this.rotation);
		if(shortestPath && rotationBlend.getAngle()>Math.PI)
		{
			reverseRotation(rotationBlend);
		}
		return new Pair<AxisAngle4d, Vector3>(rotationBlend, translationBlend);
	}
	
	public Pair<AxisAngle4d, Vector3> computeReverseBlend(@NonNull PoseKeyframe end)
	{
		Matrix42 endRotation = end.getRotation();
		if(endRotation==null)endRotation = Angles.defaultRotation();
		Matrix42 rotation = Angles.invert(this.rotation);
		rotation = Angles.multiply(new Matrix42[]{endRotation, rotation});
		Point32 endPosition = getPosition();
		Point32 finalPosition = new Point32(endPosition);
		rotation.transform(finalPosition);
		Vector3 translationBlend = WorldAngles.between(endPosition, finalPosition);
		AxisAngle4d rotationBlend = Angles.rotationBetween(this.rotation, endRotation);
		if(shortestPath && rotationBlend.getAngle()>Math.PI)
		{
			reverseRotation(rotationBlend);
		}
		return new Pair<AxisAngle4d, Vector3>(rotationBlend, translationBlend);
	}
	
	private static final String[] jsonKeys;
	// Decodes the JSON key table from two packed blocks of length-prefixed parts
	static
	{
		String[] keys = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u0002';
		int position = -1;
		int xorKey = 26;
		boolean lastBlock = false;
		while(true)
		{
			position++;
			String part = packed.substring(position, position + partLength);
			keys[count++] = decode(part, xorKey);
			position += partLength;
			if(position < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			if(lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			partLength = '\u0013';
			position = -1;
			xorKey = 24;
			lastBlock = true;
		}
		jsonKeys = keys;
	}
	private static String decode(String part, int xorKey)
	{
		char[] chars = part.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 11;
					break;
			}
			chars[i] = (char)(chars[i] ^ (xorKey ^ mask));
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}
}
