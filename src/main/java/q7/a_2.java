package q7;

/**
 * Makes the object it stands for each time c is called.
 */
public interface a_2 {
    Object c();
}
