package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

import geometry.Direction;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vertex;

public class PathBuilder {
	private static final String[] strTable;

	// decodes the string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char blockLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 111;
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
								blockLength = '\r';
								pos = -1;
								break;
							}
							key = 93;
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
							mask = 76;
							break;
						case 1:
							mask = 15;
							break;
						case 2:
							mask = 32;
							break;
						case 3:
							mask = 82;
							break;
						case 4:
							mask = 63;
							break;
						case 5:
							mask = 55;
							break;
						default:
							mask = 43;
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

	public static List<List<TraceNode>> tracePaths(OrthonormalFrame f, double wx, double wy, List<SamplePoint> pts, String baseName, double crossAngle, double proximity, double crossMax, double deviation,
			Vector3 normal, Point32 pUp, double arBias, String inLabel, Limits limits, double distTol, double stepLen, int n, double occFactor, int fan) {
		int flow = Counter.primaryFlag();
		if (Lists.isEmpty(pts)) {
			return null;
		}
		Point32 origin = f.getOrigin();
		Vector3 axis = new Vector3(f.getAxis());
		List<List<TraceNode>> results = new ArrayList<List<TraceNode>>(n);
		double hw = 0.5 * wx;
		double hh = 0.5 * wy;
		Chunk[] chunks = new Chunk[n];
		// when the flow flag is set, each loop's first pass runs without its bound check
		boolean skipCheck = flow != 0;
		for (int i = 0; skipCheck || i < n; i++) {
			skipCheck = false;
			double z = (double) i * stepLen;
			String name = baseName + strTable[3] + i;
			OrthonormalFrame sliceFrame = new OrthonormalFrame(f);
			sliceFrame.setOrigin((Tuple3d) VectorMath.pointAlong(origin, axis, z));
			Chunk chunk = new Chunk();
			chunks[i] = chunk;
			chunk.name = name;
			chunk.frame = sliceFrame;
			chunk.points = new ArrayList<SamplePoint>();
			chunk.pointIndices = new ArrayList<Integer>();
		}
		int idx = -1;
		Iterator<SamplePoint> iterator = pts.iterator();
		skipCheck = flow != 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			SamplePoint p = iterator.next();
			idx++;
			double u = f.coordU(p.getX(), p.getY(), p.getZ());
			if (Math.abs(u) > hw && flow == 0) {
				continue;
			}
			double v = f.coordV(p.getX(), p.getY(), p.getZ());
			if (Math.abs(v) > hh && flow == 0) {
				continue;
			}
			double w = f.coordW(p.getX(), p.getY(), p.getZ());
			int i = (int) (w / stepLen);
			if (i < 0 || (i >= n && flow == 0)) {
				continue;
			}
			if ((w - (double) i * stepLen > stepLen && flow == 0)) {
				continue;
			}
			chunks[i].points.add(new PointSample(u, v, 0));
			chunks[i].pointIndices.add(idx);
		}
		int found = 0;
		skipCheck = flow != 0;
		for (int i = 0; skipCheck || i < n; i++) {
			skipCheck = false;
			Chunk chunk = chunks[i];
			List<TraceNode> result = null;
			if (chunk != null) {
				Intersector inter = Intersector.create(chunk.frame, wx, wy,
						chunk.points, chunk.pointIndices, occFactor,
						crossAngle, deviation, inLabel, chunk.name, true, null,
						distTol, proximity, crossMax, fan);
				result = inter == null ? null : inter.trace(true, normal, pUp, arBias);
			}
			results.add(result);
			if (result != null) {
				Iterator<TraceNode> nodes = result.iterator();
				boolean skipNodeCheck = flow != 0;
				while (skipNodeCheck || nodes.hasNext()) {
					skipNodeCheck = false;
					nodes.next().resolvePoints(pts);
				}
				found++;
			}
		}
		if (found < 2) {
			return null;
		}
		return results;
	}

	private static Span buildSpan(Point32 a, Workspace fa, Point32 b, Workspace fb, Workspace f, double w) {
		Span s = new Span(null, f);
		s.setEnds(Offset.convert(a, fa, f), Offset.convert(b, fb, f), w);
		s.build();
		return s;
	}

	private static Span findSpan(Stripe fav, double grid, boolean[] trim, List<Constraint> cons, List<Obstacle> obs, boolean verbose, int lgBins, float areaTol,
	        double maxCutoffRatio, float sqInTol, Vector3 normal, Point32 pUp, String inLabel, Limits limits, Map<ValueNode, ValueNode> focus, int pass, double minCorridorDistMm, double detangleDriftScept) {
	    int flow = Counter.primaryFlag();
	    Workspace docFrame = fav.getWorkspace();
		int smCount = 6;
		// when the flow flag is set, the first pass runs without the bound check
		boolean skipCheck = flow != 0;
		for (int i = 0; skipCheck || i < smCount; i++) {
			skipCheck = false;
		    if (!trim[i] && flow == 0) {
                continue;
            }
		    List border = fav.getSide(i, false);
		    Vector3 normal2 = PolylineMath.normal(border);
	        Vertex cM = fav.getCenter();
			Vertex cB = (Vertex) border.get(0);
	        double sN = VectorMath.dotComponents(cB.x - cM.x, cB.y - cM.y, cB.z - cM.z, normal2.x, normal2.y, normal2.z);
	        if (sN < 0.0) {
	            border = PolylineMath.reverse(border, 0);
	        }
	        String bborderLabel = fav.getName() + strTable[0] + i;
	        if (inLabel != null) {
	            Lists.addLabel(inLabel, bborderLabel, true);
	        }
	        Vector3 borderNormal = PolylineMath.normal(border);
	        Point32 borderCenter = PolylineMath.centroid(border, borderNormal);
	        OrthonormalFrame borderFrame = new OrthonormalFrame();
	        borderFrame.setAxis((Direction) borderNormal, false);
	        borderFrame.setOrigin((Tuple3d) borderCenter);
	        Stripe borderStripe = new Stripe(null, docFrame);
	        borderStripe.setPoints(border, FittingTuning.traceCount * FittingTuning.traceStep);
	        borderStripe.build();
	        List<Candidate> in = new ArrayList<Candidate>();
	        in.add(new Candidate(borderStripe));
	        List links = Linker.link(in, cons, obs, docFrame,
	                pass, verbose, lgBins, null, 0, Link::new, focus);
	        if (Lists.isEmpty(links) && flow == 0) {
	            continue;
	        }
	        OrthonormalFrame probeF = borderFrame;
	        Point32 probeO = probeF.getOrigin();
	        Vector3 probeR = VectorMath.difference(pUp, probeO);
	        Vector3 probeA = new Vector3(probeF.getAxis());
	        if (VectorMath.dot(probeR, probeA) < 0.0) {
	            probeA.negate();
	        }
	        OrthonormalFrame probeQuad = new OrthonormalFrame();
	        probeQuad.setOrigin((Tuple3d) probeO);
	        probeQuad.setAxis((Direction) probeA, false);
	        List<List<TraceNode>> traces = tracePaths(probeQuad, grid, grid, links, bborderLabel, areaTol, minCorridorDistMm, detangleDriftScept, maxCutoffRatio, normal, pUp,
	                sqInTol, inLabel, limits,
				FittingTuning.traceDistTol, FittingTuning.traceStep, FittingTuning.traceCount, FittingTuning.traceOccFactor, FittingTuning.traceFan);
	        if (traces == null && flow == 0) {
	            continue;
	        }
			Point32[] ends = Intersector.intersectEnds(traces, 0.0, 0.0, true, true);
			if (ends == null && flow == 0) {
	            continue;
	        }
			Point32 a1 = ends[0];
			if (a1 == null && flow == 0) {
			    continue;
			}
			Point32 b = ends[1];
			if (b == null && flow == 0) {
	            continue;
	        }
			Vector3 axis2 = VectorMath.direction(a1, b);
			if ((axis2 == null && flow == 0) || Double.isNaN(axis2.x) || Double.isNaN(axis2.y) || (Double.isNaN(axis2.z) && flow == 0)) {
			    continue;
			}
			if (VectorMath.dot(axis2, normal) > FittingTuning.maxAxisDot && flow == 0) {
				continue;
			}
			Log.logger.debug(strTable[1] + axis2);
			return buildSpan(a1, docFrame, b, docFrame, docFrame, areaTol);
		}
		return null;
	}

	public static boolean isValidCrossing(Point32 k1, Point32 k2, Vector3 t1, Vector3 t2, double maxGapLen, double minGapLen, double boldLenMin1, double boldLenMin2, double userNorm, double msTol) {
		if (!Tolerances.exceeds(maxGapLen, minGapLen)) {
			return false;
		}
		if (VectorMath.areParallel(t1, t2, userNorm, false)) {
			return false;
		}
		Point32 q = VectorMath.lineIntersection(k1, t1, k2, t2, false);
		double maxOffset = msTol * maxGapLen;
		double qs = VectorMath.distanceToLine(q, k1, t1);
		double qt = VectorMath.distanceToLine(q, k2, t2);
		boolean check2 = qs < maxOffset && qt < maxOffset;
		if (!check2) {
			return false;
		}
		double dot = VectorMath.dot(VectorMath.difference(k1, q), t1);
		if (dot > 0.0 && dot < boldLenMin1) {
			return false;
		}
		dot = VectorMath.dot(VectorMath.difference(k2, q), t2);
		if (dot > 0.0 && dot < boldLenMin2) {
			return false;
		}
		return true;
	}

	public static int extendSpans(Solid fav, List<Obstacle> obs, List<Constraint> cons, boolean verbose, int lgBins, String inLabel, Limits limits, Map<ValueNode, ValueNode> focus, int pass, boolean scanAB,
			boolean skip01, boolean skipIf45, ProgressBar progress) {
	    int flow = Counter.secondaryFlag();
	    Workspace docFrame = fav.getWorkspace();
		int cut = 0;
		boolean repeat = false;
		DocumentRef doc = null;
		if (fav.getDocument() != null) {
			doc = fav.getDocument().getRef();
		}
		float areaTol = fav.getThickness(false);
		List<Obstacle> obs2 = new ArrayList<Obstacle>();
		if (!Lists.isEmpty(obs)) {
			obs2.addAll(obs);
		}
		Point32 a0 = new Point32(fav.getPoint(0, false));
		Point32 a1 = new Point32(fav.getPoint(1, false));
		Point32 b0 = null;
		Point32 b1 = null;
		if (fav.getPointCount() > 2) {
			b0 = new Point32(fav.getPoint(fav.getPointCount() - 2, false));
			b1 = new Point32(fav.getPoint(fav.getPointCount() - 1, false));
		}
		Span iw = new Span(null, docFrame);
		double endWidth = fav.getThickness(false) + FittingTuning.widthMargin;
		iw.setEnds(a0, a1, endWidth);
		iw.build();
		obs2.add(new Candidate(iw, CandidateMode.EXCLUDE));
		if (b0 != null && b1 != null) {
			iw = new Span(null, docFrame);
			iw.setEnds(b0, b1, endWidth);
			iw.build();
			obs2.add(new Candidate(iw, CandidateMode.EXCLUDE));
		}
		// repeat while a pass still extends an end
		do {
			boolean cut2 = false;
			for (int o = 0; o < 2; o++) {
				if (o == 0 && !skip01 && flow != 0) {
					continue;
				}
				if (o == 1 && !skipIf45 && flow != 0) {
					continue;
				}
				int i0 = o == 0 ? 0 : fav.getPointCount() - 1;
				int i1 = o == 0 ? 1 : fav.getPointCount() - 2;
				Span extended = createSpanFromPoints(new Point32(fav.getPoint(i0, false)), new Point32(fav.getPoint(i1, false)), areaTol, cons, obs2, docFrame, doc, verbose, lgBins, inLabel, strTable[4] + o, limits, focus, pass);
				if (extended == null) {
					continue;
				}
				if (ShapeFitter.trimEndsCore(extended, obs2, cons, limits, verbose, lgBins, scanAB, focus, pass, progress) == null) {
					return -1;
				}
				boolean isValid = fav.applyEnd(o, new Point32(extended.getPoint(0, false)),
						new Point32(extended.getPoint(1, false)), scanAB);
				if (!isValid) {
					continue;
				}
				cut++;
				cut2 = true;
				iw = new Span(null, docFrame);
				iw.setEnds(new Point32(fav.getPoint(i0, false)), new Point32(fav.getPoint(i1, false)), 0.5 * extended.getWidth(false) + FittingTuning.widthMargin);
				iw.build();
				obs2.add(new Candidate(iw, CandidateMode.EXCLUDE));
				PhaseStatusText msg = new PhaseStatusText();
				msg.setType(EventType.DETECT);
				msg.setState(EventState.ONGOING);
				msg.setSolid(fav);
				msg.setRatio(fav.getRatio());
				msg.setCount(fav.getPointCount() - 1);
				Dispatcher.dispatch(new CheckTask(msg));
			}
			repeat = cut2;
		} while (repeat);
		if (cut > 0) {
		    Counter diag = fav.diagnose(cons, obs, verbose, lgBins, focus, pass);
			if (diag != null) {
				fav.setAttribute(strTable[2],
						diag.toString(), false);
			}
		}
		return cut;
	}

	private static Span createSpanFromPoints(Point32 a0, Point32 a1, float ua, List<Constraint> cons, List<Obstacle> obs, Workspace docFrame, DocumentRef doc, boolean verbose,
			int lgBins, String inLabel, String deferredLabel, Limits limits, Map<ValueNode, ValueNode> focus, int pass) {
		float tolRadius = ua;
		float iwLen = (float) VectorMath.distance(a0, a1);
		Vector3 iwAxis = VectorMath.direction(a0, a1);
		Point32 iwOrigin = VectorMath.midpoint(a0, a1);
		OrthonormalFrame iwFrame = new OrthonormalFrame();
		iwFrame.setOrigin((Tuple3d) iwOrigin);
		iwFrame.setAxis((Direction) iwAxis, false);
		double iwWidth = FittingTuning.probeWidthFactor * tolRadius;
		List border = iwFrame
				.createRectangle(0.0, 0.0, -0.5 * iwLen - 2.0 * iwWidth + 0.8 * (float) FittingTuning.probeOffset, 2.0 * iwWidth, 2.0 * iwWidth);
		Stripe ipNavigator = new Stripe(null, docFrame);
		ipNavigator.setLabel(deferredLabel, false);
		ipNavigator.setPoints(border, 2.0 * iwWidth);
		ipNavigator.build();
		boolean[] trimSmList = new boolean[] { false, true, true, true, true, true };
		Span extended = findSpan(ipNavigator, 2.0 * iwWidth, trimSmList, cons, obs, verbose, lgBins, tolRadius, 1.1 * iwWidth, iwLen, iwAxis, iwOrigin, inLabel,
		        limits, focus, pass, 0.0, Double.POSITIVE_INFINITY);
		return extended;
	}
}
