/*
 * Tab pager adapter whose mode decides state saving: mode 1 saves nothing by returning null, and
 * every other mode uses TabFragmentAdapter's saveState.
 */
package app.background.listeners;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;

import app.adapters.TabFragmentAdapter;

public final class ProgressPagerAdapter extends TabFragmentAdapter {
   /**
    * Only mode 1 changes behaviour in saveState.
    */
   public final int mode;
   public final ProgressFragment owner;

   public ProgressPagerAdapter(ProgressFragment fragment, FragmentManager fragmentManager, int mode) {
      super(fragmentManager);
      this.mode = mode;
      this.owner = fragment;
   }

   @Override
   public Parcelable saveState() {
      switch (this.mode) {
         case 1:
            // this mode keeps no saved state
            return null;
         default:
            return super.saveState();
      }
   }
}
