package animation;

/** How a page indicator animates a change of the selected dot. */
public enum AnimationKind {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
