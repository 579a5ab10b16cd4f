package services;

/** Settings a bound consent service is made with. */
public final class ServiceConfig {
}
