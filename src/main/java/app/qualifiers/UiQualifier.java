package app.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the executor for the main thread; components ask for an Executor under this qualifier.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UiQualifier {
}
