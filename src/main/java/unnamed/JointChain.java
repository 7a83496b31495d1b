package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class JointChain implements JsonSerializable
{
	private static final String ROOT_INDEX_KEY;
	private static final String LINKS_KEY;
	@NonNull
	private int rootIndex;
	@NonNull
	private List<JointLink> links;
	
	public int getRootIndex()
	{
		return rootIndex;
	}
	
	public List<JointLink> getLinks()
	{
		return links;
	}
	
	public JointChain()
	{
		this(-1, new ArrayList<JointLink>());
	}
	
	public JointChain(int rootIndex, List<JointLink> links)
	{
		this.rootIndex = rootIndex;
		this.links = links;
	}
	
	@Override
	public boolean writeJson(JsonObjectBuilder serializedObj)
	{
		serializedObj.add(jsonKeys[0], getRootIndex());
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		for(JointLink link : getLinks())
		{
			JsonObjectBuilder linkBuilder;
			linkBuilder = Json.createObjectBuilder();
			link.writeJson(linkBuilder);
			arrayBuilder.add(linkBuilder);
		}
		JsonArray array = arrayBuilder.build();
		serializedObj.add(jsonKeys[1], array);
		return true;
	}

	@Override
	public boolean readJson(JsonObject serializedObj)
	{
		rootIndex = serializedObj.getInt(jsonKeys[2]);
		JsonArray array = serializedObj.getJsonArray(jsonKeys[3]);
		links = new ArrayList<>(array.size());
		for(JsonObject linkJson : array.getValuesAs(JsonObject.class))
		{
			JointLink link = new JointLink();
			link.readJson(linkJson);
			links.add(link);
		}
		return false;
	}
	
	private static final String[] jsonKeys;
	// Decodes the JSON key table from two packed blocks of length-prefixed parts
	static
	{
		String[] keys = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0007';
		int position = -1;
		int xorKey = 35;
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
			packedLength = "".length();
			partLength = '\u0007';
			position = -1;
			xorKey = 17;
			lastBlock = true;
		}
		jsonKeys = keys;
		ROOT_INDEX_KEY = jsonKeys[0];
		LINKS_KEY = jsonKeys[1];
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
					mask = 101;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 120;
					break;
			}
			chars[i] = (char)(chars[i] ^ (xorKey ^ mask));
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}
}
