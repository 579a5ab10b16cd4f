package app.experiment;

/** Fetches the experiments and records each outcome in its metadata store. */
public final class ExperimentFetcher {
    public ExperimentMetadataStore metadataStore;
}
