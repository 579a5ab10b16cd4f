/*
 * Serves many unrelated callback roles through one Object field, target, whose type must fit the
 * method called. onLoadMore needs a SearchBackgroundFragment, the row writers a DataWriter, the
 * completion callbacks and awaitCompletion a CountDownLatch, zza and zzb an l50, and onError and
 * onCategoriesLoaded a CategoryTabFragment. build needs an AssetManager, toResult an Integer, the
 * parsing methods an InputStream and hideView a ViewCallback. Each method casts target, so calling
 * one on an instance whose target holds another type throws ClassCastException.
 */
package app.background.listeners;

import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import android.content.res.AssetManager;
import android.view.View;

import androidx.fragment.app.UncheckedWrapperException;

import app.listeners.StickerScrollListener;
import app.evlenia.ActionRunnable;
import app.evlenia.CategoryCallback;
import app.export.DataWriter;
import app.export.ImageSink;
import app.ui.ViewCallback;
import app.values.IntegerResult;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.onboarding.CategoryTabFragment;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;
import com.google.android.gms.internal.ads.ia_2;
import com.google.android.gms.internal.ads.j91;
import com.google.android.gms.internal.ads.jy0;
import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.FutureOutcomeListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

public final class WrappedCallback implements StickerScrollListener, FutureOutcomeListener, CategoryCallback, ImageSink, ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory {
   public Object target;

   public WrappedCallback() {
   }

   public WrappedCallback(Object target) {
      this.target = target;
   }

   /**
    * Type 11 sets a latch with a count of one, type 14 leaves target null, and any other type puts
    * an empty HashMap in target.
    */
   public WrappedCallback(int type) {
      switch (type) {
         case 11:
            this.target = new CountDownLatch(1);
            return;
         case 14:
            return;
         default:
            this.target = new HashMap<>();
            new HashMap<>();
            return;
      }
   }

   /**
    * The handler runs ActionRunnable 16, which holds this wrapper, after the scroll callback has
    * returned.
    */
   @Override
   public void onLoadMore(int page) {
      ((SearchBackgroundFragment) this.target).handler.post(new ActionRunnable(16, this));
   }

   @Override
   public void finish() throws IOException {
      ((DataWriter) this.target).finish();
   }

   @Override
   public void writeRow(int[] values) throws IOException {
      ((DataWriter) this.target).write(values);
   }

   /**
    * onCanceled, onFailure and onSuccess each count the latch down, so with the count of 1 from
    * type 11, awaitCompletion returns true whichever way the task ends.
    */
   public void onCanceled() {
      ((CountDownLatch) this.target).countDown();
   }

   @Override
   public void zza(Throwable throwable) {
      j91 listener = (l50) this.target;
      String message = throwable.getMessage();
      // zza and zzb both hand their result to V0 while holding the listener's lock, so the two
      // never reach V0 at the same time through this wrapper.
      synchronized (listener) {
         listener.V0(new jy0(message, 7));
      }
   }

   @Override
   public void zzb(Object result) {
      j91 listener = (l50) this.target;
      zzbk signal = (zzbk) result;
      synchronized (listener) {
         listener.V0(new ia_2(17, signal));
      }
   }

   /**
    * Paired with build below: AssetUriLoader gets this wrapper as its fetcher factory, so asset
    * URIs are read through FileDescriptorAssetPathFetcher.
    */
   @Override
   public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager manager, String path) {
      return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(manager, path);
   }

   @Override
   public void onError(String message) {
      View progressBar = ((CategoryTabFragment) this.target).progressBar;
      if (progressBar != null) {
         // The progress bar may not exist yet.
         progressBar.setVisibility(View.GONE);
      }
   }

   public void onFailure(Exception exception) {
      ((CountDownLatch) this.target).countDown();
   }

   public void onStateChanged(boolean state) {
   }

   public void onSuccess(Object result) {
      ((CountDownLatch) this.target).countDown();
   }

   /**
    * Waits at most 5 seconds and returns true once the latch reaches zero or false on timeout; an
    * interrupt is thrown to the caller.
    */
   public boolean awaitCompletion() throws InterruptedException {
      TimeUnit unit = TimeUnit.SECONDS;
      return ((CountDownLatch) this.target).await(5L, unit);
   }

   @Override
   public ModelLoader build(MultiModelLoaderFactory factory) {
      return new AssetUriLoader((AssetManager) this.target, this);
   }

   @Override
   public void teardown() {
   }

   public IntegerResult toResult() {
      return new IntegerResult((Integer) this.target);
   }

   public void setValue(Integer value) {
      this.target = value;
   }

   public InputSource getInputSource() {
      // A stream without mark support is wrapped so that reset can undo the header read; target is
      // replaced, so later calls use the wrapped stream.
      if (!((InputStream) this.target).markSupported()) {
         this.target = new BufferedInputStream((InputStream) this.target);
      }

      try {
         ((InputStream) this.target).mark(4);
         byte[] header = new byte[2];
         int read = ((InputStream) this.target).read(header, 0, 2);
         // + binds before &, so the mask applies to the sum: the bytes 0x1F and 0x8B give 31 +
         // (-117 << 8) = -29921, which masks to 35615.
         int magic = 0xffff & header[0] + (header[1] << 8);
         ((InputStream) this.target).reset();
         // 35615 (0x8B1F) is the GZIP magic number
         if (read == 2 && magic == 35615) {
            // After reset the two header bytes are still in the stream, so GZIPInputStream reads
            // them itself.
            this.target = new GZIPInputStream((InputStream) this.target);
         }
      } catch (IOException e) {
         throw new UncheckedWrapperException(e, 0);
      }
      return new InputSource((InputStream) this.target);
   }

   /** Reads the SVG in target: first = its paths as SvgPathShape list, second = its viewBox RectF. */
   public color.ObjectHolder readSvg() throws Exception {
      org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getInputSource()).getDocumentElement();
      String[] box = root.getAttribute("viewBox").trim().split("[\\s,]+");
      // The viewBox "min-x min-y width height" becomes left, top, right, bottom: "10,5 20 30"
      // gives (10, 5, 30, 35); a missing viewBox, or any count other than four, gives an empty
      // RectF.
      android.graphics.RectF viewBox = box.length == 4 ? new android.graphics.RectF(Float.parseFloat(box[0]), Float.parseFloat(box[1]), Float.parseFloat(box[0]) + Float.parseFloat(box[2]), Float.parseFloat(box[1]) + Float.parseFloat(box[3])) : new android.graphics.RectF();
      ArrayList<app.shapes.SvgPathShape> shapes = new ArrayList<>();
      org.w3c.dom.NodeList paths = root.getElementsByTagName("path");
      for (int i = 0; i < paths.getLength(); i++) {
         // Every path element at any depth is read in document order; a path whose data yield null
         // is skipped.
         android.graphics.Path path = androidx.core.graphics.PathParser.createPathFromPathData(((org.w3c.dom.Element) paths.item(i)).getAttribute("d"));
         if (path != null) shapes.add(new app.shapes.SvgPathShape(path));
      }
      return new color.ObjectHolder(shapes, 0, viewBox);
   }

   public void hideView(View view) {
      // The view is hidden only while it has a parent, yet the callback gets 0 either way.
      if (view.getParent() != null) {
         view.setVisibility(View.GONE);
      }

      ((ViewCallback) this.target).onResult(0);
   }

   @Override
   public void onCategoriesLoaded(List categories, List secondary, List tertiary) {
      CategoryTabFragment fragment = (CategoryTabFragment) this.target;
      if (!fragment.isAdded()) {
         return;
      }
      // A fragment that is no longer added returns before any view is touched; only the first list
      // is shown, and a null list empties the adapter.
      fragment.progressBar.setVisibility(View.GONE);
      MultiViewTypeAdapter adapter = fragment.adapter;
      ArrayList items = (ArrayList) adapter.items;
      items.clear();
      if (categories != null) {
         items.addAll(categories);
      }

      adapter.notifyDataSetChanged();
   }
}
