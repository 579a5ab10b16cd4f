package indicatorlistener;

/** Told each new value of a page indicator's animation. */
public interface AnimationOwner {
    void onUpdate(Object value);
}
