package y7;

/**
 * Where cached settings are read from; a y7.r_2 snapshot request reads it.
 */
public class q_2 {
}
