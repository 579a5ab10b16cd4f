package app.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the executor for background work; components ask for an Executor under this qualifier.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BackgroundQualifier {
}
