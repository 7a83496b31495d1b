package unnamed;

import b.PatchMode;

/**
 * The demo and editing presets a project can be prepared with: free editing on a virtual patch, a demo patch, a
 * high quality flattened demo, or an augmented (new) environment. Each edits the brush of its patch mode.
 */
public enum DemoMode {
    VIRTUAL(PatchMode.VIRTUAL),
    DEMO_PATCH(PatchMode.DEMO_PATCH),
    DEMO_HQ_FLATTEN(PatchMode.DEMO_HQ_FLATTEN),
    AUGMENT(PatchMode.DISABLED);

    private final PatchMode patchMode;

    DemoMode(PatchMode patchMode) {
        this.patchMode = patchMode;
    }

    /** The patch mode whose brush the preset edits ({@link PatchMode#DISABLED}: it has no brush). */
    public PatchMode getPatchMode() {
        return patchMode;
    }
}
