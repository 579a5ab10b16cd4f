/*
 * Wraps one int, set once at construction and never changed.
 */
package app.store;

public final class ValueHolder {
  public final int value;

  public ValueHolder(int value) {
    this.value = value;
  }
}
