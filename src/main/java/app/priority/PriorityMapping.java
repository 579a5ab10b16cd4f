/*
 * Maps three datatransport Priority values to the integers 0, 1 and 2 and back. The static
 * initializer fills the Priority-to-int map first, then builds the reverse table from that map's
 * entries, so the two directions always agree. For example, fromValue(2) returns HIGHEST and
 * toValue(VERY_LOW) returns 1. An unmapped integer such as 3 or -1, or a Priority outside the
 * three, throws an exception instead of returning a default.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import app.util.ListUtils;

import com.google.android.datatransport.Priority;

// 우선순위와 정수 값 사이의 양방향 매핑
public abstract class PriorityMapping {
    public static final HashMap valueByPriority = new HashMap();
    public static final SparseArray priorityByValue = new SparseArray();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // The reverse table is built from the forward map, so adding a pair to the map updates
        // both directions.
        for (Priority key : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append((Integer) valueByPriority.get(key), key);
        }
    }

    public static Priority fromValue(int priority) {
        Priority result = (Priority) priorityByValue.get(priority);
        if (result == null) {
            // Any integer not among 0, 1 and 2 gets a null lookup from the SparseArray and so
            // throws IllegalArgumentException.
            throw new IllegalArgumentException(ListUtils.e(priority, "Unknown Priority for value "));
        }
        return result;
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num == null) {
            // Only a Priority left out of the forward map reaches this throw, and it raises
            // IllegalStateException rather than IllegalArgumentException.
            throw new IllegalStateException("PriorityMapping is missing known Priority value ".concat(String.valueOf(priority)));
        }
        return num;
    }
}
