package app.fisheye;

import java.util.Set;

/**
 * The consensus found among estimated poses: the pose ids that agree ({@link #inliers}) and the share of poses
 * that do not ({@link #score}, 0 when all agree, 1 when none does).
 */
public class MatchResult {

    public final double score;
    public final Set<Integer> inliers;

    public MatchResult(double score, Set<Integer> inliers) {
        this.score = score;
        this.inliers = inliers;
    }
}
