package ib;

/**
 * Ad component handed on, unopened, to the object that q7.a_2 providers build.
 */
public class d_2 {
}
