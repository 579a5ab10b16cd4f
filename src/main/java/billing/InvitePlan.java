package billing;

/** One invite package on sale: how many guests it sends to, its product id, name and shown price. */
public final class InvitePlan {
    public final int credits;
    public final String productId;
    public final String title;
    public final String price;
    public final boolean bestValue;

    public InvitePlan(int credits, String productId, String title, String price, boolean bestValue) {
        this.credits = credits;
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.bestValue = bestValue;
    }
}
