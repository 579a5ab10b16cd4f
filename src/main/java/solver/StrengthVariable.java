package solver;

/** A solver variable with one strength per level, 0 to 8. */
public final class StrengthVariable {
    public final float[] strengths = new float[9];
}
