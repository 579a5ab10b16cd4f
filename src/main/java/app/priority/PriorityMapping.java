package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import n0.ListUtils;

import w7.d_2;

// 우선순위와 정수 값 사이의 양방향 매핑
public abstract class PriorityMapping {
    public static final HashMap valueByPriority = new HashMap();
    public static final SparseArray priorityByValue = new SparseArray();

    static {
        valueByPriority.put(d_2.DEFAULT, 0);
        valueByPriority.put(d_2.VERY_LOW, 1);
        valueByPriority.put(d_2.HIGHEST, 2);
        // The reverse table is built from the forward map, so the two always agree. A new priority
        // needs only a put above.
        for (d_2 key : (Set<d_2>) valueByPriority.keySet()) {
            priorityByValue.append((Integer) valueByPriority.get(key), key);
        }
    }

    /**
     * Values other than 0, 1 and 2 throw.
     */
    public static d_2 fromValue(int priority) {
        d_2 result = (d_2) priorityByValue.get(priority);
        if (result == null) {
            throw new IllegalArgumentException(ListUtils.e(priority, "Unknown Priority for value "));
        }
        return result;
    }

    public static int toValue(d_2 priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        // Throws for any priority not put in the static block, including null.
        if (num == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value ".concat(String.valueOf(priority)));
        }
        return num;
    }
}
