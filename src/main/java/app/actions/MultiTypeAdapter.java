/*
 * Drives several RecyclerView lists from one adapter class. The kind number fixed at construction
 * decides, in every override, which type the data object is cast to, which list is read, which
 * item view is inflated or built in code, and how a row is bound. The RecyclerView calls these in
 * its usual order: getItemCount and getItemViewType size the list and pick layouts,
 * onCreateViewHolder makes a holder, and onBindViewHolder fills it from the row at that position.
 * Counts and binds read the owner's live lists on every call, so those lists must change in step
 * with the owner's change notifications. Taps and text edits go to listener and runnable objects
 * given a numeric code plus the row's item or holder, and those objects decide what follows.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.GuestRegistryEntry;
import app.billing.AddGuestViewHolder;
import app.billing.HeaderViewHolder;
import app.billing.ContactEntry;
import app.billing.RegistryTextCommitRunnable;
import app.billing.RegistryViewHolder;
import app.billing.SimpleViewHolder;
import app.evlenia.ActionRunnable;
import app.config.ApiConfig;
import app.format.MessageText;
import app.preview.CornerOutlineProvider;
import app.preview.LogoThumbHolder;
import app.projects.actions.ProjectViewHolder;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import util.StringFormatter;
import app.ui.UiUtils;
import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.editor.DispatchRunnable;
import com.talnedor.birthdayinvitation.editor.fragments.MenuLongClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.internal.ads.lq;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One adapter class whose behaviour is picked by kind; data holds what that kind reads: a
 * LinkOptionsSheet for 0, AddGuestsActivity for 2,
 * CreateEventActivity for 3, an image URL for 4, PollResultsActivity for 5, LogoPreviewActivity
 * for 6 and a ProjectsFragment for any other value. Overrides without a case for a kind fall
 * through to the base class.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter {
    // Selects which list this adapter serves. (Kind 1, a copy of the RecyclerView library's
    // adapter concatenation that nothing in the app built, is left to the library.)
    public final int kind;
    /**
     * Kept as given and cast on every call, never copied. The adapter therefore always shows the
     * current contents of that object's lists. Data of the wrong type for the kind fails with
     * ClassCastException on the first count or bind.
     */
    public final Object data;

    /**
     * Nothing checks that the kind and the data type match; the caller must pair them as the class
     * comment lists. Kind 4 can also be built with the String constructor at the end of the class.
     */
    public MultiTypeAdapter(int i, Object obj) {
        this.kind = i;
        this.data = obj;
    }

    /** Sets the base class's state restoration policy. */
    public void applyStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy policy) {
        // Calls the base class directly, skipping this class's setStateRestorationPolicy override.
        // That override passes every kind to the base class too, so both routes set the same
        // policy.
        super.setStateRestorationPolicy(policy);
    }

    @Override
    public int findRelativeAdapterPositionIn(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, int localPosition) {
        // No kind has a case here, so every kind gets the base class answer. A case added for one
        // kind would change only that kind.
        switch (this.kind) {
            default:
                return super.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0: {
                // Only this kind tolerates a null list, reporting zero rows. The other kinds read
                // their list directly, so the list must exist before the RecyclerView first asks
                // for a count.
                List list = ((LinkOptionsSheet) this.data).linkTypes;
                return list == null ? 0 : list.size();
            }
            case 2:
                return ((AddGuestsActivity) this.data).filteredGuests.size();
            case 3:
                return ((CreateEventActivity) this.data).registryEntries.size();
            case 4:
                // Always two promo pages, positions 0 and 1, which getItemViewType also returns as
                // view types. The URL does not affect the count, even when it is null or empty.
                return 2;
            case 5:
                return ((PollResultsActivity) this.data).items.size();
            case 6:
                return ((LogoPreviewActivity) this.data).imagePaths.size();
            default:
                // Kind 1 and any other number without its own case land here and need a
                // ProjectsFragment as data.
                return ((ProjectsFragment) this.data).projects.size();
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.kind) {
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public int getItemViewType(int globalPosition) {
        switch (this.kind) {
            case 4:
                // Each promo page has its own layout, chosen by position.
                return globalPosition;
            case 5:
                // The entry's own type field picks the layout. onCreateViewHolder maps 0 to a
                // header, 1 to an option and any other value to a text row. onBindViewHolder
                // branches on the same field, so a holder reaches the bind branch for the layout
                // it was built with.
                return ((ContactEntry) ((PollResultsActivity) this.data).items.get(globalPosition)).type;
            default:
                // The other kinds take the base class view type, so each of them uses a single
                // holder layout.
                return super.getItemViewType(globalPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            default:
                super.onAttachedToRecyclerView(recyclerView);
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The same data object serves every row. Each case casts it to its kind's type and reads
        // the item at index from that object's list.
        Object obj = this.data;
        switch (this.kind) {
            case 0: {
                LinkOptionViewHolder holder = (LinkOptionViewHolder) viewHolder;
                LinkOptionsSheet linkOptionsSheet = (LinkOptionsSheet) obj;
                // A null list reports zero rows, so no position is ever bound against it and no
                // check is needed here.
                OptionItem linkOption = (OptionItem) linkOptionsSheet.linkTypes.get(index);
                holder.linkOptionText.setText(linkOption.label);
                // The icon is read from the app's assets by path. When loading returns null, the
                // image view is left untouched.
                Bitmap loadBitmapFromAssets = UiUtils.loadBitmapFromAssets(linkOptionsSheet.getActivity(), linkOption.iconPath);
                if (loadBitmapFromAssets != null) {
                    holder.socialIcon.setImageBitmap(loadBitmapFromAssets);
                }
                // A new listener is set on every bind with code 1 and this row's option, so a
                // recycled row never keeps an earlier option.
                holder.itemView.setOnClickListener(new DispatchClickListener(this, 1, linkOption));
                return;
            }
            case 2: {
                AddGuestViewHolder addGuestViewHolder = (AddGuestViewHolder) viewHolder;
                AddGuestsActivity addGuestsActivity = (AddGuestsActivity) obj;
                GuestModel guest = addGuestsActivity.filteredGuests.get(index);
                TextView nameView = addGuestViewHolder.nameView;
                TextView statusView = addGuestViewHolder.statusView;
                // A blank name is shown as empty text so a recycled row does not keep the previous
                // guest's name.
                nameView.setText(TextUtils.isEmpty(guest.name) ? "" : guest.name);
                // Email is preferred over phone for the contact line. A guest with both shows only
                // the email; a guest with only a phone shows the phone.
                String contact = guest.email;
                if (TextUtils.isEmpty(contact)) {
                    contact = guest.phone;
                }
                addGuestViewHolder.contactView.setText(!TextUtils.isEmpty(contact) ? contact : "");
                String email = guest.email;
                boolean alreadyInvited = email != null && addGuestsActivity.uniqueGuests.contains(email.toLowerCase(Locale.ROOT));
                // When selectedChip is 0, the invited mark is suppressed entirely. The status view
                // stays gone and the row keeps full opacity, even for a guest found in
                // uniqueGuests.
                boolean showInvited = alreadyInvited && addGuestsActivity.selectedChip != 0;
                statusView.setVisibility(showInvited ? View.VISIBLE : View.GONE);
                if (showInvited) {
                    statusView.setText(StringIds.add_guest_status_invited);
                }
                // Invited rows are dimmed to 0.55. Alpha is set on every bind, so a recycled row
                // returns to 1.0 when the new guest is not marked.
                addGuestViewHolder.itemView.setAlpha(showInvited ? 0.55f : 1.0f);
                // Code 14 is dispatched with the guest model itself, not its position.
                addGuestViewHolder.itemView.setOnClickListener(new DispatchClickListener(this, 14, guest));
                return;
            }
            case 3: {
                RegistryViewHolder registryViewHolder = (RegistryViewHolder) viewHolder;
                GuestRegistryEntry registryEntry = ((CreateEventActivity) obj).registryEntries.get(index);
                // The old watchers must come off before the setText calls below. Otherwise,
                // filling in the new entry's text would fire the previous bind's watchers as if
                // the user had typed. Each bind would also stack one more watcher pair on the same
                // EditText.
                if (registryViewHolder.nameWatcher != null) {
                    registryViewHolder.nameInput.removeTextChangedListener(registryViewHolder.nameWatcher);
                }
                if (registryViewHolder.urlWatcher != null) {
                    registryViewHolder.urlInput.removeTextChangedListener(registryViewHolder.urlWatcher);
                }
                // Text and error visibility come only from this entry, so a recycled holder shows
                // none of the previous entry's state.
                registryViewHolder.nameInput.setText(registryEntry.name);
                registryViewHolder.urlInput.setText(registryEntry.url);
                // Each error view is shown only while the entry's matching nameEditing or
                // urlEditing flag is set.
                registryViewHolder.nameErrorView.setVisibility(registryEntry.nameEditing ? View.VISIBLE : View.GONE);
                registryViewHolder.urlErrorView.setVisibility(registryEntry.urlEditing ? View.VISIBLE : View.GONE);
                // Fresh watchers are made per bind, each wrapping a RegistryTextCommitRunnable for
                // this holder: 0 for the name input, 1 for the URL input. Both are stored on the
                // holder so the next bind can find and remove them.
                registryViewHolder.nameWatcher = new DispatchingTextWatcher(5, new RegistryTextCommitRunnable(this, registryViewHolder, 0));
                registryViewHolder.urlWatcher = new DispatchingTextWatcher(5, new RegistryTextCommitRunnable(this, registryViewHolder, 1));
                // The watchers are attached only after the text has been set, so writing the
                // entry's own values does not trigger a commit.
                registryViewHolder.nameInput.addTextChangedListener(registryViewHolder.nameWatcher);
                registryViewHolder.urlInput.addTextChangedListener(registryViewHolder.urlWatcher);
                // Code 16 is dispatched with the holder rather than the entry.
                registryViewHolder.removeButton.setOnClickListener(new DispatchClickListener(this, 16, registryViewHolder));
                return;
            }
            case 4: {
                // Both promo pages use HeaderViewHolder; only page 0 has content to bind.
                RecyclerView.ViewHolder viewHolder2 = (HeaderViewHolder) viewHolder;
                String imageUrl = (String) obj;
                // Page 1 is a fixed layout, so any position other than 0 returns without binding.
                if (index == 0) {
                    ImageView imageView = (ImageView) viewHolder2.itemView.findViewById(ViewIds.promoCardImage);
                    // A null or empty URL, or a layout without promoCardImage, skips loading and
                    // keeps whatever the layout itself shows. Glide shows bg_promo_card_ph while
                    // loading and again if the load fails.
                    if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
                        Glide.with(imageView.getContext()).load(imageUrl).placeholder(DrawableIds.bg_promo_card_ph).error(DrawableIds.bg_promo_card_ph).into(imageView);
                    }
                }
                return;
            }
            case 5: {
                ContactEntry pollItem = (ContactEntry) ((PollResultsActivity) obj).items.get(index);
                View view = viewHolder.itemView;
                // getItemViewType chose the layout from this same type value, so the ids looked up
                // in each branch below belong to that branch's layout.
                int kind = pollItem.type;
                if (kind == 0) {
                    ((TextView) view.findViewById(ViewIds.txt_q_text)).setText(pollItem.title);
                    ((TextView) view.findViewById(ViewIds.txt_q_meta)).setText(pollItem.detail);
                    return;
                }
                if (kind == 1) {
                    ((TextView) view.findViewById(ViewIds.txt_opt_label)).setText(pollItem.title);
                    ((TextView) view.findViewById(ViewIds.txt_opt_count)).setText(String.valueOf(pollItem.count));
                    View findViewById = view.findViewById(ViewIds.txt_opt_view);
                    // Options with a count of 0 or less are faded. For example, a count of 0 gives
                    // alpha 0.35 and a count of 3 gives 1.0.
                    findViewById.setAlpha(pollItem.count <= 0 ? 0.35f : 1.0f);
                    // One listener, with code 20 and this entry, serves both the option view and
                    // the whole row, so a tap on either has the same effect.
                    DispatchClickListener l = new DispatchClickListener(this, 20, pollItem);
                    findViewById.setOnClickListener(l);
                    view.setOnClickListener(l);
                    return;
                }
                ((TextView) view.findViewById(ViewIds.txt_voter_name)).setText(pollItem.title);
                ((TextView) view.findViewById(ViewIds.txt_voter_detail)).setText(pollItem.detail);
                return;
            }
            case 6: {
                ImageView imageView = ((LogoThumbHolder) viewHolder).image;
                // Tied to the fragment that hosts the view, else to its activity, else to the
                // application.
                com.bumptech.glide.RequestManager requestManager = Glide.with(imageView);
                // Loads the file at this position's path. skipMemoryCache(true) makes each bind
                // decode again instead of reusing a decoded copy from memory. DATA limits Glide's
                // disk cache to the undecoded source.
                requestManager.load(new File(((LogoPreviewActivity) obj).imagePaths.get(index))).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(imageView);
                // Posted rather than run directly, so ActionRunnable with code 3 acts on the image
                // view only after this bind has returned.
                imageView.post(new ActionRunnable(3, imageView));
                return;
            }
            default: {
                ProjectViewHolder projectViewHolder = (ProjectViewHolder) viewHolder;
                ProjectEntity projectEntity = ((ProjectsFragment) obj).projects.get(index);
                ImageView imageView2 = projectViewHolder.thumbnail;
                CardView cardView = projectViewHolder.card;
                View view2 = projectViewHolder.selectedOverlay;
                View view3 = projectViewHolder.unselectedOverlay;
                View view4 = projectViewHolder.thumbnailContainer;
                TextView textView6 = projectViewHolder.messageView;
                TextView textView7 = projectViewHolder.summaryView;
                TextView textView8 = projectViewHolder.badgeView;
                TextView textView9 = projectViewHolder.titleView;
                ProjectsFragment projectsFragment = (ProjectsFragment) projectViewHolder.adapter.data;
                String str2 = projectEntity.projectName;
                // A project whose name is null shows the projects_untitled string instead.
                if (str2 == null) {
                    str2 = projectsFragment.getString(StringIds.projects_untitled);
                }
                textView9.setText(str2);
                // Only status 0 shows the badge, with the text DRAFT. Every other status hides it,
                // so a recycled card never keeps an earlier DRAFT badge.
                textView8.setVisibility(projectEntity.status == 0 ? View.VISIBLE : View.GONE);
                if (projectEntity.status == 0) {
                    textView8.setText("DRAFT");
                }
                // The summary reads width × height when the width is positive; for example, 1080
                // and 1920 give "1080 × 1920". A width of 0 or less shows "–" whatever the height.
                textView7.setText(projectEntity.canvasWidth > 0 ? projectEntity.canvasWidth + " × " + projectEntity.canvasHeight : "–");
                textView6.setText(projectsFragment.formatRelativeTime(projectEntity.updatedAt));
                if (view4 != null) {
                    // Every bind puts the thumbnail container back to the height
                    // ProjectsFragment.dp gives for 160, the value onCreateViewHolder built it
                    // with. setLayoutParams, which requests a new layout, is called only when the
                    // current height differs.
                    int thumbHeight = ProjectsFragment.dp(projectViewHolder.itemView.getContext(), 160);
                    ViewGroup.LayoutParams layoutParams = view4.getLayoutParams();
                    if (layoutParams != null && layoutParams.height != thumbHeight) {
                        layoutParams.height = thumbHeight;
                        view4.setLayoutParams(layoutParams);
                    }
                }
                // The DispatchRunnable (code 6, with the project id and entity) is posted only
                // when both canvas dimensions are positive. Posting to the item view's queue makes
                // it run after this bind returns.
                if (view4 != null && projectEntity.canvasWidth > 0 && projectEntity.canvasHeight > 0) {
                    int projectId = projectEntity.id;
                    projectViewHolder.itemView.post(new DispatchRunnable(projectViewHolder, projectId, projectEntity, 6));
                }
                // Clears the recycled card's previous thumbnail before either load path starts.
                imageView2.setImageDrawable(null);
                String str3 = projectEntity.thumbnailPath;
                // A null, empty or whitespace-only path gives no database file. A non-blank path
                // becomes a File object without any check that the file exists.
                File dbFile = (str3 == null || str3.trim().isEmpty()) ? null : new File(projectEntity.thumbnailPath);
                File cachedThumb = DocumentImporter.getThumbnailFile(projectViewHolder.itemView.getContext(), String.valueOf(projectEntity.id));
                // Either source is enough to go on, and loadThumbnail receives both. With neither,
                // showPlaceholder handles the image view instead.
                if (dbFile != null || cachedThumb != null) {
                    imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView2.setColorFilter(null);
                    imageView2.setPadding(0, 0, 0, 0);
                    projectViewHolder.loadThumbnail(dbFile, cachedThumb);
                } else {
                    projectViewHolder.showPlaceholder();
                }
                // Three looks follow. In selection mode, a selected card shows the shaded check
                // overlay on a tinted card, and an unselected card shows the empty ring overlay on
                // a white card. Outside selection mode, both overlays are hidden on a white card,
                // whatever selectedIds holds. The null checks let a holder without overlay views
                // still bind.
                boolean selected = projectsFragment.selectedIds.contains(projectEntity.id);
                if (projectsFragment.selectionMode) {
                    if (selected) {
                        if (view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                        }
                        if (view3 != null) {
                            view3.setVisibility(View.GONE);
                        }
                        cardView.setCardBackgroundColor(-14796193);
                    } else {
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                        }
                        if (view3 != null) {
                            view3.setVisibility(View.VISIBLE);
                        }
                        cardView.setCardBackgroundColor(-1);
                    }
                } else {
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    cardView.setCardBackgroundColor(-1);
                }
                // One SwitchClickListener with code 18 goes on both the card and the item view,
                // and long press goes to MenuLongClickListener with code 2. Both receive the
                // holder, not the project.
                SwitchClickListener switchClickListener = new SwitchClickListener(18, projectViewHolder);
                cardView.setOnClickListener(switchClickListener);
                projectViewHolder.itemView.setOnClickListener(switchClickListener);
                projectViewHolder.itemView.setOnLongClickListener(new MenuLongClickListener(2, projectViewHolder));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int globalViewType) {
        int kind = this.kind;
        Object obj = this.data;
        switch (kind) {
            case 0:
                return new LinkOptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_link_option, viewGroup, false));
            case 2:
                return new AddGuestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_add_guest_row, viewGroup, false));
            case 3: {
                CreateEventActivity createEventActivity = (CreateEventActivity) obj;
                // Inflated with the activity's own inflater. The layout params are then replaced
                // with full-width, wrap-height RecyclerView params, whatever the layout root
                // declared.
                View inflate = createEventActivity.getLayoutInflater().inflate(LayoutIds.item_registry, viewGroup, false);
                inflate.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // attachFieldWatchers runs once per created holder on the new view. This is
                // separate from the text watchers that onBindViewHolder swaps on every bind.
                createEventActivity.attachFieldWatchers(inflate);
                return new RegistryViewHolder(inflate);
            }
            case 4:
                // Type 0, the first page, gets the invite-guests layout; any other type gets the
                // track-RSVP layout.
                return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(globalViewType == 0 ? LayoutIds.view_promo_invite_guests : LayoutIds.view_promo_track_rsvp, viewGroup, false));
            case 5: {
                LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                // Must mirror the branches in onBindViewHolder: 0 is the header, 1 is the option,
                // and any other type is the text row used for voters.
                return globalViewType == 0 ? new SimpleViewHolder(from.inflate(LayoutIds.item_poll_header, viewGroup, false)) : globalViewType == 1 ? new SimpleViewHolder(from.inflate(LayoutIds.item_poll_option, viewGroup, false)) : new SimpleViewHolder(from.inflate(LayoutIds.item_poll_text, viewGroup, false));
            }
            case 6: {
                LogoPreviewActivity logoPreviewActivity = (LogoPreviewActivity) obj;
                FrameLayout frameLayout = new FrameLayout(logoPreviewActivity);
                // The outer frame fills the RecyclerView in both directions, so each logo takes a
                // whole page, with its card centered inside.
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                FrameLayout frameLayout2 = new FrameLayout(logoPreviewActivity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                frameLayout2.setLayoutParams(layoutParams);
                // One radius serves both the rounded background and CornerOutlineProvider. Because
                // clipToOutline is set, the image is clipped to the same corners the background
                // draws.
                float dpToPx = logoPreviewActivity.dpToPx(10.0f);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(-1);
                gradientDrawable.setCornerRadius(dpToPx);
                frameLayout2.setBackground(gradientDrawable);
                frameLayout2.setElevation(logoPreviewActivity.dpToPx(12.0f));
                frameLayout2.setClipToOutline(true);
                frameLayout2.setOutlineProvider(new CornerOutlineProvider(dpToPx));
                ImageView imageView = new ImageView(logoPreviewActivity);
                // adjustViewBounds with wrap_content sizing lets the card follow the image's
                // aspect ratio instead of stretching it.
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                frameLayout2.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                frameLayout.addView(frameLayout2);
                // The holder keeps a direct reference to the image view, which onBindViewHolder
                // loads into.
                return new LogoThumbHolder(frameLayout, imageView);
            }
            default: {
                Context context = viewGroup.getContext();
                CardView cardView = new CardView(context);
                RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The same ProjectsFragment.dp value for 6 is used on all four sides, so
                // neighbouring cards sit twice that apart.
                int margin = ProjectsFragment.dp(context, 6);
                layoutParams2.setMargins(margin, margin, margin, margin);
                cardView.setLayoutParams(layoutParams2);
                cardView.setRadius(ProjectsFragment.dp(context, 16));
                cardView.setCardElevation(ProjectsFragment.dp(context, 4));
                cardView.setMaxCardElevation(ProjectsFragment.dp(context, 8));
                cardView.setCardBackgroundColor(-1);
                cardView.setUseCompatPadding(false);
                ColorStateList valueOf = ColorStateList.valueOf(436207616);
                RippleDrawable rippleDrawable = new RippleDrawable(valueOf, null, null);
                cardView.setForeground(rippleDrawable);
                // This tag and the ids set below (android icon, text1, summary and message, plus
                // ViewIds.badge) are the only names the built views get. Any code that looks these
                // views up must use them.
                cardView.setTag("card_root");
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                cardView.addView(linearLayout);
                FrameLayout frameLayout3 = new FrameLayout(context);
                int thumbHeight = ProjectsFragment.dp(context, 160);
                frameLayout3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight));
                linearLayout.addView(frameLayout3);
                ImageView imageView2 = new ImageView(context);
                imageView2.setId(android.R.id.icon);
                imageView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView2.setBackgroundColor(-1);
                frameLayout3.addView(imageView2);
                // A shade of height ProjectsFragment.dp for 90 is pinned to the bottom of the
                // thumbnail. Its gradient runs from the first color at the bottom to fully
                // transparent at the top.
                View view = new View(context);
                int shadeHeight = ProjectsFragment.dp(context, 90);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadeHeight);
                layoutParams3.gravity = Gravity.BOTTOM;
                view.setLayoutParams(layoutParams3);
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                int[] iArr = new int[2];
                iArr[0] = -1157627904;
                iArr[1] = 0;
                view.setBackground(new GradientDrawable(orientation, iArr));
                frameLayout3.addView(view);
                // The badge starts hidden; onBindViewHolder shows it only for status 0.
                TextView textView = new TextView(context);
                textView.setId(ViewIds.badge);
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams4.gravity = Gravity.TOP | Gravity.END;
                layoutParams4.setMargins(0, ProjectsFragment.dp(context, 10), ProjectsFragment.dp(context, 10), 0);
                textView.setLayoutParams(layoutParams4);
                textView.setPadding(ProjectsFragment.dp(context, 8), ProjectsFragment.dp(context, 3), ProjectsFragment.dp(context, 8), ProjectsFragment.dp(context, 3));
                textView.setTextSize(2, 9.0f);
                textView.setTextColor(-1);
                textView.setTypeface(null, 1);
                textView.setLetterSpacing(0.06f);
                textView.setVisibility(View.GONE);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setCornerRadius(ProjectsFragment.dp(context, 20));
                gradientDrawable2.setColor(-107776);
                textView.setBackground(gradientDrawable2);
                frameLayout3.addView(textView);
                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                linearLayout2.setPadding(ProjectsFragment.dp(context, 12), ProjectsFragment.dp(context, 11), ProjectsFragment.dp(context, 12), ProjectsFragment.dp(context, 12));
                linearLayout.addView(linearLayout2);
                TextView textView2 = new TextView(context);
                textView2.setId(android.R.id.text1);
                textView2.setTextSize(2, 13.0f);
                textView2.setTextColor(-14540254);
                textView2.setTypeface(null, 1);
                textView2.setMaxLines(1);
                textView2.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout2.addView(textView2);
                View view2 = new View(context);
                // The divider is one raw pixel tall, not a value passed through
                // ProjectsFragment.dp.
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams5.topMargin = ProjectsFragment.dp(context, 8);
                layoutParams5.bottomMargin = ProjectsFragment.dp(context, 6);
                view2.setLayoutParams(layoutParams5);
                view2.setBackgroundColor(436207616);
                linearLayout2.addView(view2);
                LinearLayout linearLayout3 = new LinearLayout(context);
                linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout2.addView(linearLayout3);
                TextView textView3 = new TextView(context);
                textView3.setId(android.R.id.summary);
                textView3.setTextSize(2, 10.0f);
                textView3.setTextColor(-7368817);
                // Weight 1 with zero width gives the summary all the leftover row width, pushing
                // the dot and the message text to the end.
                textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                linearLayout3.addView(textView3);
                TextView textView4 = new TextView(context);
                textView4.setText("·");
                textView4.setTextSize(2, 12.0f);
                textView4.setTextColor(436207616);
                textView4.setPadding(ProjectsFragment.dp(context, 4), 0, ProjectsFragment.dp(context, 4), 0);
                linearLayout3.addView(textView4);
                TextView textView5 = new TextView(context);
                textView5.setId(android.R.id.message);
                textView5.setTextSize(2, 10.0f);
                textView5.setTextColor(-1728053248);
                textView5.setGravity(Gravity.END);
                linearLayout3.addView(textView5);
                // Both overlays are added to the card after the content column, so they draw over
                // it. Both start hidden, and only onBindViewHolder's selection branch makes one
                // visible.
                FrameLayout frameLayout4 = new FrameLayout(context);
                frameLayout4.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout4.setTag("sel_overlay");
                frameLayout4.setVisibility(View.GONE);
                View view3 = new View(context);
                view3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view3.setBackgroundColor(1426063360);
                frameLayout4.addView(view3);
                // The selected check and the unselected ring share this size and the same
                // top-start margins, so switching overlays swaps one circle for another in the
                // same spot.
                int checkSize = ProjectsFragment.dp(context, 26);
                TextView textView6 = new TextView(context);
                FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(checkSize, checkSize);
                layoutParams6.gravity = Gravity.TOP | Gravity.START;
                layoutParams6.setMargins(ProjectsFragment.dp(context, 10), ProjectsFragment.dp(context, 10), 0, 0);
                textView6.setLayoutParams(layoutParams6);
                textView6.setText("✓");
                textView6.setTextSize(2, 13.0f);
                textView6.setTextColor(-1);
                textView6.setGravity(Gravity.CENTER);
                GradientDrawable gradientDrawable3 = new GradientDrawable();
                gradientDrawable3.setShape(1);
                gradientDrawable3.setColor(-12309715);
                textView6.setBackground(gradientDrawable3);
                frameLayout4.addView(textView6);
                cardView.addView(frameLayout4);
                FrameLayout frameLayout5 = new FrameLayout(context);
                frameLayout5.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout5.setTag("unsel_overlay");
                frameLayout5.setVisibility(View.GONE);
                // A TextView used only for its round background and stroke; it is never given
                // text.
                View view4 = new TextView(context);
                FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(checkSize, checkSize);
                layoutParams7.gravity = Gravity.TOP | Gravity.START;
                layoutParams7.setMargins(ProjectsFragment.dp(context, 10), ProjectsFragment.dp(context, 10), 0, 0);
                view4.setLayoutParams(layoutParams7);
                GradientDrawable gradientDrawable4 = new GradientDrawable();
                gradientDrawable4.setShape(1);
                gradientDrawable4.setColor(805306368);
                gradientDrawable4.setStroke(ProjectsFragment.dp(context, 2), -855638017);
                view4.setBackground(gradientDrawable4);
                frameLayout5.addView(view4);
                cardView.addView(frameLayout5);
                // The holder receives this adapter along with the card.
                return new ProjectViewHolder(this, cardView);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            default:
                super.onDetachedFromRecyclerView(recyclerView);
                return;
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder viewHolder) {
        switch (this.kind) {
            default:
                return super.onFailedToRecycleView(viewHolder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        switch (this.kind) {
            default:
                super.onViewAttachedToWindow(viewHolder);
                return;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        switch (this.kind) {
            default:
                super.onViewDetachedFromWindow(viewHolder);
                return;
        }
    }

    /**
     * No kind releases anything on recycle. Registry holders keep their text watchers until their
     * next bind removes them, and Glide loads in logo holders are not cleared here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        switch (this.kind) {
            default:
                super.onViewRecycled(viewHolder);
                return;
        }
    }

    /**
     * No kind has a case here, and getItemId has none either. Enabling stable ids would therefore
     * give every row the base class's id.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        switch (this.kind) {
            default:
                super.setHasStableIds(hasStableIds);
                return;
        }
    }

    @Override
    public void setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy policy) {
        switch (this.kind) {
            default:
                super.setStateRestorationPolicy(policy);
                return;
        }
    }

    /**
     * Fixes kind 4, with the URL as the data that onBindViewHolder loads into page 0.
     */
    public MultiTypeAdapter(String imageUrl) {
        this.kind = 4;
        this.data = imageUrl;
    }
}
