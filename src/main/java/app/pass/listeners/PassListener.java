package app.pass.listeners;

/**
 * Set on the OTP input; once all digits are in, the input reaches the verify sheet through it.
 */
public interface PassListener {
}
