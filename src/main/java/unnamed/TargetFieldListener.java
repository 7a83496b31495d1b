package unnamed;

/**
 * When the target folder field of the scan window changes, checks the space on the output and target drives, as
 * {@link OutputFieldListener} does for the output folder field.
 */
class TargetFieldListener extends OutputFieldListener {

    TargetFieldListener(MainFrame5 frame) {
        super(frame);
    }
}
