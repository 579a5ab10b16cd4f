/*
 * Handles the catalog list for a BackgroundOptFragment. It hides the progress bar and, if the host
 * is ready, keeps only catalogs whose isFeatured is 0. Those not already present are appended to
 * the fragment's catalogList, and the pager is rebuilt when something was added. Finally a copy of
 * the list is stored in the static catalogCache under the fragment's subCategoryId.
 */
package app.background.listeners;

import android.view.View;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.networking.model.GetAllCatalogResponse;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.Response;

public final class CatalogResponseListener implements Response.Listener {
   public final BackgroundOptFragment fragment;

   public CatalogResponseListener(BackgroundOptFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object o) {
      GetAllCatalogResponse response = (GetAllCatalogResponse) o;
      BackgroundOptFragment fragment = this.fragment;
      BackgroundOptFragment.setViewVisibility(View.GONE, fragment.errorProgressBar);
      if (fragment.isHostReady()) {
         // collect the non-featured catalogs
         ArrayList catalogs = new ArrayList<>();
         GetAllCatalogResponse.CatalogData data = response.getData();
         if (data != null && data.getCatalogItems() != null) {
            ArrayList<CatalogItem> catalogItems = data.getCatalogItems();
            int size = catalogItems.size();
            int i = 0;
            while (i < size) {
               Object element = catalogItems.get(i);
               i++;
               CatalogItem item = (CatalogItem) element;
               // A null isFeatured, or any value other than 0, excludes the catalog.
               if (item.getIsFeatured() != null && item.getIsFeatured().intValue() == 0) {
                  catalogs.add(item);
               }
            }
         }

         catalogs.size();
         fragment.catalogList.size();
         // When nothing usable comes from the server, earlier catalogs still get a pager; the
         // empty view appears only when catalogList is also empty.
         if (catalogs.isEmpty()) {
            if (fragment.catalogList.isEmpty()) {
               BackgroundOptFragment.showEmptyView(fragment);
            } else {
               fragment.setupPager();
            }
         } else {
            ArrayList added = new ArrayList<>();
            int count = catalogs.size();
            int i = 0;
            nextCatalog:
            while (i < count) {
               Object element = catalogs.get(i);
               i++;
               CatalogItem item = (CatalogItem) element;
               // A null id becomes -1, so it matches only an existing entry whose id is also -1.
               int catalogId = item.getCatalogId() != null ? item.getCatalogId().intValue() : -1;
               ArrayList catalogList = fragment.catalogList;
               int listSize = catalogList.size();
               int j = 0;
               while (j < listSize) {
                  Object existingElement = catalogList.get(j);
                  j++;
                  CatalogItem existing = (CatalogItem) existingElement;
                  // Offline entries never count as matches, so a server catalog that shares an id
                  // with an offline one is still appended.
                  if (existing != null && !existing.isOffline() && existing.getCatalogId() != null
                        && existing.getCatalogId().intValue() == catalogId) {
                     continue nextCatalog;
                  }
               }

               fragment.catalogList.add(item);
               added.add(item);
            }

            // setupPager runs only when this response added something; showErrorView and
            // showEmptyView below run in either case.
            if (!added.isEmpty()) {
               ConcurrentHashMap cache = BackgroundOptFragment.catalogCache;
               fragment.setupPager();
            }

            BackgroundOptFragment.showErrorView(fragment);
            BackgroundOptFragment.showEmptyView(fragment);
         }

         if (!fragment.catalogList.isEmpty()) {
            // Because a copy is stored, later edits to catalogList leave the cached list
            // unchanged; the map is reached through the class, so every BackgroundOptFragment
            // shares it.
            BackgroundOptFragment.catalogCache.put(fragment.subCategoryId, new ArrayList<>(fragment.catalogList));
            fragment.catalogList.size();
         }
      }
   }
}
