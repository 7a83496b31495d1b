/*
 * Calibrates and validates a fisheye camera against known camera poses read from a pose file,
 * using OpenCV feature matching. runCalibration first loads the reference poses with loadPoses,
 * then estimates a fisheye pose for each pose id in shuffled order until MatchUtils.findConsensus
 * reports a consistent inlier set. From two inlier poses it derives a uniform scale and a relative
 * displacement that map fisheye poses onto the reference frame. It then re-estimates every pose
 * and logs how far each fisheye pose lies from its mapped reference pose. All labels, paths and
 * patterns come from the STRINGS table, which the static block fills before any method runs.
 */
package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import geometry.Matrix4;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import unnamed.AppConfig;
import unnamed.Angles;
import unnamed.Checks;
import unnamed.DataRecord;
import unnamed.Frame;
import unnamed.ImageFormat;
import unnamed.ImportOptions;
import unnamed.Log;
import unnamed.NodePropertyMap;

/**
 * Feature-based fisheye image matching.
 */
public class FisheyeMatcher {
	/**
	 * Table of text constants indexed throughout the class; it is filled once by the static block
	 * below and is never changed afterwards.
	 */
	private static final String[] STRINGS;

	// Decodes the string table
	static {
		// Each decoded part goes into the next slot, so the table holds at most 31 entries across
		// both passes.
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 13;
		int pos = -1;
		int key = 61;
		boolean lastBlock = false;
		while (true) {
			pos++;
			// Each part is a run of partLength characters that starts just after its one-character
			// length prefix.
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 108;
					break;
				}
				// Each character is XORed with the pass key combined with a mask that repeats
				// every seven positions, so the same character code decodes differently depending
				// on its position within the part.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				// The character that follows a part gives the length of the next part as its
				// numeric char value.
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second pass reuses the same loop with its own data, first length and key, and
			// lastBlock stops the loop after that pass.
			packed = "";
			packedLength = packed.length();
			partLength = 22;
			pos = -1;
			key = 38;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Performs the calibration and validation of fisheye images.
	 */
	public static void runCalibration() {
		AppConfig.initialize();
		nu.pattern.OpenCV.loadLocally();
		// AppConfig and the native OpenCV library are set up first because the detector, matcher
		// and Mat objects below depend on them.
		String configFile = STRINGS[16];
		
		// Load pose configuration
		Map<Integer, CameraPose> camPoses = loadPoses(Paths.get(configFile));
		if(Checks.isEmpty(camPoses)) return;
		
		// Shuffle order with a fixed seed
		List<Integer> poseIds = new ArrayList<>(camPoses.keySet());
		// The fixed seed keeps the shuffled order the same on every run, so the consensus search
		// is reproducible.
		Collections.shuffle(poseIds, new Random(0));
		
		// Fisheye data locations
		Path dirFisheye		= Paths.get(STRINGS[20]);
		String filePattern	= STRINGS[28];
		String fishImgDir	= STRINGS[11];
		String nameFmtStr	= STRINGS[0] + ImageFormat.JPG.extension();
		
		
		Path dirFisheyePath = Paths.get(fishImgDir);
		
		// Load camera calibration
		MatOfFloat distCoeffsMat = new MatOfFloat(0.054477718f,0.023057126f,-0.021910382f,0.0056422194f);
		float[] cameraCalJ = {847.0f,0.0f,959.500000f,
				0.0f,847.000000f,719.500000f,
				0.0f,0.0f,1.0f};
		Mat cameraCal = new Mat(3, 3, CvType.CV_32FC1);
		cameraCal.put(0, 0, cameraCalJ);
		CameraModel fishCamCal = new CameraModel(cameraCal, distCoeffsMat, DistortionModel.FISHEYE);

		int[] runEveryNframes = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
		float[] resScales = {1.0f,2.0f,4.0f};
		FeatureType ft = FeatureType.SIFT;
		Feature2D sift = MatchUtils.createDetector(ft);
		DescriptorMatcher p = MatchUtils.createMatcher(ft);

		// Estimate fisheye poses until a consistent inlier set is found
		List<PoseTransform> fisheyeChainPoses = new ArrayList<>();
		List<PoseTransform> refChainPoses = new ArrayList<>();
		Set<Integer> inliers = null;
		// Poses are gathered one by one, and the search stops at the first consensus check that
		// scores below 0.6. If that never happens, inliers stays null and the method returns.
		for(int poseId : poseIds) {			
			String nameFmt = String.format(nameFmtStr, poseId);
			Path abs = MatchUtils.resolveImage(dirFisheyePath, nameFmt, poseId);
			PoseTransform fishPose = MatchUtils.estimatePose(dirFisheye, filePattern, runEveryNframes, sift, p, abs, fishCamCal, resScales);
			DataRecord rec = new DataRecord(dirFisheye.resolve(String.format(STRINGS[12], fishPose.getIndex())));
			rec.load((ImportOptions) null, (Frame) null, (NodePropertyMap) null);
			if(fishPose.isValid(5, -1)){
				Matrix4 fishMat = fishPose.getMatrix();
				// The fisheye pose is expressed as the record transform multiplied by the inverse
				// of the estimated matrix, and the offset to the reference is that result
				// multiplied by the inverse of the reference pose.
				fishMat = Angles.multiply(new Matrix4[]{rec.getTransform(),(Angles.invert(fishMat))});
				
				PoseTransform refPose = new PoseTransform(camPoses.get(poseId).toMatrix());
				Matrix4 refPoseMat = refPose.getMatrix();
				refPoseMat = Angles.multiply(new Matrix4[]{fishMat, Angles.invert(refPoseMat)});
				
				Log.LOGGER.info(STRINGS[23]+poseId+STRINGS[21]+fishPose.getIndex()+STRINGS[3]+fishPose.getScore()+STRINGS[17]+refPoseMat.toString());
				PoseTransform pt1 = new PoseTransform(fishMat);
				// Tagging both transforms with the pose id lets the inlier set, which holds pose
				// ids, be matched back to list positions later.
				pt1.setIndex(poseId); pt1.setScore(fishPose.getScore());
				
				PoseTransform pt2 = new PoseTransform(refPoseMat);
				pt2.setIndex(poseId); pt2.setScore(fishPose.getScore());
				
				fisheyeChainPoses.add(pt1);
				refChainPoses.add(pt2);
			}else{
				Log.LOGGER.info(STRINGS[26]+poseId+STRINGS[29]);
			}
			int simThreshMethod = 5;
			// Consensus is attempted only once at least five offsets exist, and the same value is
			// passed as the method argument.
			if(refChainPoses.size() >= simThreshMethod){
				MatchResult threshRes = MatchUtils.findConsensus(refChainPoses, simThreshMethod);

				Log.LOGGER.info(STRINGS[1]+threshRes.score);
				if(threshRes.score < 0.6){
					inliers = threshRes.inliers;
					break;
				}
			}
		}
		if(inliers == null) return;
		List<PoseTransform> sparsePtFisPose = new ArrayList<>();
		List<PoseTransform> sparsePtRefPose = new ArrayList<>();
		// The two lists are filled in step, so position z refers to the same pose in both, and
		// filtering keeps them aligned.
		for(int z = 0; z < refChainPoses.size();z++){
			if(inliers.contains(refChainPoses.get(z).getIndex())){
				sparsePtFisPose.add(fisheyeChainPoses.get(z));
				sparsePtRefPose.add(refChainPoses.get(z));
			}
		}
		int[] pair = MatchUtils.selectPair(sparsePtRefPose);
		int pairIdx1 = sparsePtRefPose.get(pair[0]).getIndex(), pairIdx2 = sparsePtRefPose.get(pair[1]).getIndex();
		PoseTransform sparsePairFis1 = sparsePtFisPose.get(pair[0]), sparsePairFis2 = sparsePtFisPose.get(pair[1]); 
		PoseTransform sparsePairRef1 = new PoseTransform(camPoses.get(pairIdx1).toMatrix()), sparsePairRef2 = new PoseTransform(camPoses.get(pairIdx2).toMatrix()); 
		
		// Rescale fisheye poses to the reference frame
		double sparsePairDispRef = MatchUtils.displacement(sparsePairRef1, sparsePairRef2, -1);
		double sparsePairDispFis = MatchUtils.displacement(sparsePairFis1, sparsePairFis2, -1);  
		// The scale compares the distance between the two fisheye poses with the distance between
		// the matching reference poses. For example, a fisheye distance of 2.0 and a reference
		// distance of 0.5 give a scale of 4.0 on all three axes.
		double scale = sparsePairDispFis/sparsePairDispRef;
		Matrix4 fisRef = new Matrix4(new double[]{scale,0.0,0.0,0,
				0.0,scale,0.0,0.0,
				0.0,0.0,scale,0.0,
				0,0,0,1.0});
		Matrix4 rMat1 = (Angles.multiply(new Matrix4[]{sparsePairFis1.getMatrix(), fisRef, Angles.invert(sparsePairRef1.getMatrix())})), rMat2 = (Angles.multiply(new Matrix4[]{sparsePairFis2.getMatrix(), fisRef, Angles.invert(sparsePairRef2.getMatrix())}));
		// The relative transform between the two scaled offsets becomes the fixed correction that
		// the validation loop applies to every reference pose.
		Matrix4 dispPose = PoseTransform.relative(rMat1, rMat2);
		PoseTransform spairFis = new PoseTransform(rMat1), spairRef = new PoseTransform(rMat2), spairDisp = new PoseTransform(dispPose);
		
		Log.LOGGER.info(STRINGS[18]+pairIdx1+STRINGS[25]+spairFis.describe());
		Log.LOGGER.info(STRINGS[4]+pairIdx2+STRINGS[15]+spairRef.describe());
		Log.LOGGER.info(STRINGS[8]+spairDisp.describe());
		
		// Validation walks every pose id, including those outside the inlier set, in ascending key
		// order because the map is a TreeMap.
		for(int poseId : camPoses.keySet()){	

			String nameFmt = String.format(nameFmtStr, poseId);
			Path abs = MatchUtils.resolveImage(dirFisheyePath, nameFmt, poseId);
			PoseTransform fishPose = MatchUtils.estimatePose(dirFisheye, filePattern, runEveryNframes, sift, p, abs, fishCamCal, resScales);
			DataRecord rec = new DataRecord(dirFisheye.resolve(String.format(STRINGS[13], fishPose.getIndex())));
			rec.load((ImportOptions) null, (Frame) null, (NodePropertyMap) null);
			if(fishPose.isValid(5, -1)){
				Matrix4 fishMat = fishPose.getMatrix();
				fishMat = Angles.multiply(new Matrix4[]{rec.getTransform(),(Angles.invert(fishMat))});
				
				PoseTransform refPose = new PoseTransform(camPoses.get(poseId).toMatrix());
				Matrix4 refPoseMat = refPose.getMatrix();
				// The reference pose is mapped into the fisheye frame as the displacement
				// multiplied by the pose and then by the inverse of the scale matrix, and it is
				// compared with the fisheye pose by both distance and deviation.
				Matrix4 refPoseTrans = Angles.multiply(new Matrix4[]{dispPose, refPoseMat, Angles.invert(fisRef)});
				double rMatDist = MatchUtils.matrixDistance(fishMat, refPoseTrans); 
				double rMatd = MatchUtils.matrixDeviation(fishMat, refPoseTrans);
				Log.LOGGER.info(STRINGS[30]+poseId+STRINGS[6]+fishPose.getIndex()+STRINGS[5]+fishPose.getScore()+STRINGS[9]+rMatDist+STRINGS[14]+rMatd);
			}else{
				// Poses that fail validation are logged with 999999 in place of the distance and
				// deviation, so they remain visible in the output.
				Log.LOGGER.info(STRINGS[27]+poseId+STRINGS[6]+fishPose.getIndex()+STRINGS[5]+fishPose.getScore()+STRINGS[22]+999999+STRINGS[7]+999999);
			}
		}
	}

	/**
	 * Loads camera poses from the given file.
	 *
	 * @param csvPath The path to the pose file.
	 * @return The map of key-pose pairs, or null if the file cannot be read
	 */
	private static Map<Integer, CameraPose> loadPoses(Path csvPath){
		// The TreeMap keeps poses sorted by video index, and a repeated video index replaces the
		// earlier pose.
		Map<Integer, CameraPose> ret = new TreeMap<>();
		
		String content = "";
		try {
		  content = new String(Files.readAllBytes(csvPath));
		} catch (IOException e) {
		    // A read failure is logged and returns null rather than an empty map.
		    Log.LOGGER.error(Log.stackTrace(e));
		    return null;
		}
		content = content.replace(STRINGS[10], "\n");
		Pattern pattern = Pattern.compile(STRINGS[2]);
		Matcher matcher = pattern.matcher(content);
		// Each match supplies the frame index in group 1, nine rotation values in groups 2 to 10
		// and three translation values in groups 11 to 13.
		while(matcher.find()){
			int frameIndex = Integer.parseInt(matcher.group(1));
			double[] rotMat = new double[9];
			for(int i = 0; i < rotMat.length; i++) rotMat[i] = Double.parseDouble(matcher.group(2+i));
			double[] transMat = new double[3];
			for(int i = 0; i < transMat.length; i++) transMat[i] = Double.parseDouble(matcher.group(11+i));
			
			// A second pattern built around the frame index finds that frame's video index in
			// group 2, and the pose is stored under this video index.
			String frameIndexPatternStr = STRINGS[19]+frameIndex+STRINGS[24];
			Matcher indexMatcher = Pattern.compile(frameIndexPatternStr).matcher(content);
			indexMatcher.find();
			int videoIndex = Integer.parseInt(indexMatcher.group(2));
			ret.put(videoIndex, new CameraPose(frameIndex, videoIndex, rotMat, transMat));
		}
		return ret;
	}

}
