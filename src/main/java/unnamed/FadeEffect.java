package unnamed;

/** How a {@link FadeAnimation} blends its colour over a view as the animation runs from 0 to 1. */
public enum FadeEffect {
    /** The view appears: the colour covers it fully at the start and is gone at the end. */
    FADE_IN,
    /** The view disappears under the colour. */
    FADE_OUT;

    /** The opacity of the colour at {@code fraction} (0 = start, 1 = end) of the animation, from 0 to 1. */
    public float alphaAt(float fraction) {
        float f = Math.min(Math.max(fraction, 0f), 1f);
        return this == FADE_IN ? 1f - f : f;
    }
}
