package delay;

/** Gives the object a view model factory is built from (an Application, or the factory itself). */
public interface ContextProvider {
    Object createViewModelFactory();
}
