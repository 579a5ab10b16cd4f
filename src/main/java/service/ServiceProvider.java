package service;

/** Gives one value each time it is asked. */
public interface ServiceProvider {
    Object apply();
}
