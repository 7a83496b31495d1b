package unnamed;

/** The lens mapping of a camera model: how view angles fall on the image (pinhole, fisheye...). */
interface ProjectionModel {
}
