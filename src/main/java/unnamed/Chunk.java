package unnamed;

import java.util.List;

import geometry.Marker;

public class Chunk {
	public String name;
	public Frame2 frame;
	public List<SamplePoint> points;
	public List<Integer> pointIndices;
	public List<Marker> samples;
	public Intersector result;
}
