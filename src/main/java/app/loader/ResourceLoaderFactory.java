/*
 * Ties a Resources instance into loading in two ways: create builds a Uri-to-AssetFileDescriptor
 * importer from the multi-factory and hands it with the resources to a ResourcesImporter, and
 * decorate wraps a callback in a ResourceWrapper holding the same resources.
 */
package app.loader;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import app.decoded.ResourceWrapper;

import app.engine.BitmapLoadCallback;

import app.load.ExportOptions;

import app.model.DocumentImporter;
import app.model.MultiImporterFactory;
import app.model.ResourcesImporter;
import app.model.WebMessageHolder;

/** Creates importers backed by {@link Resources} and wraps resources together with {@link Resources}. */
public final class ResourceLoaderFactory
        implements ModelDecorator, WebMessageHolder {
    public final Resources resources;

    public ResourceLoaderFactory(Resources resources) {
        this.resources = resources;
    }

    @Override
    public DocumentImporter create(MultiImporterFactory multiFactory) {
        DocumentImporter fileDescriptorLoader =
                multiFactory.build(Uri.class, AssetFileDescriptor.class);
        return new ResourcesImporter(resources, fileDescriptorLoader);
    }

    @Override
    public BitmapLoadCallback decorate(
            BitmapLoadCallback fetcher, ExportOptions options) {
        // A null callback stays null instead of being wrapped.
        return fetcher == null ? null : new ResourceWrapper(resources, fetcher);
    }
}
