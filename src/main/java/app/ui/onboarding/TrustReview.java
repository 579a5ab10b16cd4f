package app.ui.onboarding;

/**
 * One review card on the trust screen carousel.
 */
public final class TrustReview {
    public final String header;
    public final String ratingDesc;
    public final String userName;

    public TrustReview(String header, String ratingDesc, String userName) {
        this.header = header;
        this.ratingDesc = ratingDesc;
        this.userName = userName;
    }
}
