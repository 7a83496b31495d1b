package unnamed;

import app.opencl.ClConstants;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.VectorBase;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Tuple3d;

public class ShapeFitter {

	private static final double MIN_MATCHING_LENGTH = 0.2;

	private static final String[] STRINGS;

	static {
		// decode the string table: two blocks of length-prefixed chunks, each chunk xor-ed with a block key
		String[] decoded = new String[107];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 21;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 97;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 44;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) break;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0002';
			pos = -1;
			key = 45;
			secondBlock = true;
		}
		STRINGS = decoded;
	}


	public static Span createShape(List<Constraint> axiality, Span span, Point32 fitPoint, ConnectionConfig nc, boolean allowMisfit, int maxTries, boolean useProgressBar, double maxTravel, double maxIncrease, boolean allowEnlarge, ConnectionConfig connectionConfig, DocumentRef docRef, int lcount) {
		// create new span primitive, either extending given primitive or not
		FitOptions options = new FitOptions(useProgressBar, maxTravel, maxIncrease);
		options.guidePoint = fitPoint;
		options.guideSource = null;
		options.guideConfig = nc;
		options.trimToSamples = allowEnlarge;
		options.setConstraints(axiality);
		options.logName = Feature.DebugMode.isEnabled() ? connectionConfig.getDocument().getName() : null;
		Map<ValueNode, ValueNode> merge = new HashMap<ValueNode, ValueNode>();
		Span primitive = buildWithOptions(span, options, null, allowMisfit, maxTries, span != null, docRef, merge, lcount, true, span != null ? span.isSketched() : false, span != null ? span.isInPlane() : false, span != null ? span.isSecondary() : false);
		for (Map.Entry<ValueNode, ValueNode> e : merge.entrySet())  {
			if (e.getValue() != null) e.getValue().commit();
		}
		return primitive;
	}
	
	public static FitResult fitPrimitive(FitOptions options, List<Obstacle> shapeItems, boolean allowMisfit, int maxTries, DocumentRef docRef, double maxRadius, double minRadiusL, double minRadius, double densityL, Map<ValueNode, ValueNode> merge, int lcount) {
		double maxEndOffset = 0.01;
		ConnectionConfig nc = docRef != null ? docRef.getConfig() : null;
		OpenDocument doc = nc != null ? nc.getDocument() : null;
		ItemSet cords = nc != null ? nc.getItemSet() : null;
		boolean hasEndPoints = options.startRef != null && options.endRef != null;
		Connector connector = null;
		
		Vector3[] normals = null;
		if (options.normalRef != null) {
			Vector3 normal = ServiceContext.toModel(options.normalRef, options.normalConfig, nc);
			VectorMath.normalize(normal);
			normals = new Vector3[] { normal };
		}
		
		Point32[] axpoints = null;
		Point32 pointStart = hasEndPoints ? ServiceContext.toModel(options.startRef, options.startConfig, nc) : null;
		Point32 pointEnd = hasEndPoints ? ServiceContext.toModel(options.endRef, options.endConfig, nc) : null;
		Vector3 direction = hasEndPoints ? VectorMath.direction(pointStart, pointEnd) : null;
		
		// without a guide point, seed points are spread along the line between the end references
		if (options.guidePoint == null) {
			if (hasEndPoints) {
				if (direction != null) {
					double length = VectorMath.distance(pointStart, pointEnd);
					int maxQ = (int)((float)length/densityL) + 1;
					maxQ = Math.min(maxQ, FittingTuning.maxAxisPoints);
					double dstep = maxQ == 1 ? 0 : length/(maxQ - 1);
					axpoints = new Point32[maxQ];
					for (int qa = 0; qa < maxQ; qa++) {
						axpoints[qa] = VectorMath.offset(pointStart, direction, qa*dstep);
					}
				} else {
					axpoints = new Point32[1];
					axpoints[0] = pointStart;
				}
			}
		} else {
			axpoints = new Point32[1];
			axpoints[0] = ServiceContext.toModel(options.guidePoint, options.guideConfig, nc);
		}
		if (axpoints == null) {
			Log.logger.debug(STRINGS[71]);
			return null;
		}
		
		Point32 b = null;
		Point32 a = null;
		Vector3 d = null;
		double maxRadius2 = 0.0;
		
		if (options.logName != null) Lists.logSection(options.logName, STRINGS[68], true);
		Log.logger.debug(STRINGS[18] + axpoints.length + "");
		TraceNode[] slts = new TraceNode[axpoints.length];
		for (int i = 0; i < axpoints.length; i++) {
			if (ProgressBar.isCancelled(options.progress)) return null;
			slts[i] = Tracer.traceAt(axpoints[i], normals, maxRadius, minRadiusL, minRadius, options.limits, nc, options.getConstraints(), shapeItems, allowMisfit, maxTries, options.logName, STRINGS[68] + i, true, merge, lcount);
		}
		
		// determine good starting line
		List<Integer> maxQuals = null;
		maxQuals = Intersector.bestGroup(slts);
		if (!Lists.isEmpty(maxQuals)) {
			int ia = maxQuals.get(0);
			TraceNode tNode = slts[ia];
			if (tNode == null) {
				Log.logger.error(STRINGS[88]);
				return null;
			}
			a = new Point32(tNode.getX(), tNode.getY(), tNode.getZ());
			maxRadius2 = tNode.radius;
			b = axpoints[ia];
			if (maxQuals.size() == 1) {
				Log.logger.debug(STRINGS[104]);
				d = new Vector3(tNode.getFrame().getZAxis());
				d.normalize();
			} else {
				int ib = maxQuals.get(maxQuals.size() - 1);
				TraceNode tNodeb = slts[ib];
				Point32 b2 = new Point32(tNodeb.getX(), tNodeb.getY(), tNodeb.getZ());
				d = VectorMath.direction(a, b2);
				if (hasEndPoints) {
					double maxRadius3 = 0;
					for (int i : maxQuals) {
						maxRadius3 += slts[i].radius;
					}
					FitResult fit = fitSpan(a, b2, maxRadius3/maxQuals.size(), nc, options.getConstraints(), shapeItems, allowMisfit, maxTries, merge, lcount);
					if (fit != null) {
						fit.connector = connector;
						return fit;
					}
				}
			}
		}

		Point32 p1 = null;
		Point32 p2 = null;
		double minRadius2 = 0;
		
		Item span;
		double minFitLength = MIN_MATCHING_LENGTH*maxRadius;
		
		// fit solid shape along obtained line
		if (a != null && d != null && b != null) {
			Log.logger.debug(STRINGS[16]);
			Log.logger.debug(STRINGS[7] + a);
			Log.logger.debug(STRINGS[100] + d);
			Log.logger.debug(STRINGS[75] + maxRadius2);
			p1 = VectorMath.offset(a, d, -densityL/2);
			p2 = VectorMath.offset(a, d, densityL/2);
			minRadius2 = maxRadius2;
			
			Span seedSpan = new Span(null, nc);
			Point32 lineStart;
			Point32 lineEnd;
			if (hasEndPoints) {
				double d1 = VectorMath.dot(VectorMath.subtract(a, pointStart), d);
				double d2 = VectorMath.dot(VectorMath.subtract(a, pointEnd), d);
				lineStart = VectorMath.offset(a, d, d1);
				lineEnd = VectorMath.offset(a, d, d2);
			} else {
				lineStart = VectorMath.offset(a, d, -maxRadius/2);
				lineEnd = VectorMath.offset(a, d, maxRadius/2);
			}
			seedSpan.setGeometry(lineStart, lineEnd, 1.2*maxRadius2);
			span = seedSpan;
		} else {
			// no axis line found, start from a route around the first seed point
			Log.logger.debug(STRINGS[2] + minFitLength + "");
			b = axpoints[0];
			Route startRoute = new Route(null, nc);
			startRoute.setPosition(b, nc, false);
			startRoute.setRadius(0.5*minFitLength, false);
			span = startRoute;
		}
		if (span != null) {
			span.rebuild();
			span.setName(STRINGS[47], false);
			
			List<Candidate> list = new ArrayList<Candidate>();
			list.add(new Candidate(span));
			List<SamplePoint> points = Linker.collect(list, options.getConstraints(), shapeItems, nc, lcount, allowMisfit, maxTries, null, 0, Link::new, merge);
			Log.logger.debug(STRINGS[61] + (points != null ? points.size() : 0));
			if (Lists.isEmpty(points)) {
				Log.logger.debug(STRINGS[3]);
				return null;
			}
			
			minFitLength = 0.5*minFitLength;
			Solver ssolver = new Solver(100, 0.009999999776482582, points, nc);
			SolverStep sStart = ssolver.start(b.x, b.y, b.z, minFitLength);
			if (sStart == null) {
				Log.logger.debug(STRINGS[67]);
				return null;
			}
			SolverRun srun = new SolverRun(ssolver, sStart);
			FitResult fit = new FitResult();
			Point32 pa = null;
			Point32 pb = null;
			Cost cost = null;
			Cost bestCost = null;
			int fit1 = 0;
			int fit2 = 0;
			int iters = 0;
			boolean success = false;
			Options steps = new Options();
			List<SamplePoint> modList = new ArrayList<SamplePoint>();
			List<SamplePoint> tempModList = new ArrayList<SamplePoint>();
			List<SolverStep> stepsList = new ArrayList<SolverStep>();
			
			while (true) {
				if (ProgressBar.isCancelled(options.progress)) return null;
				
				List<SolverStep> solverSteps = srun.advance(FittingTuning.solverStepCount);
				if (srun.isDone()) break;
				if (solverSteps != null) {
					stepsList.addAll(solverSteps);
					for (SolverStep step : solverSteps) {
						List<SamplePoint> stages = step.getSamples();
						if (stages != null) {
							tempModList.addAll(stages);
						}
					}
				}
				
				// check for solver step success at regular intervals
				int totalStages = modList.size() + tempModList.size();
				if (totalStages > modList.size() + FittingTuning.stageBatchSize) {
					modList.addAll(tempModList);
					steps.addAll(tempModList);
					tempModList.clear();
					iters++;
					FitResult fit2on = refineFit(modList, steps, p1, p2, minRadius2, options.limits.getMinRadius(), options.limits.getMaxRadius(), densityL, fit);
					if (fit2on == null) continue;
					Cost costi = fit2on.cost;
					pa = fit2on.start;
					pb = fit2on.end;
					fit = fit2on;
					if (cost == null) {
						cost = costi;
						bestCost = cost;
						fit2 = iters;
						fit1 = iters;
					} else {
						if (costi.getError() < bestCost.getError()) {
							bestCost = costi;
							fit1 = iters;
						}
					}
					p1 = pa;
					p2 = pb;
					minRadius2 = (float)costi.getParameters()[4];
					boolean tfit2 = iters > fit2 + FittingTuning.maxStallIterations || iters >= FittingTuning.maxIterations;
					if (tfit2) {
						success = true;
						break;
					}
				}
				if (iters > FittingTuning.maxIterations) break;
			}
			// without a solver fit, fit a line between the seed ends using all points
			if (bestCost == null && p1 != null && p2 != null) {
				modList = points;
				pa = new Point32(p1);
				pb = new Point32(p2);
				bestCost = new LineCost();
				double[] params = LineCost.initialParameters(pa, pb, minRadius2);
				bestCost.setParameters(params);
				Vector3 axisl = VectorMath.direction(pa, pb);
				double maxl = VectorMath.distance(pa, pb);
				
				short[] mask = new short[modList.size()];
				for (int mi = 0; mi < modList.size(); mi++) {
					SamplePoint q = modList.get(mi);
					Point3f qv = q.getPointF();
					double rdpt = VectorMath.dotComponents(qv.x - p1.x, qv.y - p1.y, qv.z - p1.z, axisl.x, axisl.y, axisl.z);
					mask[mi] = (short)(rdpt > 0 && rdpt < maxl ? 1 : 0);
				}
				double[] alpha = new double[modList.size()];
				bestCost.fit(modList, mask);
				if (Double.isNaN(bestCost.getError())) {
					Log.logger.debug(STRINGS[89] + bestCost.getError());
					return null;
				}
				Log.logger.debug(STRINGS[24]);
			}
			
			if (pa != null && pb != null) { 
				
				Span fitted = new Span(null, nc);
				double[] params = bestCost.getParameters();
				fitted.setGeometry(pa, pb, (float)params[4]);
				fitted.applyParameters(params, pa, pb);

				Point32 p1on = fitted.getEnd(0, false);
				Point32 p2on = fitted.getEnd(1, false);
				double correctedR = 0.5*fitted.getDiameter(false);
				// check enough points are on the surface
				double mfit = FittingTuning.sampleSpacing;
				double splittableFrac = 0.05;
				double matchingDensity = mfit*mfit;
				int lm = (int)(Math.PI*2*correctedR*fitted.getLength(false)/matchingDensity);
				int lcov = 0;
				for (SamplePoint pt : modList) {
					Point32 g = pt.getPoint();
					double dr = fitted.distanceToSurface(g);
					if (Math.abs(dr) < FittingTuning.surfaceTolerance) ++lcov;
				}
				double lcovFrac = (double)lcov/lm;
				if (lcovFrac < splittableFrac) {
					Log.logger.debug(STRINGS[17]);
					return null;
				}
				for (Point32 e : axpoints) {
					double radialD = LineCost.radialDistance(e.x, e.y, e.z, p1on.x, p1on.y, p1on.z, p2on.x, p2on.y, p2on.z, correctedR);
					if (Math.abs(radialD) > maxEndOffset) {
						Log.logger.debug(STRINGS[43] + radialD + STRINGS[69]);
						return null;
					}
				}
				
				double sencf = bestCost.getParameters()[4];
				Log.logger.debug(STRINGS[25] + (float)sencf + STRINGS[9] + bestCost.getError());
				d = fitted.getAxis(false);
				Log.logger.debug(STRINGS[81] + d);
				// refit a line along the fitted axis
				if (VectorMath.normalize(d) && !Lists.isEmpty(modList)) {
					Log.logger.debug(STRINGS[56] + d + STRINGS[53] + bestCost.getError());
					Point32 pcentre = VectorMath.offset(pa, d, fitted.getLength(false));
					Cost preFitCost = bestCost;
					double eR = preFitCost.getError();
					bestCost = fitLine(pa, pcentre, 0.5f*fitted.getDiameter(false), modList, false);
					double cr2 = bestCost.getParameters()[4];
					if (bestCost != null && bestCost.getError() < FittingTuning.maxFitError && options.limits.acceptsRadius(cr2)) {
						fitted.applyParameters(bestCost.getParameters(), pa, pb);
						Log.logger.debug(STRINGS[64] + bestCost.getError());
					}
				}
				fitted.rebuild();
				FitResult fit1ex = new FitResult();
				fit1ex.start = pa;
				fit1ex.end = pb;
				fit1ex.span = fitted;
				fit1ex.connector = connector;
				fit1ex.cost = bestCost;
				return fit1ex;
			}
		}
		return null;
	}


	public static FitResult fitSpan(Point32 p1, Point32 p2, double radius, ConnectionConfig nc, List<Constraint> axiality, List<Obstacle> shapeItems, boolean allowMisfit, int maxTries, Map<ValueNode, ValueNode> merge, int lcount) {
		// make new Span between control points
		Span span = new Span(null, nc);
		span.setGeometry(p1, p2, 1.1*radius);
		span.rebuild();
		span.setName(STRINGS[47], false);
		Vector3 d = VectorMath.direction(p1, p2);
		List<Candidate> list = new ArrayList<Candidate>();
		list.add(new Candidate(span));
		List<SamplePoint> points = Linker.collect(list, axiality, shapeItems, nc, lcount, allowMisfit, maxTries, null, 0, Link::new, merge);
		if (Lists.isEmpty(points)) return null;
		double[] pcost = LineCost.initialParameters(p1, p2, radius);
		Cost cost = new LineCost();
		cost.setParameters(pcost);
		double maxDist = VectorMath.distance(p1, p2);
		short[] usemask = new short[points.size()];
		for (int k = 0; k < usemask.length; k++) {
			SamplePoint pt1 = points.get(k);
			double dg0e = VectorMath.dotComponents(pt1.getX() - p1.x, pt1.getY() - p1.y, pt1.getZ() - p1.z, d.x, d.y, d.z);
			usemask[k] = (short)(dg0e > 0 && dg0e < maxDist ? 1 : 0);
		}
		double[] alpha = new double[points.size()];
		cost.fitWeighted(points, usemask, alpha);
		double[] params = cost.getParameters();
		double tada = cost.getError();
		if (Double.isNaN(tada) || tada > FittingTuning.maxFitError) return null;
		double finalR = params[4];
		Span span2 = new Span(null, nc);
		span2.setGeometry(p1, p2, (float)finalR);
		Vector3 d2 = span2.getAxis(false);
		Log.logger.debug(STRINGS[81] + d2);
		Log.logger.debug(STRINGS[28] + tada);
		span2.rebuild();
		FitResult fit = new FitResult();
		fit.start = p1;
		fit.end = p2;
		fit.span = span2;
		fit.cost = cost;
		return fit;
	}
	
	
	private static FitResult fitAlongAxis(List<SamplePoint> points, Vector3 axis, double r0dev, double minr0, FitResult fit) {
		if (Lists.isEmpty(points)) return null;
		if (axis == null || axis.lengthSquared() == 0) return null;
		Vector3 axisN = new Vector3(axis);
		axisN.normalize();
		OrthonormalFrame frame = new OrthonormalFrame();
		frame.setAxis((VectorBase) axisN, false);
		Options testc = new Options(frame);
		testc.addAll(points);
		double dx = testc.getSizeX();
		double dy = testc.getSizeY();
		if (testc.getSizeZ() < minr0) return null;
		double r0 = 0.5*Math.max(dx, dy);
		double x1 = testc.getMin().x;
		double x2 = x1 + r0;
		double y1 = testc.getMin().y;
		double y2 = y1 + r0;
		double z1 = testc.getMin().z;
		double z2 = testc.getMax().z;
		Point32 a = frame.toWorld(x2, y2, z1);
		Point32 b = frame.toWorld(x2, y2, z2);
		Cost surface1 = fit != null ? fit.cost : null;
		Cost axialCost = fitLine(a, b, r0, points, false);
		if (axialCost == null || axialCost.getError() > FittingTuning.maxFitError || axialCost.getParameters()[4] > r0dev) return null;
		if (surface1 != null && axialCost.getError() > surface1.getError()) return null;
		FitResult axialFit = new FitResult();
		axialFit.cost = axialCost;
		axialFit.start = a;
		axialFit.end = b;
		return axialFit;
	}
	
	
	private static FitResult refineFit(List<SamplePoint> points, Options steps, Point32 pa, Point32 pb, double maxRadius, double minRDev, double maxRDev, double densityL, FitResult fit) {
		if (Lists.isEmpty(points)) return null;
		FitResult fitr = null;
		Cost b2old = fit != null ? fit.cost : null;
		Point32 oa = fit != null ? fit.start : null;
		Point32 ob = fit != null ? fit.end : null;
		FitResult best = fit;
		if (pa == null || pb == null || maxRadius == 0) {
			// no seed line, try fits along each of the tracer directions
			for (Object dir : Tracer.directions) {
				FitResult axialFit = fitAlongAxis(points, (Vector3) dir, maxRDev, densityL, best);
				if (axialFit != null) {
					best = axialFit;
				}
			}
			return fitr;
		}
		// fit line to clustered points
		Cost b2cost = fitLine(pa, pb, maxRadius, points, false);
		if (b2cost != null &&
				b2cost.getError() < FittingTuning.maxFitError &&
				b2cost.getParameters()[4] < maxRDev &&
				b2cost.getParameters()[4] > minRDev &&
				(b2old == null || b2cost.getError() < b2old.getError())) {
			Cost fitCost = b2cost;
			Vector3 axis = VectorMath.direction(pa, pb);
			// find minimum and maximum projections onto the fitted axis
			Vector3 ax = LineCost.axisOf(fitCost.getParameters());
			if (VectorMath.dot(ax, axis) < 0) ax.negate();
			double minDot = Double.POSITIVE_INFINITY;
			double maxDot = Double.NEGATIVE_INFINITY;
			for (Point3f f3f : steps.getCorners(false)) {
				double dot = VectorMath.dotComponents(f3f.x, f3f.y, f3f.z, ax.x, ax.y, ax.z);
				if (dot < minDot) minDot = dot;
				if (dot > maxDot) maxDot = dot;
			}
			double axlen = maxDot - minDot;
			Point32 center = VectorMath.midpoint(pa, pb);
			Point32 pa2 = VectorMath.offset(center, ax, -0.5*axlen);
			Point32 pb2 = VectorMath.offset(center, ax, 0.5*axlen);
			fitr = new FitResult();
			fitr.cost = fitCost;
			fitr.start = pa2;
			fitr.end = pb2;
			return fitr;
		}
		return fitr;
	}
	
	
	public static void main(String[] args) {
		
		double length = 1.0;
		double width = 4.0;
		double height = 4.0;
		double depth = 4.0;
		
		double dphi = 0.02;
		double dradius = 0.4;
		double dr = 0.003;
		double drdev = 0.001;
		
		Path path = Paths.get(STRINGS[91], STRINGS[59], STRINGS[97]);
		AppPaths.ensureDirectory(path);
		String workLog = path.toString();
		
		// create a grid of cylinders of points to be fit
		Random r = new Random(0L);
		ConnectionConfig nc = null;
		Log.logger.debug(STRINGS[46]);
		List<SamplePoint> testpoints = new ArrayList<SamplePoint>();
		Vector3 axis0 = new Vector3(0,0,1);
		for (int i = 0; i < width; ++i) {
			 for (int j = 0; j < height; ++j) {
				 Point32 disc0 = new Point32(i*length, j*length, 0.0);
				 Point32 disc1 = new Point32(i*length, j*length, depth*length);
				 double ddradius = dphi + r.nextDouble()*(dradius - dphi);
				 Log.logger.debug(STRINGS[102] + disc0 + STRINGS[30] + disc1 + STRINGS[57] + ddradius);
				 List<SamplePoint> vertexpoints = new ArrayList<SamplePoint>();
				 OrthonormalFrame f = new OrthonormalFrame();
				 f.setAxis((VectorBase) axis0, false);
				 f.setOrigin((Tuple3d) VectorMath.midpoint(disc0, disc1));
				 double d = VectorMath.distance(disc0, disc1);
				 int plen = (int)(2.0*Math.PI*ddradius*d/(dr*dr));
				 for (int k = 0; k < plen; ++k) {
					 double phi = r.nextDouble()*2.0*Math.PI;
					 double z = (r.nextDouble() - 0.5)*d;
					 double ddr = ddradius + (r.nextDouble() - 0.5)*drdev;
					 double x = ddr*Math.cos(phi);
					 double y = ddr*Math.sin(phi);
					 double xf = f.worldX(x, y, z);
					 double yf = f.worldY(x, y, z);
					 double zf = f.worldZ(x, y, z);
					 vertexpoints.add(new PointSample(xf, yf, zf));
				 }
				 if (!Lists.isEmpty(vertexpoints)) {
					 testpoints.addAll(vertexpoints);
				 }
			 }
		 }
		Log.logger.debug(STRINGS[58] + testpoints.size());
		
		Log.logger.debug(STRINGS[49]);
		double minStepLen = 0.1;
		double dradius2 = 0.1;
		double listRadius = 5.0*dradius2;
		double rayRange = 0.003;
		double lengthLeeway = 0.01;
		double minInterceptsFrac = 1.0;
		Options opt = new Options();
		opt.addAll(testpoints);
		int iu = (int)(opt.getSizeX()/dradius2);
		int iv = (int)(opt.getSizeY()/dradius2);
		int iw = (int)(opt.getSizeZ()/dradius2);
		if (iu <= 1 || iv <= 1 || iw <= 1) {
			Log.logger.error(STRINGS[95]);
			return;
		}
		Point32 center = opt.getCenter();
		Point32 bbmax = new Point32();
		Point32[] pbox = new Point32[3];
		pbox[0] = new Point32(opt.getMin().x, center.y, center.z);
		pbox[1] = new Point32(center.x, opt.getMin().y, center.z);
		pbox[2] = new Point32(center.x, center.y, opt.getMin().z);
		int[] icount = new int[] { iu, iv, iw };
		Vector3[] uvw = new Vector3[] { VectorMath.unitY(), VectorMath.unitZ(), VectorMath.unitX() };
		Vector3[] uwv = new Vector3[] { VectorMath.unitZ(), VectorMath.unitX(), VectorMath.unitY() };
		Vector3[] vwu = new Vector3[] { VectorMath.unitX(), VectorMath.unitY(), VectorMath.unitZ() };
		Vector3[] uvwdim = new Vector3[] { new Vector3(opt.getSizeY(), opt.getSizeZ(), minStepLen),
				new Vector3(opt.getSizeZ(), opt.getSizeX(), minStepLen),
				new Vector3(opt.getSizeX(), opt.getSizeY(), minStepLen)};
		String[] ptag = new String[] { STRINGS[50], STRINGS[105], STRINGS[14] };
		Map<ValueNode, ValueNode> mergeChanges = new HashMap<ValueNode, ValueNode>();
		List<Item> jsonItems = new ArrayList<Item>();
		for (int p = 0; p < 3; p++) {
			// only the third plane is sliced
			if (p != 2) continue;
			Vector3 vplane = vwu[p];
			List<List<TraceNode>> planeslice = new ArrayList<List<TraceNode>>();
			for (int i = 0; i < icount[p]; i++) {
				Point32 o = VectorMath.offset(pbox[p], vplane, i*dradius2);
				OrthonormalFrame frame = new OrthonormalFrame();
				frame.setOrigin((Tuple3d) o);
				frame.setAxes(uvw[p], uwv[p], false, false);
				double d1 = 0.6*uvwdim[p].x;
				double d2 = 0.6*uvwdim[p].y;
				double dZ = 0.5*uvwdim[p].z;
				String label = ptag[p] + (i + 1);
				Intersector k = Intersector.intersect(frame, 2.0*d1, 2.0*d2, nc, testpoints, FittingTuning.traceTolerance, 0.0, 0.0, workLog, label, true, null, rayRange, minStepLen, lengthLeeway, minInterceptsFrac, FittingTuning.traceLimit);
				if (k != null && !Lists.isEmpty(k.nodes)) {
					planeslice.add(k.nodes);
				}
			}
			
			{
				// cluster the intercepts of the plane slices
				List<List<TraceNode>> plist = Intersector.cluster(planeslice, FittingTuning.minClusterSize, listRadius, true, true);
				if (!Lists.isEmpty(plist)) {
					Log.logger.debug(ptag[p] + STRINGS[76] + plist.size() + STRINGS[22]);
					int indexDebug = 0;
					for (List<TraceNode> group : plist) {
						++indexDebug;
						TraceNode tnl = group.get(0);
						TraceNode tnh = group.get(group.size() - 1);
						Item action = new Span(null, nc);
						action.setName(ptag[p] + indexDebug, false);
						Point32 p1new = new Point32(tnl.getX(), tnl.getY(), tnl.getZ());
						Point32 p2new = new Point32(tnh.getX(), tnh.getY(), tnh.getZ());
						double r0new = 0.5*(tnl.radius + tnh.radius);
						((Span)action).setGeometry(p1new, p2new, r0new);
						action.rebuild();
						jsonItems.add(action);
						Log.logger.debug(STRINGS[51] + Lists.formatPoint(p1new.x, p1new.y, p1new.z, STRINGS[44]) +
								STRINGS[77] + Lists.formatPoint(p2new.x, p2new.y, p2new.z, STRINGS[13]) +
								STRINGS[1] + Lists.formatNumber(Double.valueOf(r0new)));
					}
				}
			}
		}
		Log.logger.debug(STRINGS[103]);
	}
	
	
	public static FitResult fitPrimitiveCore(FitOptions options, List<Obstacle> obstacles, boolean allowMisfit, int maxTries, DocumentRef docRef, double maxRadius, double minRadiusL, double minRadius, double densityL, Map<ValueNode, ValueNode> merge, int lcount) {
		double maxEndOffset = 0.01;
		ConnectionConfig nc = docRef != null ? docRef.getConfig() : null;
		OpenDocument doc = nc != null ? nc.getDocument() : null;
		ItemSet cords = nc != null ? nc.getItemSet() : null;
		boolean hasEndPoints = options.startRef != null && options.endRef != null;
		Connector connector = null;
		
		Vector3[] normals = null;
		if (options.normalRef != null) {
			Vector3 normal = ServiceContext.toModel(options.normalRef, options.normalConfig, nc);
			VectorMath.normalize(normal);
			normals = new Vector3[] { normal };
		}
		
		Point32[] axpoints = null;
		Point32 pointStart = hasEndPoints ? ServiceContext.toModel(options.startRef, options.startConfig, nc) : null;
		Point32 pointEnd = hasEndPoints ? ServiceContext.toModel(options.endRef, options.endConfig, nc) : null;
		Vector3 direction = hasEndPoints ? VectorMath.direction(pointStart, pointEnd) : null;
		
		// without a guide point, seed points are spread along the line between the end references
		if (options.guidePoint == null) {
			if (hasEndPoints) {
				if (direction != null) {
					double length = VectorMath.distance(pointStart, pointEnd);
					int maxQ = (int)((float)length/densityL) + 1;
					maxQ = Math.min(maxQ, FittingTuning.maxAxisPoints);
					double dstep = maxQ == 1 ? 0 : length/(maxQ - 1);
					axpoints = new Point32[maxQ];
					for (int qa = 0; qa < maxQ; qa++) {
						axpoints[qa] = VectorMath.offset(pointStart, direction, qa*dstep);
					}
				} else {
					axpoints = new Point32[1];
					axpoints[0] = pointStart;
				}
			}
		} else {
			axpoints = new Point32[1];
			axpoints[0] = ServiceContext.toModel(options.guidePoint, options.guideConfig, nc);
		}
		if (axpoints == null) {
			Log.logger.debug(STRINGS[55]);
			return null;
		}
		
		Point32 b = null;
		Point32 a = null;
		Vector3 d = null;
		double maxRadius2 = 0.0;
		
		if (options.logName != null) Lists.logSection(options.logName, STRINGS[35], true);
		Log.logger.debug(STRINGS[19] + axpoints.length + "");
		TraceNode[] slts = new TraceNode[axpoints.length];
		for (int i = 0; i < axpoints.length; i++) {
			if (ProgressBar.isCancelled(options.progress)) return null;
			slts[i] = Tracer.traceAt(axpoints[i], normals, maxRadius, minRadiusL, minRadius, options.limits, nc, options.getConstraints(), obstacles, allowMisfit, maxTries, options.logName, STRINGS[68] + i, true, merge, lcount);
		}
		
		// determine good starting line
		List<Integer> maxQuals = null;
		maxQuals = Intersector.bestGroup(slts);
		if (!Lists.isEmpty(maxQuals)) {
			int ia = maxQuals.get(0);
			TraceNode tNode = slts[ia];
			if (tNode == null) {
				Log.logger.error(STRINGS[41]);
				return null;
			}
			a = new Point32(tNode.getX(), tNode.getY(), tNode.getZ());
			maxRadius2 = tNode.radius;
			b = axpoints[ia];
			if (maxQuals.size() == 1) {
				Log.logger.debug(STRINGS[99]);
				d = new Vector3(tNode.getFrame().getZAxis());
				d.normalize();
			} else {
				int ib = maxQuals.get(maxQuals.size() - 1);
				TraceNode tNodeb = slts[ib];
				Point32 b2 = new Point32(tNodeb.getX(), tNodeb.getY(), tNodeb.getZ());
				d = VectorMath.direction(a, b2);
				if (hasEndPoints) {
					double maxRadius3 = 0;
					for (int i : maxQuals) {
						maxRadius3 += slts[i].radius;
					}
					FitResult fit = fitSpan(a, b2, maxRadius3/maxQuals.size(), nc, options.getConstraints(), obstacles, allowMisfit, maxTries, merge, lcount);
					if (fit != null) {
						fit.connector = connector;
						return fit;
					}
				}
			}
		}

		Point32 p1 = null;
		Point32 p2 = null;
		double minRadius2 = 0;
		
		Item span;
		double minFitLength = MIN_MATCHING_LENGTH*maxRadius;
		
		// fit solid shape along obtained line
		if (a != null && d != null && b != null) {
			Log.logger.debug(STRINGS[87]);
			Log.logger.debug(STRINGS[82] + a);
			Log.logger.debug(STRINGS[39] + d);
			Log.logger.debug(STRINGS[20] + maxRadius2);
			p1 = VectorMath.offset(a, d, -densityL/2);
			p2 = VectorMath.offset(a, d, densityL/2);
			minRadius2 = maxRadius2;
			
			Span seedSpan = new Span(null, nc);
			Point32 lineStart;
			Point32 lineEnd;
			if (hasEndPoints) {
				double d1 = VectorMath.dot(VectorMath.subtract(a, pointStart), d);
				double d2 = VectorMath.dot(VectorMath.subtract(a, pointEnd), d);
				lineStart = VectorMath.offset(a, d, d1);
				lineEnd = VectorMath.offset(a, d, d2);
			} else {
				lineStart = VectorMath.offset(a, d, -maxRadius/2);
				lineEnd = VectorMath.offset(a, d, maxRadius/2);
			}
			seedSpan.setGeometry(lineStart, lineEnd, 1.2*maxRadius2);
			span = seedSpan;
		} else {
			// no axis line found, start from a route around the first seed point
			Log.logger.debug(STRINGS[60] + minFitLength + "");
			b = axpoints[0];
			Route startRoute = new Route(null, nc);
			startRoute.setPosition(b, nc, false);
			startRoute.setRadius(0.5*minFitLength, false);
			span = startRoute;
		}
		if (span != null) {
			span.rebuild();
			span.setName(STRINGS[74], false);
			
			List<Candidate> list = new ArrayList<Candidate>();
			list.add(new Candidate(span));
			List<SamplePoint> points = Linker.collect(list, options.getConstraints(), obstacles, nc, lcount, allowMisfit, maxTries, null, 0, Link::new, merge);
			Log.logger.debug(STRINGS[96] + (points != null ? points.size() : 0));
			if (Lists.isEmpty(points)) {
				Log.logger.debug(STRINGS[34]);
				return null;
			}
			
			minFitLength = 0.5*minFitLength;
			Solver ssolver = new Solver(100, 0.009999999776482582, points, nc);
			SolverStep sStart = ssolver.start(b.x, b.y, b.z, minFitLength);
			if (sStart == null) {
				Log.logger.debug(STRINGS[40]);
				return null;
			}
			SolverRun srun = new SolverRun(ssolver, sStart);
			FitResult fit = new FitResult();
			Point32 pa = null;
			Point32 pb = null;
			Cost cost = null;
			Cost bestCost = null;
			int fit1 = 0;
			int fit2 = 0;
			int iters = 0;
			boolean success = false;
			Options steps = new Options();
			List<SamplePoint> modList = new ArrayList<SamplePoint>();
			List<SamplePoint> tempModList = new ArrayList<SamplePoint>();
			List<SolverStep> stepsList = new ArrayList<SolverStep>();
			
			while (true) {
				if (ProgressBar.isCancelled(options.progress)) return null;
				
				List<SolverStep> solverSteps = srun.advance(FittingTuning.solverStepCount);
				if (srun.isDone()) break;
				if (solverSteps != null) {
					stepsList.addAll(solverSteps);
					for (SolverStep step : solverSteps) {
						List<SamplePoint> stages = step.getSamples();
						if (stages != null) {
							tempModList.addAll(stages);
						}
					}
				}
				
				// check for solver step success at regular intervals
				int totalStages = modList.size() + tempModList.size();
				if (totalStages > modList.size() + FittingTuning.stageBatchSize) {
					modList.addAll(tempModList);
					steps.addAll(tempModList);
					tempModList.clear();
					iters++;
					FitResult fit2on = refineFit(modList, steps, p1, p2, minRadius2, options.limits.getMinRadius(), options.limits.getMaxRadius(), densityL, fit);
					if (fit2on == null) continue;
					Cost costi = fit2on.cost;
					pa = fit2on.start;
					pb = fit2on.end;
					fit = fit2on;
					if (cost == null) {
						cost = costi;
						bestCost = cost;
						fit2 = iters;
						fit1 = iters;
					} else {
						if (costi.getError() < bestCost.getError()) {
							bestCost = costi;
							fit1 = iters;
						}
					}
					p1 = pa;
					p2 = pb;
					minRadius2 = (float)costi.getParameters()[4];
					boolean tfit2 = iters > fit2 + FittingTuning.maxStallIterations || iters >= FittingTuning.maxIterations;
					if (tfit2) {
						success = true;
						break;
					}
				}
				if (iters > FittingTuning.maxIterations) break;
			}
			// without a solver fit, fit a line between the seed ends using all points
			if (bestCost == null && p1 != null && p2 != null) {
				modList = points;
				pa = new Point32(p1);
				pb = new Point32(p2);
				bestCost = new LineCost();
				double[] params = LineCost.initialParameters(pa, pb, minRadius2);
				bestCost.setParameters(params);
				Vector3 axisl = VectorMath.direction(pa, pb);
				double maxl = VectorMath.distance(pa, pb);
				
				short[] mask = new short[modList.size()];
				for (int mi = 0; mi < modList.size(); mi++) {
					SamplePoint q = modList.get(mi);
					Point3f qv = q.getPointF();
					double rdpt = VectorMath.dotComponents(qv.x - p1.x, qv.y - p1.y, qv.z - p1.z, axisl.x, axisl.y, axisl.z);
					mask[mi] = (short)(rdpt > 0 && rdpt < maxl ? 1 : 0);
				}
				double[] alpha = new double[modList.size()];
				bestCost.fit(modList, mask);
				if (Double.isNaN(bestCost.getError())) {
					Log.logger.debug(STRINGS[78] + bestCost.getError());
					return null;
				}
				Log.logger.debug(STRINGS[15]);
			}
			
			if (pa != null && pb != null) { 
				
				Span fitted = new Span(null, nc);
				double[] params = bestCost.getParameters();
				fitted.setGeometry(pa, pb, (float)params[4]);
				fitted.applyParameters(params, pa, pb);

				Point32 p1on = fitted.getEnd(0, false);
				Point32 p2on = fitted.getEnd(1, false);
				double correctedR = 0.5*fitted.getDiameter(false);
				double mfit = FittingTuning.sampleSpacing;
				double splittableFrac = 0.05;
				double matchingDensity = mfit*mfit;
				int lm = (int)(Math.PI*2*correctedR*fitted.getLength(false)/matchingDensity);
				int lcov = 0;
				for (SamplePoint pt : modList) {
					Point32 g = pt.getPoint();
					double dr = fitted.distanceToSurface(g);
					if (Math.abs(dr) < FittingTuning.surfaceTolerance) ++lcov;
				}
				double lcovFrac = (double)lcov/lm;
				for (Point32 e : axpoints) {
					double radialD = LineCost.radialDistance(e.x, e.y, e.z, p1on.x, p1on.y, p1on.z, p2on.x, p2on.y, p2on.z, correctedR);
					if (Math.abs(radialD) > maxEndOffset) {
						Log.logger.debug(STRINGS[33] + radialD + STRINGS[80]);
						return null;
					}
				}
				
				double sencf = bestCost.getParameters()[4];
				Log.logger.debug(STRINGS[45] + (float)sencf + STRINGS[106] + bestCost.getError());
				d = fitted.getAxis(false);
				Log.logger.debug(STRINGS[79] + d);
				// refit a line along the fitted axis
				if (VectorMath.normalize(d) && !Lists.isEmpty(modList)) {
					Log.logger.debug(STRINGS[12] + d + STRINGS[98] + bestCost.getError());
					Point32 pcentre = VectorMath.offset(pa, d, fitted.getLength(false));
					Cost preFitCost = bestCost;
					double eR = preFitCost.getError();
					bestCost = fitLine(pa, pcentre, 0.5f*fitted.getDiameter(false), modList, false);
					double cr2 = bestCost.getParameters()[4];
					if (bestCost != null && bestCost.getError() < FittingTuning.maxFitError && options.limits.acceptsRadius(cr2)) {
						fitted.applyParameters(bestCost.getParameters(), pa, pb);
						Log.logger.debug(STRINGS[84] + bestCost.getError());
					}
				}
				fitted.rebuild();
				FitResult fit1ex = new FitResult();
				fit1ex.start = pa;
				fit1ex.end = pb;
				fit1ex.span = fitted;
				fit1ex.connector = connector;
				fit1ex.cost = bestCost;
				return fit1ex;
			}
		}
		return null;
	}


	/**
	 * Creates a span item from the given options, adds it to the document unless the fit already did,
	 * and replaces it with a split solid when the options ask for it.
	 */
	public static Item createItem(FitOptions options, List<Obstacle> obstacles, boolean allowMisfit, int maxTries, DocumentRef docRef, Map<ValueNode, ValueNode> merge, int lcount, boolean accept, boolean allowSplits, boolean sketched, boolean inPlane, boolean secondary) {
		DocumentRef ref = docRef;
		if (ref == null) {
			OutputLocation gdl = DrawingContext.getOutputLocation();
			OpenDocument doc = gdl != null ? gdl.getDocument() : null;
			ref = doc != null && doc.getRootGroup() != null ? doc.getRootGroup().getDocumentRef() : null;
		}
		ConnectionConfig nc = ref != null ? ref.getConfig() : null;
		
		Span span = buildWithOptions(null, options, obstacles, allowMisfit, maxTries, accept, ref, merge, lcount, allowSplits, sketched, inPlane, secondary);
		if (span == null) return null;
		
		if (!accept && nc != null && nc.getDocument() != null && nc.getItemSet() != null) {
			nc.getDocument().addItem(span, ref, new ItemFlags(sketched, inPlane, secondary), allowSplits, -1, null);
			nc.getItemSet().fireItemEvent(ChangeKind.ITEM_ADDED, docRef, false, span);
		}

		if (!options.split) return span;
		Solid shape = splitItem(span, options, obstacles, allowMisfit, maxTries, merge, lcount, allowSplits);
		if (shape == null) {
			return null;
		}
		shape.setDirty(false);
		shape.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
		return shape;
	}
	

	/**
	 * Replaces the given span with a solid along its axis and extends that solid.
	 * Returns null, after removing the solid again, when extending fails.
	 */
	public static Solid splitItem(Span span, FitOptions options, List<Obstacle> obstacles, boolean allowMisfit, int maxTries, Map<ValueNode, ValueNode> merge, int lcount, boolean allowSplits) {
		if (span == null) return null;	
		ConnectionConfig nc = span.getConfig();
		Amount path = span.getParent();
		DocumentRef docRef = path != null ? path.getDocumentRef() : null;
		Solid shape = new Solid(null, span.getConfig());
		List<Point32> fitPoints = new ArrayList<Point32>();
		fitPoints.add(span.getEnd(0, false));
		fitPoints.add(span.getEnd(1, false));
		shape.setPath(fitPoints, 0.5f*span.getDiameter(false));
		shape.rebuild();
		List<Item> ignoreItems = new ArrayList<Item>();
		ignoreItems.add(span);
		if (App.current() != null) App.current().perform(PovEvent.DELETE_ITEMS, ignoreItems);
		// add to doc
		if (nc != null && docRef != null && nc.getDocument() != null && nc.getItemSet() != null) {
			boolean sk = span.isSketched();
			boolean ip = span.isInPlane();
			boolean sc = span.isSecondary();
			ItemFlags flags = new ItemFlags(sk, ip, sc);
			nc.getDocument().addItem(shape, docRef, flags, allowSplits, -1, null);
			nc.getItemSet().fireEvent(ChangeKind.GROUP_MODIFIED, docRef, false);
		}
		int again = PathBuilder.extendSpans(shape, obstacles, options.getConstraints(), allowMisfit, maxTries, options.logName, options.limits, merge, lcount, true, true, true, options.progress);
		if (again == -1) {
			// extending failed, remove the shape again
			List<Item> deleteItems = new ArrayList<Item>();
			deleteItems.add(shape);
			if (App.current() != null) App.current().perform(PovEvent.DELETE_ITEMS, deleteItems);
			return null;
		}
		return shape;
	}


	/**
	 * Fits a span with the given options, either updating the given span or creating a new one,
	 * and optionally trims its ends to the sample points.
	 */
	public static Span buildWithOptions(Span span, FitOptions options, List<Obstacle> obstacles, boolean allowMisfit, int maxTries, boolean accept, DocumentRef docRef, Map<ValueNode, ValueNode> merge, int lcount, boolean allowSplits, boolean sketched, boolean inPlane, boolean secondary) {
		DocumentRef ref = docRef;
		if (ref == null) {
			if (span != null && span.getParent() != null) {
				ref = span.getParent().getDocumentRef();
			} else {
				OutputLocation location = DrawingContext.getOutputLocation();
				if (location != null) {
					OpenDocument doc = location.getDocument();
					ref = doc != null && doc.getRootGroup() != null ? doc.getRootGroup().getDocumentRef() : null;
				}
			}
		}
		ConnectionConfig nc = ref != null ? ref.getConfig() : null;
		if (span != null && span.getConfig() != nc) {
			Log.logger.error(STRINGS[101]);
			return null;
		}
		FitResult fit = fitPrimitiveCore(options, obstacles, allowMisfit, maxTries, ref, FittingTuning.traceRadius, FittingTuning.traceMin, FittingTuning.traceMax, FittingTuning.axisPointSpacing, merge, lcount);
		if (fit == null) return null;
		Span fitted = fit.span;
		Cost cost = fit.cost;
		if (fitted == null || cost == null) return null;
		fitted.setProperty(STRINGS[4], cost.toString(), false);
		fitted.setProperty(STRINGS[8], Double.valueOf(cost.getError()), false);
		boolean trim = options.trimToSamples;
		boolean hasEndPoints = options.startRef != null && options.endRef != null;
		Point32 pointStart = hasEndPoints ? ServiceContext.toModel(options.startRef, options.startConfig, nc) : null;
		Point32 pointEnd = hasEndPoints ? ServiceContext.toModel(options.endRef, options.endConfig, nc) : null;
		Vector3 direction = hasEndPoints ? VectorMath.direction(pointStart, pointEnd) : null;
		if (hasEndPoints && !trim) {
			// move the fitted ends along the axis to the depths of the end references
			Point32 origin = fitted.getEnd(0, false);
			Vector3 axis = fitted.getAxis(false);
			OrthonormalFrame frame = new OrthonormalFrame();
			frame.setOrigin((Tuple3d) origin);
			frame.setAxis((VectorBase) axis, false);
			double z0 = frame.depthOf(pointStart.x, pointStart.y, pointStart.z);
			double z1 = frame.depthOf(pointEnd.x, pointEnd.y, pointEnd.z);
			fitted.setGeometry(frame.toWorld(0.0, 0.0, z0), frame.toWorld(0.0, 0.0, z1), 0.5*fitted.getDiameter(false));
			fitted.updateGeometry();
		}
		if (ProgressBar.isCancelled(options.progress)) return null;
		if (span != null) {
			span.setGeometry(fitted.getEnd(0, false), fitted.getEnd(1, false), 0.5*fitted.getDiameter(false));
			span.updateGeometry();
			span.commitChanges();
			span.setProperty(STRINGS[27], cost.toString(), false);
			span.setProperty(STRINGS[10], Double.valueOf(cost.getError()), false);
			if (accept) {
				span.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
				span.markChanged(ChangeKind.STRUCTURE_MODIFIED, false);
			}
		} else if (accept && nc != null && nc.getDocument() != null && nc.getItemSet() != null) {
			nc.getDocument().addItem(fitted, ref, new ItemFlags(sketched, inPlane, secondary), allowSplits, -1, null);
			nc.getItemSet().fireItemEvent(ChangeKind.ITEM_ADDED, ref, false, fitted);
		}
		Span result = span != null ? span : fitted;
		if (!trim) return result;
		Cost trimmed = trimEndsCore(result, obstacles, options.getConstraints(), options.limits, allowMisfit, maxTries, accept, merge, lcount, options.progress);
		if (trimmed == null) return null;
		result.setProperty(STRINGS[27], trimmed.toString(), false);
		result.setProperty(STRINGS[10], Double.valueOf(trimmed.getError()), false);
		return result;
	}
	
	
	public static String buildFromParams(ShapeParams params, int maxTries, Map<ValueNode, ValueNode> merge, int lcount) {
		
		List<Constraint> constraints = params.constraints;
		Point32 fitPoint = params.guidePoint;
		ConnectionConfig nc = params.config;
		
		boolean allowMisfit = params.allowMisfit;
		int tries = params.maxTries;
		String shapeLabel = params.logName;
		Object gdlItemGuid = params.settings;
		DocumentRef docRef = params.docRef;
		boolean limitsEnabled = FittingTuning.defaultLimitsEnabled;
		double maxTravel = FittingTuning.defaultMaxTravel;
		double maxIncrease = FittingTuning.defaultMaxIncrease;
		FitOptions fitOptions = new FitOptions(limitsEnabled, maxTravel, maxIncrease);
		fitOptions.guidePoint = fitPoint;
		fitOptions.guideConfig = nc;
		fitOptions.setConstraints(constraints);
		fitOptions.logName = shapeLabel;
		fitOptions.sourceRef = null;
		fitOptions.useMinStep = true;
		fitOptions.progress = App.current() != null ? App.current().getProgressBar() : null;
		ProgressBar.begin(fitOptions.progress, Messages.format(STRINGS[62], new Object[0]));
		fitOptions.progressScale = 100.0F;
		if (fitOptions.progress != null) {
			fitOptions.progress.setCancellable(true);
		}
		
		String shapeType = STRINGS[52] + maxTries;
		fitOptions.sourceRef = null;
		fitOptions.trimToSamples = false;
		fitOptions.split = false;
		
		// settings supplied with the item override the defaults
		boolean returnResult = false;
		boolean accept = false;
		boolean allowSplits = true;
		boolean sketched = true;
		boolean inPlane = true;
		boolean secondary = false;
		boolean selectResult = false;
		if ((gdlItemGuid instanceof String)) {
			PropertyMap settings = PropertyLoader.load((String)gdlItemGuid);
			if (settings != null) {
				for (Map.Entry<String, String> prop : settings.<String, String>entries()) {
					String label = prop.getKey();
					String value = prop.getValue();
					String key = label.toLowerCase();
					if (key.equals(STRINGS[26])) {
						secondary = value == null || "".equals(value);
					} else if (key.equals(STRINGS[23])) {
						inPlane = value == null || "".equals(value);
					} else if (key.equals(STRINGS[90])) {
						accept = value == null || "".equals(value);
					} else if (key.equals(STRINGS[5])) {
						selectResult = value == null || "".equals(value);
					} else if (key.equals(STRINGS[37])) {
						sketched = value == null || "".equals(value);
					} else if (key.equals(STRINGS[32])) {
						limitsEnabled = true;
						maxIncrease = Double.parseDouble(value.trim());
					} else if (key.equals(STRINGS[0])) {
						limitsEnabled = true;
						maxTravel = Double.parseDouble(value.trim());
					} else if (key.equals(STRINGS[42])) {
						fitOptions.trimToSamples = value == null || "".equals(value);
					} else if (key.equals(STRINGS[93])) {
						returnResult = value == null || "".equals(value);
					} else if (key.equals(STRINGS[31])) {
						fitOptions.split = value == null || "".equals(value);
						if (fitOptions.split) {
							fitOptions.trimToSamples = true;
						}
					}
				}
			}
			if (limitsEnabled) {
				fitOptions.limits.set(limitsEnabled, maxTravel, maxIncrease);
			}
		}
		
		PhaseStatusText fitEvent = new PhaseStatusText();
		fitEvent.setType(EventType.DETECT);
		fitEvent.setState(EventState.ONGOING);
		Dispatcher.post(new CheckTask(fitEvent));
		
		Item _createdItem = createItem(fitOptions, null, allowMisfit, tries, docRef, merge, lcount, accept, allowSplits, sketched, inPlane, secondary);
		String type2 = "";
		
		PhaseStatusText fitEvent2 = new PhaseStatusText();
		fitEvent2.setType(EventType.DETECT);
		if (_createdItem == null) {
			fitEvent2.setState(EventState.DONE_FAIL);
			type2 = STRINGS[73];
		} else {
			if (!Lists.isBlank(params.name)) {
				shapeType = params.name;
			}
			if (_createdItem instanceof Span) {
				float r = ((Span)_createdItem).getDiameter(false);
				Measure measure = new Measure<>(Unit.METRE, r);
				shapeType = MessageFormat.format((params.name != null ? params.name : ""), measure.to(Unit.INCH).rounded(1));
			}
			_createdItem.setName(shapeType, true);
			if (_createdItem.getConfig() instanceof ConnectionConfig && ((ConnectionConfig) _createdItem.getConfig()).getItemSet() != null) {
				((ConnectionConfig) _createdItem.getConfig()).getItemSet().fireEvent(ChangeKind.GROUP_MODIFIED, docRef, false);
			}
			
			if (selectResult) DrawingContext.getInstance().select(_createdItem);
			
			fitEvent2.setState(EventState.DONE_SUCCESS);
			double vol = _createdItem instanceof Solid ? ((Solid)_createdItem).getVolume() : ((Span)_createdItem).getLength(false);
			int n = _createdItem instanceof Solid ? ((Solid)_createdItem).getNodeCount() - 1 : 1;
			fitEvent2.setValue(vol);
			fitEvent2.setCount(n);
			fitEvent2.setItem(_createdItem);
			type2 = STRINGS[48];
		}
		
		ProgressBar.finish(fitOptions.progress);
		Dispatcher.post(new CheckTask(fitEvent2));
		
		Log.logger.debug(STRINGS[94] + type2);
		return returnResult ? type2 : null;
	}
	
	/**
	 * Fits a line cost to the points, starting from the line between the given ends with the given radius.
	 * When splits is set, only points projecting between the ends are used.
	 */
	public static Cost fitLine(Point32 p1, Point32 p2, double radius, List<SamplePoint> points, boolean splits) {
		if (p1 == null || p2 == null || Lists.isEmpty(points)) return null;
		Vector3 d = VectorMath.direction(p1, p2);
		if (d == null) return null;
		double maxDist = VectorMath.distance(p1, p2);
		short[] usemask = null;
		if (splits) {
			usemask = new short[points.size()];
			for (int k = 0; k < points.size(); k++) {
				SamplePoint pt1 = points.get(k);
				double dg0e = VectorMath.dotComponents(pt1.x() - p1.x, pt1.y() - p1.y, pt1.z() - p1.z, d.x, d.y, d.z);
				usemask[k] = (short)(dg0e > 0 && dg0e < maxDist ? 1 : 0);
			}
		}
		return fitLineMasked(p1, p2, radius, points, usemask);
	}
	
	
	public static Cost fitLineMasked(Point32 a, Point32 b, double r, List<SamplePoint> points, short[] usemask) {
		if (a == null || b == null || Lists.isEmpty(points)) return null;
		double[] pcost = LineCost.initialParameters(a, b, r);
		double[] alpha = new double[points.size()];
		Cost cost = new LineCost();
		cost.setParameters(pcost);
		cost.fitWeighted(points, usemask, alpha);
		return cost;
	}
	

	public static Cost fitLineOnItem(Span seg, Selection span2, Limits limits, boolean accept, Map<ValueNode, ValueNode> merge, int lcount, ProgressBar pb) {
		if (span2 == null || span2.getOwner() == null || span2.getOwner().getConstraint() == null) return null;
		List<Constraint> constraints = new ArrayList<Constraint>();
		constraints.add(span2.getOwner().getConstraint());
	 	return trimEndsCore(seg, span2.getObstacles(), constraints, limits, false, 0, accept, merge, lcount, pb);
	}
		
		
	public static Cost trimEnds(Span span, List<Obstacle> obstacles, List<Constraint> axiality, Limits limits, boolean allowMisfit, int maxTries, boolean accept, Map<ValueNode, ValueNode> merge, int lcount, ProgressBar pb) {
		if (span == null) {
			Log.logger.error(STRINGS[70]);
			return null;
		}

		ConnectionConfig nc = span.getConfig();
		// 0 = start, 1 = end; repeat until both ends are settled
		boolean[] moveFlags = new boolean[2];
		while (!(moveFlags[0] && moveFlags[1])) {
			for (int k = 0; k < moveFlags.length; k++) {
				if (ProgressBar.isCancelled(pb)) return null;
				if (moveFlags[k]) continue;
				
				Point32 endA = span.getEnd(0, false);
				Point32 endB = span.getEnd(1, false);
				double radius0 = 0.5*span.getDiameter(false);
				Vector3 axis = span.getAxis(false);
				
				Point32 start = k == 0 ? endA : endB;
				Vector3 d = k == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
				double probeRadius = radius0*FittingTuning.endRadiusScale;
				OrthonormalFrame frame = new OrthonormalFrame();
				frame.setOrigin((Tuple3d) start);
				frame.setAxis((VectorBase) d, false);
				Point32 end = VectorMath.offset(start, d, FittingTuning.endProbeLength + FittingTuning.endProbeMargin);
				Span end_shape = new Span(null, nc);
				end_shape.setGeometry(start, end, probeRadius);
				end_shape.rebuild();
				List<Candidate> list = new ArrayList<Candidate>();
				list.add(new Candidate(end_shape, end_shape.getConfig(), CandidateMode.ISOLATE, 0.0F));
				List<SamplePoint> points = Linker.collect(list, axiality, obstacles, nc, lcount, allowMisfit, maxTries, null, 0, Link::new, merge);
				if (Lists.isEmpty(points)) {
					moveFlags[k] = true;
					continue;
				}
				
				// collect the points in the frame of this end
				List<SamplePoint> localPoints = new ArrayList<SamplePoint>();
				Options bounds = new Options();
				for (SamplePoint pt : points) {
					Point3f local = frame.toLocal(pt.getPointF());
					localPoints.add(new PointSample(local.x, local.y, local.z));
					bounds.add(local);
				}
				float depth = bounds.getExtent().z;
				if (depth < FittingTuning.endProbeMargin) {
					moveFlags[k] = true;
					continue;
				}
				int ngrid = (int)(depth/(float)FittingTuning.endBinSize);
				Histogram hist1 = new Histogram(ngrid, FittingTuning.endBinSize, 0.0);
				Histogram hist2 = new Histogram(ngrid, FittingTuning.endBinSize, 0.0);
				double[] radial = LineCost.radialDistances(localPoints, 0.0, 0.0, 0.0, 0.0, 0.0, FittingTuning.endProbeLength, radius0);
				double range = FittingTuning.endRadialTolerance*radius0;
				// bin points inside the surface and points near the surface along the axis
				for (int j = 0; j < localPoints.size(); j++) {
					SamplePoint pt = localPoints.get(j);
					double radialD = radial[j];
					if (radialD < -range) {
						hist1.add(pt.z());
					} else if (radialD < range) {
						hist2.add(pt.z());
					}
				}
				int maxBins = Math.max(hist1.size(), hist2.size());
				if (maxBins < FittingTuning.endBinWindow) {
					moveFlags[k] = true;
					continue;
				}
				int startg = -1;
				int[] limitsCount = FitOptions.coverageBounds(radius0, 3.0*FittingTuning.sampleSpacing);
				int minSurface = limitsCount[0];
				int maxInner = limitsCount[1];
				for (int q = 0; q < maxBins - FittingTuning.endBinWindow; q++) {
					int innerCount = 0;
					int surfaceCount = 0;
					for (int j = 0; j < FittingTuning.endBinWindow; j++) {
						innerCount += q + j < hist1.size() ? hist1.count(q + j) : 0;
						surfaceCount += q + j < hist2.size() ? hist2.count(q + j) : 0;
					}
					if (innerCount > maxInner) {
						Log.logger.debug(STRINGS[11] + k + STRINGS[86] + q + STRINGS[6] + innerCount + STRINGS[83] + maxInner + "");
						startg = q;
						break;
					}
					if (surfaceCount < minSurface) {
						Log.logger.debug(STRINGS[11] + k + STRINGS[86] + q + STRINGS[54] + surfaceCount + STRINGS[72] + minSurface + "");
						startg = q;
						break;
					}
				}
				boolean snap = false;
				if (startg == -1) {
					startg = maxBins - 1;
					snap = true;
				} else {
					moveFlags[k] = true;
				}
				
				Point32 out = VectorMath.offset(k == 0 ? endA : endB, d, startg*FittingTuning.endBinSize);
				if (snap) {
					OrthonormalFrame frame2 = new OrthonormalFrame();
					frame2.setOrigin((Tuple3d) out);
					frame2.setAxis((VectorBase) d, false);
					TraceNode snapResult = Tracer.traceFrame(frame2, 2.0*probeRadius, 2.0*probeRadius, null, nc, points, limits, null, null, true, FittingTuning.traceMin, FittingTuning.traceMax, FittingTuning.traceTolerance, 0.0, Double.POSITIVE_INFINITY, FittingTuning.traceLimit);
					if (snapResult != null && Tracer.isRadiusValid(snapResult.radius, radius0)) {
						out = new Point32(snapResult.getX(), snapResult.getY(), snapResult.getZ());
						Log.logger.debug(STRINGS[66]);
					}
				}
				
				span.setEnd(k, out);
				span.updateGeometry();
				if (accept) {
					span.commitChanges();
					span.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
					span.setDirty(false);
				}
			}
		}
		return span == null ? null : span.fit(axiality, obstacles, allowMisfit, maxTries, merge, lcount);
	}
	
	
	public static Cost trimEndsCore(Span span, List<Obstacle> obstacles, List<Constraint> axiality, Limits limits, boolean allowMisfit, int maxTries, boolean accept, Map<ValueNode, ValueNode> merge, int lcount, ProgressBar pb) {
		if (span == null) {
			Log.logger.error(STRINGS[36]);
			return null;
		}

		ConnectionConfig nc = span.getConfig();
		// 0 = start, 1 = end; repeat until both ends are settled
		boolean[] moveFlags = new boolean[2];
		while (!(moveFlags[0] && moveFlags[1])) {
			for (int k = 0; k < moveFlags.length; k++) {
				if (ProgressBar.isCancelled(pb)) return null;
				if (moveFlags[k]) continue;
				
				Point32 endA = span.getEnd(0, false);
				Point32 endB = span.getEnd(1, false);
				double radius0 = 0.5*span.getDiameter(false);
				Vector3 axis = span.getAxis(false);
				
				Point32 start = k == 0 ? endA : endB;
				Vector3 d = k == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
				double probeRadius = radius0*FittingTuning.endRadiusScale;
				OrthonormalFrame frame = new OrthonormalFrame();
				frame.setOrigin((Tuple3d) start);
				frame.setAxis((VectorBase) d, false);
				double stepDist = FittingTuning.endProbeLength + FittingTuning.endBinSize*FittingTuning.endBinWindow;
				Point32 end = VectorMath.offset(start, d, stepDist);
				Span end_shape = new Span(null, nc);
				end_shape.setGeometry(start, end, probeRadius);
				end_shape.rebuild();
				List<Candidate> list = new ArrayList<Candidate>();
				list.add(new Candidate(end_shape));
				List<SamplePoint> points = Linker.collect(list, axiality, obstacles, nc, lcount, allowMisfit, maxTries, null, 0, Link::new, merge);
				if (Lists.isEmpty(points)) {
					moveFlags[k] = true;
					continue;
				}
				
				// bin points inside the surface and points near the surface along the axis
				double range = FittingTuning.endRadialTolerance*radius0;
				double binSize = FittingTuning.endBinSize;
				int ngrid = (int)(stepDist/binSize);
				Histogram hist1 = new Histogram(ngrid, binSize, 0.0);
				Histogram hist2 = new Histogram(ngrid, binSize, 0.0);
				for (SamplePoint pt : points) {
					Point32 p = pt.getPoint();
					double localX = frame.localX(p);
					double localY = frame.localY(p);
					double localZ = frame.localZ(p);
					double radialD = Math.sqrt(localX*localX + localY*localY) - radius0;
					if (radialD < -range) {
						hist1.add(localZ);
						continue;
					}
					if (radialD < range) {
						hist2.add(localZ);
					}
				}
				
				int startg = -1;
				double minPoints = binSize/0.01*(2.0*radius0/0.1)*100.0;
				int maxPoints = 5;
				int comc = 0;
				int maxcoverageg = -1;
				int window = FittingTuning.endBinWindow;
				int lastStart = ngrid - window;
				for (int q = 0; q < lastStart; q++) {
					int surfaceCount = 0;
					int innerCount = 0;
					for (int j = 0; j < window; j++) {
						surfaceCount += q + j < hist2.size() ? hist2.count(q + j) : 0;
						innerCount += q + j < hist1.size() ? hist1.count(q + j) : 0;
					}
					if (surfaceCount < minPoints) {
						maxcoverageg = q;
						++comc;
					}
					if (innerCount > 2.0*minPoints) {
						Log.logger.debug(STRINGS[29] + k + STRINGS[92] + q + STRINGS[65] + innerCount + STRINGS[63] + minPoints + "");
						startg = q;
						break;
					}
					if (comc == maxPoints) {
						Log.logger.debug(STRINGS[11] + k + STRINGS[86] + q + STRINGS[21] + surfaceCount + STRINGS[38] + minPoints + "");
						startg = maxcoverageg;
						break;
					}
					if (q == lastStart - 1 && maxcoverageg != -1) {
						startg = maxcoverageg;
						break;
					}
				}
				boolean snap = false;
				int bin = startg;
				if (bin == -1) {
					bin = ngrid - 1;
					snap = true;
				} else {
					moveFlags[k] = true;
				}
				span = moveEnd(span, k, bin*binSize, snap, accept, points, limits);
			}
		}
		return span == null ? null : span.fit(axiality, obstacles, allowMisfit, maxTries, merge, lcount);
	}


	private static Span moveEnd(Span span, int end, double dvalue, boolean snap, boolean save, List<SamplePoint> points, Limits limits) {
		Point32 pa = span.getEnd(0, false);
		Point32 pb = span.getEnd(1, false);
		double radius0 = 0.5*span.getDiameter(false);
		Vector3 axis = span.getAxis(false);
		Vector3 d = end == 0 ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);
		ConnectionConfig nc = span.getConfig();
		double probeRadius = radius0*FittingTuning.endRadiusScale;
		Point32 out = VectorMath.offset(end == 0 ? pa : pb, d, dvalue);
		if (snap) {
			OrthonormalFrame frame2 = new OrthonormalFrame();
			frame2.setOrigin((Tuple3d) out);
			frame2.setAxis((VectorBase) d, false);
			TraceNode snapResult = Tracer.traceFrame(frame2, 2.0*probeRadius, 2.0*probeRadius, null, nc, points, limits, null, null, true, FittingTuning.traceMin, FittingTuning.traceMax, FittingTuning.traceTolerance, 0.0, Double.POSITIVE_INFINITY, FittingTuning.traceLimit);
			if (snapResult != null && Tracer.isRadiusValid(snapResult.radius, radius0)) {
				Point32 qMin = new Point32(snapResult.getX(), snapResult.getY(), snapResult.getZ());
				out = qMin;
				Log.logger.debug(STRINGS[85]);
			}
		}
		span.setEnd(end, out);
		span.updateGeometry();
		if (save) {
			span.commitChanges();
			span.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
			span.setDirty(false);
		}
		
		return span;
	}
}
