package unnamed;

/** The about dialog's second link: opens like the first one. */
class LowerLinkListener extends UpperLinkListener {

    LowerLinkListener(AboutDialog dialog, String url) {
        super(dialog, url);
    }
}
