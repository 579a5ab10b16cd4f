/*
 * Contract for turning one array of stack frames into another.
 */
package stacktrace;

public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] elements);
}
