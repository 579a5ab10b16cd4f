/*
 * Routes callbacks from many unrelated sources (consent, network API, billing, menus, drawers,
 * flows, logging, caches and editor widgets) through one class, where the constructor sets a
 * numeric kind and a target object. Each interface method casts target to the type it needs, so a
 * holder only works for the calls that match the target it was built with. Methods such as onError
 * and onSuccess, which several users share, switch on kind to pick the screen to update. A second
 * group of methods treats target as a ByteArrayOutputStream and writes tag, length and content
 * bytes in the ASN.1 BER/DER layout, with static helpers that predict how many bytes those writes
 * take.
 */
package app.ui.delay;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.MenuHoverCallbacks;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import accessibility.FeatureHolder;

import actions.PreviewAction;

import asn1.Asn1Element;
import asn1.ByteWriter;
import asn1.EncodableNode;
import asn1.EncodedData;
import org.bouncycastle.asn1.ASN1InputStream;
import asn1.LegacyWriter;

import app.datastore.ValueChangeListener;

import app.billing.CallbackDispatcher;
import app.compat.HiddenMembers;
import binding.RemoteService;
import com.google.android.gms.common.internal.BaseGmsClient;

import caching.Cache;
import caching.CacheProvider;
import caching.MemoryCache;
import caching.NoCache;

import callbacks.ResultCallback;

import com.android.billingclient.api.BillingClient;
import com.talnedor.birthdayinvitation.data.local.DownloadListener2;
import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.data.model.PosterLanguageItem;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.frames.FrameItemFragment;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.talnedor.birthdayinvitation.inapp.LoadCallback;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.internal.ads.lq;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import common.EventRunnable;
import common.MeasurementService;

import content.ContentBody;
import content.ContentDetails;
import content.ContentHeader;
import org.bouncycastle.asn1.pkcs.ContentInfo;

import kotlin.coroutines.Continuation;

import curves.SelectionListener;

import app.editor.actions.DispatchTask;

import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.ZoomListener;

import enums.EnumOrdinals;

import errors.Errors;

import factories.ContentFactory;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import app.adapter.FrameItemListener;

import app.evlenia.CategoryCallback;
import app.evlenia.HomeViewClickListener;

import identifiers.Identifier;

import app.billing.ContactEntry;
import items.ContentSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.activity.result.ActivityResultLauncher;

import logging.LogChannel;

import app.dispatch2.AnalyticsHost;
import app.dispatch2.AppMeasurementSession;
import app.dispatch2.ConsentObserver;
import app.dispatch2.ConsentStatus;
import measurement.LogLevelMapping;
import measurement.MeasurementListener;
import measurement.PdfTextItem;
import app.dispatch2.TriggerEvent;

import menu.CascadingPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import menu.ShownMenu;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.ContentParseException;
import parsing.ParserState;

import app.res.ViewIds;
import app.res.StringIds;

import app.actions.DispatchRunnable;

import app.listeners.StickerScrollListener;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pipeline.ForwardingCollector;
import tasks.PendingStickerPost;
import tasks.StickerPostHost;
import tasks.StickerPostResult;
import tasks.StickerPostTask;

import app.invitation.TemplateCallback;

import kotlin.Unit;

/**
 * Shared callback object; {@code kind} selects which behaviour a call takes and
 * {@code target} holds the object the call works on.
 */
public class CallbackHolder implements ConsentInformation.OnConsentInfoUpdateFailureListener, ApiCallback, LoadCallback, CategoryCallback, StickerScrollListener, SelectionListener, TemplateCallback, Flow, DownloadListener2, ConsentObserver, MeasurementListener, CacheProvider, FeatureHolder, ZoomListener, MenuHoverCallbacks, FrameItemListener, ArrowStyleCallback {

    /**
     * Fixed at construction; selects the branch in onError and onSuccess, and any kind not listed
     * there makes those calls do nothing.
     */
    public final int kind;
    /**
     * Whatever the active callback works on; each method casts it, so a target of the wrong type
     * fails with ClassCastException at the first call.
     */
    public Object target;

    /**
     * Leaves target null; it must be set before any method that casts it, although resolveCache
     * fills it in lazily.
     */
    public CallbackHolder(final int kind) {
        this.kind = kind;
    }

    // Parses encoded content and builds the target from it.
    public CallbackHolder(final byte[] encoded) throws ContentParseException {
        // Kind 13 marks a holder whose target is the object built from parsed content rather than
        // a callback receiver.
        this.kind = 13;
        int parserState = ParserState.value;
        // Reads the bytes as an ASN.1 stream and expects the first object to be a ContentInfo
        // wrapper.
        ASN1InputStream reader = new ASN1InputStream(encoded);
        ContentInfo wrapper;
        try {
            // A null result from getInstance becomes "No content found." Read failures and cast or
            // argument errors during parsing become ContentParseException, so callers only have to
            // handle that one exception type.
            wrapper = ContentInfo.getInstance(reader.readObject());
            if (wrapper == null) {
                throw new ContentParseException("No content found.");
            }
        } catch (IOException ex) {
            throw new ContentParseException("IOException reading content.", ex);
        } catch (final ClassCastException ex) {
            throw new ContentParseException("Malformed content.", ex);
        } catch (final IllegalArgumentException ex) {
            throw new ContentParseException("Malformed content.", ex);
        }
        try {
            // The second stage unpacks body, header, data and details. Malformed nested structures
            // show up as ClassCastException or IllegalArgumentException, which are wrapped the
            // same way as in the first stage.
            final ContentBody body = ContentBody.from(wrapper.getContent());
            final ContentHeader header = body.header;
            final EncodedData data = body.data;
            final ContentDetails details = body.details;
            Identifier identifier = details.identifier;
            // The details' parameter value seeds a dispatcher that is bundled with the source into
            // the ContentSource passed to the factory.
            binding.CallbackDispatcher dispatcher = new binding.CallbackDispatcher(details.parameters.value);
            this.target = ContentFactory.create(data, identifier, new ContentSource(details.source, dispatcher));
        } catch (final ClassCastException ex) {
            throw new ContentParseException("Malformed content.", ex);
        } catch (final IllegalArgumentException ex) {
            throw new ContentParseException("Malformed content.", ex);
        }
    }

    public CallbackHolder(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The tag argument is not stored; only the fragment is kept, under kind 10, the branch onError
     * uses for the home screen.
     */
    public CallbackHolder(final HomeFragment fragment, final String tag) {
        this.kind = 10;
        this.target = fragment;
    }

    /**
     * Builds a kind-19 holder around a consent status decoded from a one-character code.
     */
    public static CallbackHolder forConsentCode(final String code) {
        ConsentStatus status;
        // TextUtils.isEmpty is true for null and "", so null, empty and any code of two or more
        // characters all fall back to UNINITIALIZED; only a single character is looked up.
        if (!TextUtils.isEmpty((CharSequence)code) && code.length() <= 1) {
            status = ConsentStatus.fromCode(code.charAt(0));
        } else {
            status = ConsentStatus.UNINITIALIZED;
        }
        return new CallbackHolder(19, status);
    }

    private void onTextIgnored(final String text) {
    }

    private void onTextSkipped(final String text) {
    }

    /**
     * Target must be a DrawerLayout.
     */
    @Override
    public boolean closeDrawer(final View view) {
        final DrawerLayout drawerLayout = (DrawerLayout)this.target;
        // In DrawerLayout, lock mode 2 is LOCK_MODE_LOCKED_OPEN, so a drawer locked open stays
        // open. The method returns true only when it actually started an animated close.
        if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != 2) {
            drawerLayout.closeDrawer(view, true);
            return true;
        }
        return false;
    }

    /**
     * Target must be a Flow; each value goes to the given collector through a ForwardingCollector
     * built with mode 1.
     */
    @Override
    public Object collect(final FlowCollector collector, final Continuation continuation) {
        final Object result = ((Flow)this.target).collect(new ForwardingCollector(collector, 1), continuation);
        // The suspension marker must be returned unchanged so the coroutine machinery can resume
        // later. Any other result means collection finished, which is reported as Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses the collapsed size from the button in target rather than the view's measured height.
     */
    public int getHeight() {
        return CallbackHolder.collapsed(this.target, "getCollapsedSize");
    }

    /** Creates a writer over the same output stream. */
    public ByteWriter createWriter() {
        // The new writer shares the same ByteArrayOutputStream, so its output is interleaved with
        // this holder's writes in call order.
        return new ByteWriter(23, (ByteArrayOutputStream)this.target);
    }

    /** Creates a legacy writer over the same output stream. */
    public LegacyWriter createLegacyWriter() {
        return new LegacyWriter(23, (ByteArrayOutputStream)this.target);
    }

    /**
     * Predicts the bytes writeBytesField produces: one tag byte when flag is set, the content and
     * the length header. For example, length 5 with flag true gives 1 + 5 + 1 = 7, and length 300
     * without flag gives 300 + 3 = 303.
     */
    public static int sizeWithFlag(final int length, final boolean flag) {
        return (flag ? 1 : 0) + length + CallbackHolder.varintSize8(length);
    }

    /**
     * Matches writeVarint: lengths below 128 take one byte, and longer ones take one count byte
     * plus one byte per significant octet. For example, 200 gives 2 (0x81 0xC8) and 300 gives 3
     * (0x82 0x01 0x2C).
     */
    public static int varintSize8(final int value) {
        if (value < 128) {
            return 1;
        }
        int size = 2;
        for (int remaining = value >>> 8; remaining != 0; remaining >>>= 8) {
            ++size;
        }
        return size;
    }

    /**
     * Width and height are both the collapsed size, which gives a square box the size of the
     * shrunk button.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        final ExtendedFloatingActionButton button = (ExtendedFloatingActionButton)this.target;
        return new ViewGroup.LayoutParams(CallbackHolder.collapsed(button, "getCollapsedSize"), CallbackHolder.collapsed(button, "getCollapsedSize"));
    }

    /**
     * Start and end padding both return the same collapsed padding value, so the collapsed layout
     * is symmetric.
     */
    public int getPaddingEnd() {
        return CallbackHolder.collapsed(this.target, "getCollapsedPadding");
    }

    public int getPaddingStart() {
        return CallbackHolder.collapsed(this.target, "getCollapsedPadding");
    }

    public int getWidth() {
        return CallbackHolder.collapsed(this.target, "getCollapsedSize");
    }

    // The button's collapsed size and padding getters are package-private in the library.
    private static int collapsed(final Object button, final String getter) {
        // Calls the getter by name on the ExtendedFloatingActionButton class with no arguments and
        // unboxes the Integer result; a missing getter or non-Integer return surfaces as a runtime
        // exception.
        return (Integer)HiddenMembers.call(ExtendedFloatingActionButton.class, button, getter, new Class[0]);
    }

    /**
     * An empty list passes quietly, and any first element triggers the error built from the
     * iterator. Callers use it to check that a list which should be empty really is.
     */
    public static void assertNoElements(final List list) {
        final Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            throw Errors.unexpectedElement(iterator);
        }
    }

    /**
     * The cast assumes the connected client's service interface is a RemoteService;
     * DeadObjectException from a dead remote process is passed to the caller.
     */
    public RemoteService getRemoteService() throws DeadObjectException {
        return (RemoteService)((BaseGmsClient)this.target).getService();
    }

    /**
     * Target must be a PdfTextItem, used through its MeasurementService type to reach the log
     * channels.
     */
    public void logEvent(final int level, final String message, final List args, final boolean serviceSide, final boolean monitored) {
        final MeasurementService service = (PdfTextItem)this.target;
        LogChannel channel;
        // The level is turned into an ordinal and looked up in the mapping table: 1 is debug, 2
        // error, 3 warning and 4 info, and anything else goes to verbose.
        switch (LogLevelMapping.ordinals[EnumOrdinals.ordinal(level)]) {
            case 1: {
                channel = service.getLog().debugLog;
                break;
            }
            case 2: {
                // For errors and warnings, serviceSide wins over monitored: both true still picks
                // the service channel, and monitored is only consulted when serviceSide is false.
                if (serviceSide) {
                    channel = service.getLog().serviceErrorLog;
                } else if (!monitored) {
                    channel = service.getLog().errorLog;
                } else {
                    channel = service.getLog().monitoredErrorLog;
                }
                break;
            }
            case 3: {
                if (serviceSide) {
                    channel = service.getLog().serviceWarningLog;
                } else if (!monitored) {
                    channel = service.getLog().warningLog;
                } else {
                    channel = service.getLog().monitoredWarningLog;
                }
                break;
            }
            case 4: {
                channel = service.getLog().infoLog;
                break;
            }
            default: {
                channel = service.getLog().verboseLog;
                break;
            }
        }
        // Only one to three arguments are passed along. With zero or more than three, just the
        // message is logged and the arguments are dropped; note that the one-argument overload
        // takes the argument before the message.
        final int size = args.size();
        if (size == 1) {
            channel.logWithArg(args.get(0), message);
            return;
        }
        if (size == 2) {
            channel.logWithTwoArgs(message, args.get(0), args.get(1));
            return;
        }
        if (size == 3) {
            channel.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
            return;
        }
        channel.logMessage(message);
    }

    /**
     * Target must be a TriggerEvent whose owner is an AppMeasurementSession.
     */
    @Override
    public void logEvent(final String origin, final Bundle params, final String extra) {
        final TriggerEvent triggerEvent = (TriggerEvent)this.target;
        final AppMeasurementSession session = (AppMeasurementSession)triggerEvent.owner;
        // A non-empty origin means the call came from a server-side path, which this client side
        // rejects. A null or empty origin is allowed through.
        if (!TextUtils.isEmpty((CharSequence)origin)) {
            // getClass on the session and the clock fails fast with NullPointerException if either
            // is missing, before anything is logged.
            session.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        session.clock.getClass();
        // Logs an "_err" event under origin "auto", using the wall-clock time rather than the
        // session clock's value.
        triggerEvent.logEventInternal("auto", "_err", params, true, true, System.currentTimeMillis());
    }

    @Override
    public void onCategoriesLoaded(final List categories, final List sections, final List languages) {
        // The fragment may already be detached when the load finishes, and touching its views or
        // context then would fail, so the callback stops early.
        final HomeFragment homeFragment = (HomeFragment)this.target;
        if (!homeFragment.isAdded()) {
            return;
        }
        if (categories != null) {
            categories.size();
        }
        if (sections != null) {
            sections.size();
        }
        if (languages != null) {
            languages.size();
        }
        Object languageList;
        // A null language list is replaced by an empty one so that later size checks and lookups
        // on homeFragment.languages stay safe.
        if (languages == null) {
            languageList = new ArrayList();
        } else {
            languageList = languages;
        }
        homeFragment.languages = (List)languageList;
        homeFragment.posters = categories;
        // Posters are stored and shown first; the empty or filled state chosen by showPosters is
        // then refined below.
        homeFragment.showPosters(categories);
        if (homeFragment.styleFilterGroup != null && homeFragment.styleFilterScroll != null) {
            // The chip group is cleared on every load so that repeated callbacks do not stack
            // duplicate language chips.
            homeFragment.styleFilterGroup.removeAllViews();
            // The picker chip is shown only when there is more than one language to choose from.
            // Otherwise the bar is hidden.
            if (homeFragment.languages != null && homeFragment.languages.size() > 1) {
                final Chip chip = new Chip(homeFragment.requireContext());
                final StringBuilder sb = new StringBuilder();
                // A fixed prefix is placed before the language name on the chip label.
                sb.append("\ud83c\udf10 ");
                PosterLanguageItem posterLanguageItem = homeFragment.findCurrentLanguage();
                String nativeName;
                if (posterLanguageItem != null) {
                    nativeName = posterLanguageItem.getNativeName();
                } else {
                    // When the current language can't be matched in the loaded list, the chip
                    // falls back to the label "English".
                    nativeName = "English";
                }
                sb.append(nativeName);
                chip.setText((CharSequence)sb.toString());
                chip.setCheckable(false);
                com.bumptech.glide.f_2.a(chip);
                // Listener kind 2 on the home fragment handles taps on the language chip.
                chip.setOnClickListener((View.OnClickListener)new HomeViewClickListener(homeFragment, 2));
                homeFragment.styleFilterGroup.addView((View)chip);
                homeFragment.styleFilterScroll.setVisibility(View.VISIBLE);
            } else {
                homeFragment.styleFilterScroll.setVisibility(View.GONE);
            }
        }
        // showPosters has shown the empty state; the loading views are hidden only over content.
        if (categories != null && !categories.isEmpty()) {
            homeFragment.showContent();
        }
        // The language prompt is requested after every load, whether or not any posters arrived.
        homeFragment.showLanguagePrompt();
    }

    @Override
    public void onError(final String message) {
        // Each kind maps to one screen; kinds not listed here, including 13 and 19, ignore errors
        // entirely.
        switch (this.kind) {
            case 15: {
                this.onError2(message);
                return;
            }
            case 10: {
                final HomeFragment homeFragment = (HomeFragment)this.target;
                if (homeFragment.isAdded()) {
                    homeFragment.showError(message);
                }
                return;
            }
            case 8: {
                final PollResultsActivity pollResultsActivity = (PollResultsActivity)this.target;
                // A null message is replaced by the generic error string. The poll screen then
                // closes, because it has nothing to show without results.
                Toast.makeText((Context)pollResultsActivity, (CharSequence)((message == null) ? pollResultsActivity.getString(StringIds.generic_error) : message), Toast.LENGTH_SHORT).show();
                pollResultsActivity.finish();
                return;
            }
            case 7: {
                final InvitePackagesBottomSheet invitePackagesBottomSheet = (InvitePackagesBottomSheet)this.target;
                // Clearing the pending sign-in action stops a later onLoaded from resuming a
                // purchase or query that has already failed.
                invitePackagesBottomSheet.signInInProgress = 0;
                invitePackagesBottomSheet.showToast(message);
                return;
            }
            case 6: {
                final EventsFragment eventsFragment = (EventsFragment)this.target;
                if (eventsFragment.getContext() != null) {
                    Toast.makeText(eventsFragment.getContext(), (CharSequence)((message == null) ? eventsFragment.getString(StringIds.generic_error) : message), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 5: {
                final CreateEventActivity createEventActivity = (CreateEventActivity)this.target;
                // The save flow is unwound step by step: hide the overlay, clear the saving flag,
                // and re-enable and relabel the save button so the user can retry.
                if (createEventActivity.creatingOverlay != null) {
                    createEventActivity.creatingOverlay.setVisibility(View.GONE);
                }
                createEventActivity.saving = false;
                createEventActivity.saveButton.setEnabled(true);
                createEventActivity.saveButton.setText(StringIds.event_save);
                final Context context = (Context)createEventActivity;
                String text;
                if (message == null) {
                    text = createEventActivity.getString(StringIds.generic_error);
                } else {
                    text = message;
                }
                Toast.makeText(context, (CharSequence)text, Toast.LENGTH_LONG).show();
                return;
            }
            case 17: {
                final ProjectsFragment projectsFragment = (ProjectsFragment)this.target;
                // Progress is hidden right away, and the message is handed to the main handler as
                // DispatchTask mode 10 for display.
                projectsFragment.hideProgress();
                projectsFragment.mainHandler.post((Runnable)new DispatchTask(this, 10, message));
                return;
            }
        }
    }

    /**
     * The message is not used; the UI-thread action with mode 0 decides what the preview screen
     * shows.
     */
    public void onError2(final String message) {
        ((TemplatePreviewActivity)this.target).runOnUiThread(new PreviewAction(this, 0));
    }

    /**
     * Hides progress, then passes the file and its index to the main handler as DispatchTask mode
     * 11, in the same order as the error path.
     */
    @Override
    public void onFileReady(final File file, final int index) {
        final ProjectsFragment projectsFragment = (ProjectsFragment)this.target;
        projectsFragment.hideProgress();
        projectsFragment.mainHandler.post((Runnable)new DispatchTask(this, file, index, 11));
    }

    @Override
    public void onFinished(final int index, final String path) {
        final ProjectsFragment projectsFragment = (ProjectsFragment)this.target;
        projectsFragment.onProjectFinished(index, path);
    }

    /**
     * The flag is cleared under the state's lock so another thread reading it sees the change and
     * can start a new consent request; the error itself is not inspected.
     */
    @Override
    public void onConsentInfoUpdateFailure(final FormError error) {
        final ConsentRequestState state = (ConsentRequestState)this.target;
        synchronized (state.lock) {
            state.requesting = false;
        }
    }

    /**
     * Long-press and plain selection have the same effect, handing the frame back to the parent.
     * When the parent is not a FrameOptFragment, the event is dropped.
     */
    @Override
    public void onFrameLongPressed(final FrameItem item) {
        final Fragment parentFragment = ((FrameItemFragment)this.target).getParentFragment();
        if (parentFragment instanceof FrameOptFragment) {
            final FrameOptFragment frameOptFragment = (FrameOptFragment)parentFragment;
            frameOptFragment.returnFrameResult(item);
        }
    }

    @Override
    public void onFrameSelected(final FrameItem item) {
        final Fragment parentFragment = ((FrameItemFragment)this.target).getParentFragment();
        if (parentFragment instanceof FrameOptFragment) {
            final FrameOptFragment frameOptFragment = (FrameOptFragment)parentFragment;
            frameOptFragment.returnFrameResult(item);
        }
    }

    /**
     * Called after account capabilities load for the invite-packages sheet; a detached sheet is
     * ignored.
     */
    @Override
    public void onLoaded(final CapabilityInfo info) {
        final InvitePackagesBottomSheet invitePackagesBottomSheet = (InvitePackagesBottomSheet)this.target;
        if (!invitePackagesBottomSheet.isAdded()) {
            return;
        }
        // A null info leaves the stored balance and labels as they were, but the sign-in toast and
        // pending action below still run.
        if (info != null) {
            invitePackagesBottomSheet.invitesBalance = info.availableInvites;
            final View view = invitePackagesBottomSheet.getView();
            if (view != null) {
                final TextView textView = (TextView)view.findViewById(ViewIds.txtHaveInvitesGreen);
                if (textView != null) {
                    // Both the green and red labels get the same count text, and either may be
                    // missing from the layout.
                    textView.setText((CharSequence)("You have " + invitePackagesBottomSheet.invitesBalance + " invites."));
                }
                final TextView textView2 = (TextView)view.findViewById(ViewIds.txtHaveInvitesRed);
                if (textView2 != null) {
                    textView2.setText((CharSequence)("You have " + invitePackagesBottomSheet.invitesBalance + " invites."));
                }
            }
        }
        final String accountName = EventApi.getAccountName(invitePackagesBottomSheet.requireContext());
        String status;
        if (accountName != null) {
            status = "Signed in as ".concat(accountName);
        } else {
            status = "Signed in";
        }
        invitePackagesBottomSheet.showToast(status);
        // The pending action is read and reset to 0 before acting, so a repeated callback cannot
        // run the same purchase or query twice.
        final int action = invitePackagesBottomSheet.signInInProgress;
        invitePackagesBottomSheet.signInInProgress = 0;
        // Action 1 resumes a purchase, and action 2 resumes a billing query, which needs an auth
        // token.
        if (action == 1) {
            invitePackagesBottomSheet.purchaseSelectedPlan();
        } else if (action == 2) {
            if (EventApi.getAuthToken(invitePackagesBottomSheet.requireContext()) != null) {
                final PurchaseManager billingManager = invitePackagesBottomSheet.billingManager;
                final CallbackDispatcher dispatcher = new CallbackDispatcher(6, invitePackagesBottomSheet);
                billingManager.getClass();
                final DispatchRunnable queryTask = new DispatchRunnable(billingManager, 17, dispatcher);
                final androidx.appcompat.app.o_2 failureTask = new androidx.appcompat.app.o_2(7, dispatcher);
                final BillingClient billingClient = billingManager.billingClient;
                // When the billing client is connected, the query runs on the main handler.
                // Otherwise it is handed to the connection listener together with the failure
                // task, and reconnectPending records that a connection is under way.
                if (billingClient.isReady()) {
                    billingManager.mainHandler.post(queryTask);
                    return;
                }
                billingManager.reconnectPending = true;
                billingClient.startConnection(new ValueChangeListener(12, billingManager, queryTask, failureTask, false));
            } else {
                // No token yet, so action 2 is stored again; the next onLoaded, after sign-in
                // returns, then retries the query.
                invitePackagesBottomSheet.signInInProgress = 2;
                try {
                    final ActivityResultLauncher launcher = invitePackagesBottomSheet.signInLauncher;
                    final Context requireContext = invitePackagesBottomSheet.requireContext();
                    // The sign-in request asks for an ID token for the server client ID taken from
                    // resources, plus the email address.
                    final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(requireContext.getString(StringIds.server_client_id)).requestEmail().build();
                    launcher.launch(GoogleSignIn.getClient(requireContext.getApplicationContext(), gso).getSignInIntent());
                } catch (Exception ex) {
                    // If building the client or launching the intent throws, the pending action is
                    // cleared and the user gets a toast instead of a crash.
                    invitePackagesBottomSheet.signInInProgress = 0;
                    invitePackagesBottomSheet.showToast("Couldn't start sign-in.");
                }
            }
        }
    }

    public void writeBytes(final byte[] bytes, final int offset, final int length) throws IOException {
        ((ByteArrayOutputStream)this.target).write(bytes, offset, length);
    }

    /**
     * Uses the indefinite-length form: 0x80 in place of a length, then the entries, then two zero
     * bytes as the end-of-contents marker. This way nested content can be written without knowing
     * its size first.
     */
    public void writeNestedField(final int tag, final boolean writeTag, final Asn1Element[] elements) throws IOException {
        this.writeTag(tag, writeTag);
        this.writeByte(128);
        this.writeEntries(elements);
        this.writeByte(0);
        this.writeByte(0);
    }

    @Override
    public void onStarted() {
    }

    /**
     * Removes only the hover callbacks posted with this menu as token, which cancels the delayed
     * submenu action that r scheduled for it.
     */
    @Override
    public void i(final MenuBuilder menu, final MenuItem item) {
        ((CascadingPopup)this.target).hoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * Target must be a BezierTools whose options fragment, when present, also implements
     * BezierOptionListener.
     */
    @Override
    public void onSegmentSelected(final int cap) {
        final BaseOptionFragment fragment = ((BezierTools)this.target).fragment;
        if (fragment != null) {
            Paint.Cap strokeCap;
            // Segment 2 maps to SQUARE and 1 to BUTT; any other value, 0 included, gives ROUND.
            if (cap == 2) {
                strokeCap = Paint.Cap.SQUARE;
            } else if (cap == 1) {
                strokeCap = Paint.Cap.BUTT;
            } else {
                strokeCap = Paint.Cap.ROUND;
            }
            ((BezierOptionListener)fragment).setStrokeCap(strokeCap);
        }
    }

    /**
     * Runs the preview's ready step, mode 1, on the UI thread, because the callback may arrive on
     * a worker thread.
     */
    @Override
    public void onReady() {
        ((TemplatePreviewActivity)this.target).runOnUiThread(new PreviewAction(this, 1));
    }

    /**
     * Type 5 gets a cache that stores nothing; every other type shares one MemoryCache.
     */
    @Override
    public Cache resolveCache(final int type) {
        if (type == 5) {
            return NoCache.INSTANCE;
        }
        // The MemoryCache is created on first request and kept in target, so later calls reuse the
        // same instance. This needs target to be null or a MemoryCache.
        if ((MemoryCache)this.target == null) {
            this.target = new MemoryCache();
        }
        return (MemoryCache)this.target;
    }

    /**
     * The failure is passed unchanged to the AnalyticsHost, which handles failed and successful
     * responses through the same method.
     */
    @Override
    public void onRequestFailed(final String url, final int status, final Throwable error, final byte[] body, final Map headers) {
        ((AnalyticsHost)this.target).handleResponse(url, status, error, body, headers);
    }

    /**
     * Loading the next page is posted to the activity's handler as MainThreadDispatch mode 4
     * rather than run inline.
     */
    @Override
    public void onLoadMore(final int page) {
        ((SearchResultActivity)this.target).handler.post((Runnable)new MainThreadDispatch(page, 4, this));
    }

    @Override
    public void onSuccess(final Object result) {
        // Kinds 4, 5, 6 and 8 have their own branches; every other kind falls to the settings
        // branch, which expects CapabilityInfo and a SettingFragment.
        switch (this.kind) {
            case 4: {
                final CapabilityInfo info = (CapabilityInfo)result;
                final AccountActivity accountActivity = (AccountActivity)this.target;
                // Views are refreshed only while the activity is still alive; the capability
                // result itself is not read here.
                if (!accountActivity.isFinishing()) {
                    int marker = AccountActivity.NO_REQUEST;
                    accountActivity.updateViews();
                }
                return;
            }
            case 5: {
                final EventModel event = (EventModel)result;
                final CreateEventActivity activity = (CreateEventActivity)this.target;
                // Once the event exists, the optional extra, poll question and registry items are
                // each sent as separate requests keyed by the new event id. Each one is left out
                // when its field is null.
                if (event != null) {
                    final String extraTitle = activity.extraTitle;
                    if (extraTitle != null) {
                        EventApi.addExtra(activity, event.id, extraTitle, activity.extraValue, new ResultCallback(26));
                    }
                }
                if (event != null) {
                    final String pollQuestion = activity.pollQuestion;
                    if (pollQuestion != null) {
                        // The poll is always sent as "single_choice" with the options held by the
                        // activity.
                        EventApi.addQuestion(activity, event.id, pollQuestion, "single_choice", activity.pollOptions, new ResultCallback(27));
                    }
                }
                if (event != null) {
                    final ArrayList registryItems = activity.registryItems;
                    if (registryItems != null) {
                        final int size = registryItems.size();
                        int i = 0;
                        while (i < size) {
                            final Object item = registryItems.get(i);
                            i++;
                            // Each registry item is a pair of strings: index 0 is the name and
                            // index 1 is the URL, which may be null.
                            final String[] entry = (String[])item;
                            final long id = event.id;
                            final String name = entry[0];
                            final String url = entry[1];
                            final ResultCallback callback = new ResultCallback(28);
                            final JSONObject body = EventApi.baseRequest(activity);
                            final Long eventId = id;
                            // JSONException from put is ignored, so a field that can't be added is
                            // left out and the request is still posted.
                            try {
                                body.put("event_id", eventId);
                            } catch (JSONException e) {
                            }
                            try {
                                body.put("name", name);
                            } catch (JSONException e) {
                            }
                            if (url != null) {
                                try {
                                    body.put("url", url);
                                } catch (JSONException e) {
                                }
                            }
                            // Each registry entry gets its own POST to the add-registry endpoint,
                            // sent one after another without waiting for earlier replies.
                            EventApi.post(activity, null, "v1/events/add-registry", body, new EventResponseParser(9), callback);
                        }
                    }
                }
                final DispatchRunnable finishTask = new DispatchRunnable(this, 25, event);
                int marker = CreateEventActivity.initialDotIndex;
                // Keeps the progress overlay visible for at least 900 ms.
                final long delay = Math.max(0L, 900L - (System.currentTimeMillis() - activity.savingStartMillis));
                if (delay == 0L) {
                    finishTask.run();
                } else {
                    // The finishing task runs even when event is null, so the save flow closes
                    // either way.
                    activity.creatingOverlay.postDelayed(finishTask, delay);
                }
                return;
            }
            case 6: {
                final EventModel event = (EventModel)result;
                final EventsFragment eventsFragment = (EventsFragment)this.target;
                if (eventsFragment.getContext() != null) {
                    // The context check skips the toast and reload when the fragment is detached.
                    Toast.makeText(eventsFragment.getContext(), StringIds.copy_event_done, Toast.LENGTH_SHORT).show();
                    eventsFragment.loadEvents(false);
                }
                return;
            }
            case 8: {
                final EventModel event = (EventModel)result;
                final PollResultsActivity pollResultsActivity = (PollResultsActivity)this.target;
                pollResultsActivity.event = event;
                final ArrayList rows = pollResultsActivity.items;
                // The row list is rebuilt from scratch, giving one header row per question and
                // then either choice rows or answer rows.
                rows.clear();
                final EventModel current = pollResultsActivity.event;
                List<EventModel.Question> questions;
                if (current != null) {
                    questions = current.questions;
                } else {
                    questions = null;
                }
                List<GuestModel> guests;
                // A null event or guest list is treated as no guests, so the counts become zero
                // instead of failing.
                if (current == null || (guests = current.guests) == null) {
                    guests = new ArrayList<>();
                }
                if (questions != null) {
                    for (EventModel.Question question : questions) {
                        int answered = 0;
                        for (GuestModel guest : guests) {
                            // For example, 2 of 3 guests answering means the header receives 2 and
                            // 3 for its response-count string.
                            if (!TextUtils.isEmpty(guest.answerFor(question.id))) {
                                answered++;
                            }
                        }
                        final ContactEntry header = new ContactEntry(0);
                        header.title = question.text;
                        header.detail = pollResultsActivity.getString(StringIds.responses_count, Integer.valueOf(answered), Integer.valueOf(guests.size()));
                        rows.add(header);
                        final ArrayList choices = new ArrayList<>();
                        final List<String> questionOptions = question.options;
                        // Explicit non-empty options take priority. A "yes_no" question with no
                        // options gets Yes and No, and any other type with no options is treated
                        // as free text.
                        if (questionOptions != null && !questionOptions.isEmpty()) {
                            for (String option : question.options) {
                                if (!TextUtils.isEmpty(option)) {
                                    choices.add(option);
                                }
                            }
                        } else if ("yes_no".equals(question.type)) {
                            choices.add("Yes");
                            choices.add("No");
                        }
                        if (choices.isEmpty()) {
                            // Free-text question: one row per guest answer.
                            for (GuestModel guest : guests) {
                                final String answer = guest.answerFor(question.id);
                                if (TextUtils.isEmpty(answer)) {
                                    continue;
                                }
                                final ContactEntry answerRow = new ContactEntry(2);
                                answerRow.title = guest.name;
                                answerRow.detail = answer;
                                rows.add(answerRow);
                            }
                            continue;
                        }
                        final int size = choices.size();
                        int i = 0;
                        while (i < size) {
                            final Object item = choices.get(i);
                            i++;
                            final String choice = (String)item;
                            final ContactEntry choiceRow = new ContactEntry(1);
                            choiceRow.title = choice;
                            choiceRow.optionText = choice;
                            // The question id is stored on the row and also used for the vote
                            // count below.
                            final long questionId = choiceRow.questionId = question.id;
                            int votes = 0;
                            for (GuestModel guest : guests) {
                                // A guest counts toward a choice when containsValue finds the
                                // choice in that guest's answer, so a single answer may count for
                                // more than one choice.
                                if (PollResultsActivity.containsValue(guest.answerFor(questionId), choice)) {
                                    votes++;
                                }
                            }
                            choiceRow.count = votes;
                            rows.add(choiceRow);
                        }
                    }
                }
                pollResultsActivity.adapter.notifyDataSetChanged();
                final boolean empty = rows.isEmpty();
                // The empty view is shown exactly when no rows were built. The list is shown
                // otherwise.
                pollResultsActivity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                pollResultsActivity.pollList.setVisibility(!empty ? View.VISIBLE : View.GONE);
                return;
            }
            default: {
                // The settings screen shows how many invites are left; it runs only while attached
                // and only when both the label and info exist.
                final CapabilityInfo info = (CapabilityInfo)result;
                final SettingFragment settingFragment = (SettingFragment)this.target;
                if (settingFragment.isAdded() && settingFragment.getContext() != null) {
                    final TextView invitesValue = settingFragment.txtAvailableInvites;
                    if (invitesValue != null && info != null) {
                        final boolean pro = info.isPro;
                        final int invites = info.availableInvites;
                        // Pro accounts show the unlimited string and counts of zero or more are
                        // shown as numbers. A negative count, meaning unknown, shows "--".
                        invitesValue.setText((CharSequence)(pro ? settingFragment.getString(StringIds.settings_unlimited) : ((invites >= 0) ? String.valueOf(invites) : "--")));
                    }
                }
                return;
            }
        }
    }

    /**
     * The zoom callbacks go straight to the cropper dialog's zoom widget.
     */
    @Override
    public void onZoomReset() {
        ((ImageCropperDialog)this.target).zoomWidget.resetZoom();
    }

    @Override
    public void onZoomToggle(final boolean zoomed) {
        ((ImageCropperDialog)this.target).zoomWidget.setZoomOn(zoomed);
    }

    /**
     * Handles hover on an item in a cascading popup; pending hover actions for every menu are
     * dropped before a new one is scheduled.
     */
    @Override
    public void r(final MenuBuilder menu, final MenuItemImpl item) {
        final CascadingPopup popup = (CascadingPopup)this.target;
        final Handler hoverHandler = popup.hoverHandler;
        hoverHandler.removeCallbacksAndMessages((Object)null);
        final ArrayList shownMenus = popup.shownMenus;
        final int size = shownMenus.size();
        int index = 0;
        while (true) {
            // A linear search finds this menu among the shown menus; if it is not shown, nothing
            // is scheduled.
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((ShownMenu)shownMenus.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        index++;
        // The menu shown after this one, if any, is passed along so the delayed action can act on
        // the deeper level; it is null when this menu is the last one.
        final ShownMenu next = index < shownMenus.size() ? (ShownMenu)shownMenus.get(index) : null;
        // Runs 200 ms after the hover, tokened by the menu so that i can cancel it when the hover
        // on that menu ends.
        hoverHandler.postAtTime((Runnable)new EventRunnable(this, next, item, menu, 10, false), (Object)menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onScrollTopVisibilityChanged(final boolean visible) {
        final SearchResultActivity searchResultActivity = (SearchResultActivity)this.target;
        if (visible) {
            // Visibility is changed only when it differs, which avoids needless layout passes
            // while the list scrolls, and a missing button is ignored.
            if (searchResultActivity.backToTopButton != null && searchResultActivity.backToTopButton.getVisibility() != View.VISIBLE) {
                searchResultActivity.backToTopButton.setVisibility(View.VISIBLE);
            }
        } else if (searchResultActivity.backToTopButton != null && searchResultActivity.backToTopButton.getVisibility() != View.GONE) {
            searchResultActivity.backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Target must be a StickerPostHost. The task is passed as a PendingStickerPost only when it is
     * one, otherwise as null, together with a result wrapping the task.
     */
    public void handleResult(final StickerPostTask task) {
        final binding.CallbackDispatcher dispatcher = ((StickerPostHost)this.target).dispatcher;
        dispatcher.getClass();
        ((lq)dispatcher.payload).o(task instanceof PendingStickerPost ? (PendingStickerPost)task : null, new StickerPostResult(task));
    }

    /** Write multiple sub-elements under a shared parent. */
    public void writeEntries(final Asn1Element[] elements) throws IOException {
        final int length = elements.length;
        int i = 0;
        while (i < length) {
            final Asn1Element element = elements[i];
            element.toPrimitive().encode(this, true);
            ++i;
        }
    }

    /**
     * Writes an optional tag byte, then the length header from writeVarint, then the raw bytes,
     * which is the definite-length form whose size sizeWithFlag predicts.
     */
    public void writeBytesField(final int tag, final boolean writeTag, final byte[] bytes) throws IOException {
        this.writeTag(tag, writeTag);
        this.writeVarint(bytes.length);
        this.writeBytes(bytes, 0, bytes.length);
    }

    // Short form below 128; otherwise a count byte (high bit set) followed by the big-endian length bytes.
    public void writeVarint(final int length) throws IOException {
        if (length < 128) {
            this.writeByte(length);
            return;
        }
        // Five bytes fit four length octets plus the count byte, enough for any int; >>> keeps the
        // loop finite even for negative values.
        final byte[] buffer = new byte[5];
        int position = 5;
        int remaining = length;
        while (true) {
            --position;
            buffer[position] = (byte)remaining;
            remaining >>>= 8;
            if (remaining == 0) {
                break;
            }
        }
        --position;
        buffer[position] = (byte)(4 - position | 128);
        this.writeBytes(buffer, position, 5 - position);
    }

    /**
     * Predicts the byte count of writeTagVarint: tag numbers below 31 take one byte, and larger
     * ones take the marker byte plus one byte per 7-bit group. For example, 100 gives 2 and 200
     * gives 3.
     */
    public static int varintSize7(final int value) {
        if (value < 31) {
            return 1;
        }
        int size = 2;
        int remaining = value >>> 7;
        while (remaining != 0) {
            ++size;
            remaining >>>= 7;
        }
        return size;
    }

    /**
     * ByteArrayOutputStream keeps only the low 8 bits of value, which is why 128 and 0 can be
     * passed as plain ints.
     */
    public void writeByte(final int value) throws IOException {
        ((ByteArrayOutputStream)this.target).write(value);
    }

    /**
     * When write is false, nothing is written; this lets callers encode content whose tag is
     * implied by the context.
     */
    public void writeTag(final int tag, final boolean write) throws IOException {
        if (write) {
            this.writeByte(tag);
        }
    }

    // Tag numbers from 31 up are written after a 0x1f marker in base-128 groups.
    public void writeTagVarint(final int flags, final int tagNumber) throws IOException {
        if (tagNumber < 31) {
            this.writeByte(tagNumber | flags);
            return;
        }
        final byte[] buffer = new byte[6];
        int position = 5;
        // The lowest 7-bit group goes last with its high bit clear; each earlier group has the
        // high bit set to show that more follow.
        buffer[5] = (byte)(tagNumber & 127);
        int remaining = tagNumber;
        while (remaining > 127) {
            --position;
            // For example, tag 200 gives 0x48 last and 0x81 before it, so the bytes written are
            // flags|0x1F, 0x81, 0x48.
            buffer[position] = (byte)((remaining >>>= 7) & 127 | 128);
        }
        --position;
        buffer[position] = (byte)(flags | 31);
        this.writeBytes(buffer, position, 6 - position);
    }

    /**
     * The node writes its own tag, length and content back through this holder's methods.
     */
    public void writeMessage(final EncodableNode node) throws IOException {
        node.encode(this, true);
    }

    /**
     * Nodes are encoded one after another in array order, each with its tag, and nothing separates
     * them.
     */
    public void writeMessages(final EncodableNode[] nodes) throws IOException {
        final int length = nodes.length;
        int i = 0;
        while (i < length) {
            nodes[i].encode(this, true);
            ++i;
        }
    }

}
