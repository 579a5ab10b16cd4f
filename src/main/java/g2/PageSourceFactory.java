package g2;

import kotlin.jvm.functions.Function0;

/**
 * Makes a new page source each time the list starts over.
 */
public final class PageSourceFactory {
    public final Function0 factory;

    public PageSourceFactory(Function0 factory, Object unused) {
        this.factory = factory;
    }

    public final i2.RxPageSource create() {
        return (i2.RxPageSource) factory.invoke();
    }
}
