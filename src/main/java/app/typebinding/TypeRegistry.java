/*
 * Holds one shared static value built only from Object.class arguments, a singleton list and an
 * empty list. Each instance also gets its own y.e_2 created with argument 0, and an
 * AtomicReference that starts out holding null.
 */
package app.typebinding;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import v6.j_2;
import v6.y_2;

// 모든 타입이 Object인 빈 경로 항목과 캐시 상태
public final class TypeRegistry {
    public static final y_2 objectSignature =
            new y_2(Object.class, Object.class, Object.class,
                    Collections.singletonList(
                            new j_2(Object.class, Object.class, Object.class,
                                    Collections.EMPTY_LIST,
                                    new h7.e_2(0), null)),
                    null);
    public final y.e_2 entryCache = new y.e_2(0);
    public final AtomicReference cachedValue = new AtomicReference();
}
