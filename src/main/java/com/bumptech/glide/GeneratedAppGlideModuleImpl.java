/*
 * Forwards Glide's setup to one MyAppGlideModule made at construction: the options, the registered
 * components and the manifest-parsing choice all come from it.
 */
package com.bumptech.glide;

import android.content.Context;

import app.res.GlideRequests;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.talnedor.birthdayinvitation.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide's annotation processor writes for MyAppGlideModule: Glide finds it by this name,
 * applies the module, and makes every request manager a GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules declared in the manifest is the app module's choice,
        // not fixed here.
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * An empty set, so no module found by manifest parsing is left out.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls this factory for every request manager it needs, so each one is a
        // GlideRequests built from the same four arguments.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
