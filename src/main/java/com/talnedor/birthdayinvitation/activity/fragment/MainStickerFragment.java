/*
 * Shows a four-column grid of stickers for one category and passes a tapped sticker to the host
 * activity. newInstance stores the category number in the arguments bundle. onCreateView reads it,
 * picks a bundled sticker array and folder name from AppConstants, and, when the device is online,
 * also takes a remote list from the first element of MainAppActivity.allStickerArrayList. It then
 * builds a StickerListAdapter and attaches it through setCategory. A tap is turned into a code
 * equal to 33 plus the category and sent to the host's onSnapFilter, so the host must implement
 * GetSnapListener.
 */
package com.talnedor.birthdayinvitation.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.activity.AppConstants;
import com.talnedor.birthdayinvitation.activity.main.MainAppActivity;
import com.talnedor.birthdayinvitation.adapters.StickerListAdapter;
import com.talnedor.birthdayinvitation.listener.GetSnapListener;
import com.talnedor.birthdayinvitation.listener.OnClickCallback;
import com.github.pwittchen.networkevents.library.NetworkHelper;

import java.util.ArrayList;

/**
 * One instance serves one category. The layout and adapter are rebuilt on each onCreateView from
 * the arguments bundle, so the fragment keeps no saved state of its own.
 */
public class MainStickerFragment extends Fragment {

    RecyclerView recyclerView;
    StickerListAdapter stickerAdapter;
    /**
     * Copied from the "category" argument in onCreateView and read again inside the click
     * callback. The switch assigns an adapter only for values 0 to 8, so any other value leaves
     * stickerAdapter unassigned when the callback is registered.
     */
    private int category;

    /**
     * Factory that builds the fragment. Both ints go into the arguments bundle under the keys
     * "orientation" and "category", so they survive the fragment being recreated by the framework.
     */
    public static MainStickerFragment newInstance(int orientation, int category) {
        MainStickerFragment fragment = new MainStickerFragment();
        Bundle arg = new Bundle();

        arg.putInt("orientation", orientation);
        arg.putInt("category", category);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Set to the hosting activity by a cast in onCreateView. An activity that does not implement
     * GetSnapListener makes that cast throw ClassCastException.
     */
    GetSnapListener onGetSnap;
    private String categoryName;
    /**
     * Static, so every instance shares it. Each onCreateView overwrites it with the current
     * category's array, and the last fragment to create its view wins.
     */
    public static int[] stickerData;

    public MainStickerFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_art, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.overlay_artwork);
        // The callback fires only after this view exists, so the listener is resolved here, when
        // the activity is attached.
        onGetSnap = (GetSnapListener) getActivity();

        // getArguments() is only populated when the fragment comes from newInstance. A fragment
        // built through the bare constructor has no bundle, so this line fails.
        category = getArguments().getInt("category");


        // Every case follows the same pattern: set the bundled array and folder name, try to add
        // the remote list, build the adapter, attach it. Only the array, the name and the remote
        // getter differ.
        switch (category) {

            case 0:

                try {

                    // The array and name are assigned before anything that can throw, so the catch
                    // block below always has them when it rebuilds the adapter.
                    stickerData = AppConstants.categoriesBrith;
                    categoryName = "sticker_Birthday";
                    // The remote list is used only when all three checks pass: a WiFi or mobile
                    // connection, a non-null shared list, and at least one element. Otherwise null
                    // is passed in its place and the adapter gets only the bundled array.
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // Only element 0 of the shared list is read, and its per-category getter
                        // supplies the remote stickers for this grid.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerBirthday(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    // setCategory reads the stickerAdapter field, so it must run after the adapter
                    // is assigned.
                    setCategory();

                } catch (Exception e) {
                    // Any exception above, whether from the network check or a null getSticker()
                    // result, falls back to the offline adapter so the grid still appears.
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }

                break;
            case 1:
                try {

                    stickerData = AppConstants.categoriesCircleDecoration;
                    categoryName = "sticker_decoration";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // Same lookup as case 0, but it reads the decoration list from the shared
                        // first element.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerDecoration(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }


                break;
            case 2:

                try {

                    stickerData = AppConstants.categoriesRibbon;
                    categoryName = "sticker_ribbon";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The ribbon category uses the same remote lookup with its own getter.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerRibbon(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }

                break;
            case 3:

                try {

                    stickerData = AppConstants.categoriesBanner;
                    categoryName = "sticker_banner";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The banner category follows the same online and offline paths as the
                        // other cases.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerBanner(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {

                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }


                break;
            case 4:


                try {

                    stickerData = AppConstants.categoriesShapes;
                    categoryName = "sticker_shapes";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The getter name is used exactly as the sticker model declares it.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStrickerShapes(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {

                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }

                break;
            case 5:

                try {

                    stickerData = AppConstants.categoriesParty;
                    categoryName = "sticker_party";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The party category has the same offline fallback in both the else branch
                        // and the catch.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerParty(), categoryName, category);
                    } else {

                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {

                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }

                break;
            case 6:
                try {
                    stickerData = AppConstants.categoriesLove;
                    categoryName = "sticker_love";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The love category reads its own remote list from element 0.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerLove(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }
                break;
            case 7:

                try {
                    stickerData = AppConstants.categoriesMusic;
                    categoryName = "sticker_music";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The music category uses the same pattern as every other case.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerMusic(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }
                break;
            case 8:


                try {
                    stickerData = AppConstants.categoriesEmoji;
                    categoryName = "sticker_emoji";
                    if (NetworkHelper.isConnectedToWiFiOrMobileNetwork(getContext()) && MainAppActivity.allStickerArrayList != null && MainAppActivity.allStickerArrayList.size() > 0) {
                        // The emoji category keeps its own bundled array and folder name, but
                        // passes the list returned by getStickerBirthday as its remote part.
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, MainAppActivity.allStickerArrayList.get(0).getSticker().getStickerBirthday(), categoryName, category);
                    } else {
                        stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    }
                    setCategory();

                } catch (Exception e) {
                    stickerAdapter = new StickerListAdapter(getActivity(), stickerData, null, categoryName, category);
                    setCategory();
                }
                break;


        }
        // The adapter hands back the sticker names, the tapped position, the folder name and the
        // activity. Only the position and the folder name are forwarded.
        this.stickerAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            public void onClickCallBack(ArrayList<String> stickerName, Integer stickerPosition, String folderName, Activity activity) {

                // The chain maps categories 0 to 19 onto codes 33 to 52, one step at a time. For
                // example, category 5 gives 38. A category outside that range makes the tap do
                // nothing.
                if (MainStickerFragment.this.category == 0) {
                    // onSnapFilter receives the tapped position, the category code and the folder
                    // the adapter reported. The host decides from these which sticker to place.
                    onGetSnap.onSnapFilter(stickerPosition, 33, folderName);
                } else if (category == 1) {
                    onGetSnap.onSnapFilter(stickerPosition, 34, folderName);
                } else if (category == 2) {
                    onGetSnap.onSnapFilter(stickerPosition, 35, folderName);
                } else if (category == 3) {
                    onGetSnap.onSnapFilter(stickerPosition, 36, folderName);
                } else if (category == 4) {
                    onGetSnap.onSnapFilter(stickerPosition, 37, folderName);
                } else if (category == 5) {
                    onGetSnap.onSnapFilter(stickerPosition, 38, folderName);
                } else if (category == 6) {
                    onGetSnap.onSnapFilter(stickerPosition, 39, folderName);
                } else if (category == 7) {
                    onGetSnap.onSnapFilter(stickerPosition, 40, folderName);
                } else if (category == 8) {
                    onGetSnap.onSnapFilter(stickerPosition, 41, folderName);
                } else if (category == 9) {
                    onGetSnap.onSnapFilter(stickerPosition, 42, folderName);
                } else if (category == 10) {
                    onGetSnap.onSnapFilter(stickerPosition, 43, folderName);
                } else if (category == 11) {
                    onGetSnap.onSnapFilter(stickerPosition, 44, folderName);
                } else if (category == 12) {
                    onGetSnap.onSnapFilter(stickerPosition, 45, folderName);
                } else if (category == 13) {
                    onGetSnap.onSnapFilter(stickerPosition, 46, folderName);
                } else if (category == 14) {
                    onGetSnap.onSnapFilter(stickerPosition, 47, folderName);
                } else if (category == 15) {
                    onGetSnap.onSnapFilter(stickerPosition, 48, folderName);
                } else if (category == 16) {
                    onGetSnap.onSnapFilter(stickerPosition, 49, folderName);
                } else if (category == 17) {
                    onGetSnap.onSnapFilter(stickerPosition, 50, folderName);
                } else if (category == 18) {
                    onGetSnap.onSnapFilter(stickerPosition, 51, folderName);
                } else if (category == 19) {
                    onGetSnap.onSnapFilter(stickerPosition, 52, folderName);
                }
            }
        });
        // The adapter and grid are already attached by this point, so the returned view is
        // complete.
        return view;
    }

    /**
     * Configures the grid and attaches the current stickerAdapter. Every switch branch and every
     * catch block calls it once.
     */
    private void setCategory() {
        // Four columns. For example, 10 stickers fill two full rows plus a third row with two
        // items.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // layout pass on updates.
        recyclerView.setHasFixedSize(true);
        // Attaching the adapter last means the layout manager and fixed-size flag are already set
        // when the first items are bound.
        recyclerView.setAdapter(this.stickerAdapter);
    }
}
