/*
 * Runs one of three background jobs chosen by type, taking its inputs from three untyped slots and
 * a flag that each branch casts in its own way. Type 0 loads a sticker file into a LogoEditorView.
 * Type 1 loads a typeface, caches it, and posts the result to the main handler. Any other type
 * passes a request to a FileStore's loader. The second constructor always builds a type 1 job.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.content.Context;
import android.graphics.Typeface;

import androidx.fragment.app.l_2;

import app.editor.element.ImageLayer;
import app.fonts.ui.AppContext;

import com.talnedor.birthdayinvitation.editor.fragments.FontAdapter;

import java.io.File;
import java.lang.ref.WeakReference;

import resource.ResourceRequest;
import storage.FileStore;
import storage.Loader;

public final class MultiTaskRunnable implements Runnable {
    public final int type;
    public final Object o1;
    public final Object o2;
    public final Object o3;
    /**
     * The meaning of this flag depends on the type: for type 1 it chooses asset over file, and for
     * the other types it is passed on unchanged.
     */
    public final boolean flag;

    public MultiTaskRunnable(int type, Object first, Object second, Object third, boolean flag) {
        this.type = type;
        this.o1 = first;
        this.o2 = second;
        this.o3 = third;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                LogoEditorView view = (LogoEditorView) this.o1;
                // Slots must hold the view, the layer and the file, in that order, or the casts
                // throw ClassCastException.
                LogoEditorView.loadStickerFile(view, (ImageLayer) this.o2, flag, (File) this.o3);
                return;
            }
            case 1: {
                // Loads the typeface from assets or a file, falls back to the default one.
                Context context = (Context)this.o1;
                String fontFileName = (String)this.o2;
                WeakReference ref = (WeakReference)this.o3;
                boolean assetFont = this.flag;
                Typeface typeface = null;
                try {
                    if (assetFont) {
                        typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
                    } else {
                        typeface = Typeface.createFromFile(new File(fontFileName));
                    }
                }
                catch (Exception e1) {
                }
                if (typeface == null) {
                    typeface = Typeface.DEFAULT;
                }
                // The fallback is cached under the requested name too, so a font that failed to
                // load is later served as the default typeface.
                FontAdapter.cacheTypeface(fontFileName, typeface);
                // Only a weak reference is held, which avoids keeping its referent alive while the
                // font loads.
                AppContext.mainHandler.post(new l_2(ref, fontFileName, typeface, 26));
                return;
            }
            // Any type other than 0 or 1 reaches this branch.
            default: {
                FileStore store = (FileStore)this.o1;
                ResourceRequest request = (ResourceRequest)this.o2;
                String str = (String)this.o3;
                ((Loader)store.loader).load(request, str, this.flag);
                return;
            }
        }
    }

    /**
     * Type 1 is fixed here, and the arguments fill the slots in the order the font branch reads
     * them.
     */
    public MultiTaskRunnable(boolean flag, Context context, String fontFileName, WeakReference ref) {
        this.type = 1;
        this.flag = flag;
        this.o1 = context;
        this.o2 = fontFileName;
        this.o3 = ref;
    }

}
