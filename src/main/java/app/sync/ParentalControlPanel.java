/*
 * Runs the parental-control UI around playback: a PIN overlay, a management overlay listing
 * channels with numeric ids, and a banner shown when a blocked channel is picked. Blocked ids come
 * from the preferences behind blockStore and are split into digit-only ids, which feed the list
 * adapter, and the rest. The PIN overlay is driven by pinMode. Each prompt stores a success
 * callback, and hidePinOverlay clears that callback, the buffer and the mode together. Remote
 * D-pad actions move focus through three rows (header buttons, channel list, footer buttons) using
 * focusSection and its index fields, and updateFocus repaints that state. Overlays switch the
 * activity's input mode when they open and close.
 */
package app.sync;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parental.ParentalControl;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class ParentalControlPanel {
    /**
     * Holds the blocked-id set and the PIN. Its preference-backed cache is read and filled
     * directly by refreshChannelList and savePin.
     */
    public final ParentalControl blockStore;
    public View manageOverlay;
    /**
     * Position in the numeric channel list. updateFocus clamps it into range before using it.
     */
    public int channelIndex;
    public ChannelAdapter channelAdapter;
    public RecyclerView channelsRecycler;
    /**
     * Index into getPinButtons (0 is cancel, 1 is save) while focusSection is the footer row.
     */
    public int buttonIndex;
    public TextView btnSave;
    public TextView btnSessionGlobalToggle;
    public TextView btnUnmarkAll;
    public TextView btnUnlock;
    /**
     * Blocked ids that are not digit-only, rebuilt by refreshChannelList. They are kept apart from
     * numericChannels and never handed to the adapter.
     */
    public Set textChannels;
    public View blockedBanner;
    public TextView blockedTitle;
    /**
     * Records that the blocked banner was visible when a PIN prompt hid it. hidePinOverlay reads
     * it to bring the banner back.
     */
    public boolean bannerWasVisible;
    /**
     * Digits typed so far in the current PIN prompt. onPinDigit never lets it grow past four
     * characters.
     */
    public final StringBuilder pinBuffer;
    public TextView pinDots;
    public View pinOverlay;
    public TextView pinError;
    public TextView pinSubtitle;
    public TextView pinTitle;
    /**
     * Run after a successful creation or verification. hidePinOverlay clears it, so callers read
     * it before hiding.
     */
    public Function0 onPinSuccess;
    /**
     * Index into getManageButtons (mark all, unmark all, global toggle) while focusSection is the
     * header row.
     */
    public int headerIndex;
    public TextView btnMarkAll;
    public TextView btnCancel;
    /**
     * First entry of a new PIN, kept until the confirmation entry is compared with it.
     */
    public String pendingPin;
    public Channel selectedChannel;
    /**
     * Selects which branch of onPinDigit handles a completed four-digit entry. NONE ignores the
     * entry.
     */
    public PinFlowStep pinMode;
    /**
     * Digit-only blocked ids. The same set instance is handed to the adapter, so the panel and the
     * list share one object.
     */
    public final LinkedHashSet numericChannels;
    /**
     * Ids in this set make isChannelLocked return false even when the store reports them as
     * blocked.
     */
    public final LinkedHashSet sessionUnlockedIds;
    public ListSection focusSection;
    public final ActivityActions host;
    /**
     * When true, isChannelLocked returns false for every channel, and the toggle button reads
     * "Bloquear".
     */
    public boolean globalBlocked;

    /**
     * Starts with focus on the channel list, no PIN flow and no text ids. The view fields stay
     * null until they are assigned.
     */
    public ParentalControlPanel(ActivityActions actions) {
        this.host = actions;
        this.blockStore = new ParentalControl(actions.$activity, 4);
        this.numericChannels = new LinkedHashSet();
        this.textChannels = SetsKt.emptySet();
        this.sessionUnlockedIds = new LinkedHashSet();
        this.focusSection = ListSection.LIST;
        this.pinBuffer = new StringBuilder();
        this.pinMode = PinFlowStep.NONE;
    }

    /**
     * Reloads blocked ids and opens the management overlay. It hides the banner first and clears
     * bannerWasVisible so a later PIN prompt will not restore it. Focus is reset to the first list
     * row.
     */
    public static final void refreshChannelList(ParentalControlPanel parentalControlPanel) {
        parentalControlPanel.bannerWasVisible = false;
        View view = parentalControlPanel.blockedBanner;
        if (view == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        view.setVisibility(View.INVISIBLE);
        ParentalControl parentalControl = parentalControlPanel.blockStore;
        // Blocked ids are read from preferences once and cached afterwards
        HashSet cached = (HashSet) parentalControl.cache;
        if (cached == null) {
            Set<String> stringSet = ((SharedPreferences) parentalControl.prefs).getStringSet("blocked_channel_ids", SetsKt.emptySet());
            if (stringSet != null) {
                cached = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(stringSet, 12)));
                CollectionsKt.toCollection(stringSet, cached);
            } else {
                cached = new HashSet();
            }
            parentalControl.cache = cached;
        }
        // A copy is taken, so the two filtering passes below see a fixed snapshot even if the
        // cache changes.
        Iterable iterable = CollectionsKt.toSet(cached);
        ArrayList textIds = new ArrayList();
        for (Object id : iterable) {
            if (!isDigitsOnly((String) id)) {
                textIds.add(id);
            }
        }
        parentalControlPanel.textChannels = CollectionsKt.toSet(textIds);
        LinkedHashSet linkedHashSet = parentalControlPanel.numericChannels;
        // The set is cleared and refilled in place rather than replaced, because the adapter
        // created below is given this same instance.
        linkedHashSet.clear();
        ArrayList numericIds = new ArrayList();
        for (Object id : iterable) {
            if (isDigitsOnly((String) id)) {
                numericIds.add(id);
            }
        }
        linkedHashSet.addAll(numericIds);
        // A new adapter is built on every refresh. It pairs the activity's numeric-id channels
        // with the set of ids currently blocked.
        parentalControlPanel.channelAdapter = new ChannelAdapter(parentalControlPanel.getNumericChannels(), linkedHashSet);
        RecyclerView recyclerView = parentalControlPanel.channelsRecycler;
        if (recyclerView == null) {
            S2.e.h("channelsRecycler");
            throw null;
        }
        ActivityActions actions = parentalControlPanel.host;
        recyclerView.setLayoutManager(new LinearLayoutManager(actions.$activity));
        RecyclerView recyclerView2 = parentalControlPanel.channelsRecycler;
        if (recyclerView2 == null) {
            S2.e.h("channelsRecycler");
            throw null;
        }
        recyclerView2.setAdapter(parentalControlPanel.channelAdapter);
        // All three row indexes go back to 0. If the list is empty, updateFocus moves focus to the
        // first header button instead.
        parentalControlPanel.focusSection = ListSection.LIST;
        parentalControlPanel.headerIndex = 0;
        parentalControlPanel.channelIndex = 0;
        parentalControlPanel.buttonIndex = 0;
        parentalControlPanel.updateGlobalToggleLabel();
        View view2 = parentalControlPanel.manageOverlay;
        if (view2 == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        view2.setVisibility(View.VISIBLE);
        View view3 = parentalControlPanel.manageOverlay;
        if (view3 == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        // The overlay itself is made non-focusable so D-pad focus lands on its buttons and rows,
        // not on the container.
        view3.setFocusable(false);
        View view4 = parentalControlPanel.manageOverlay;
        if (view4 == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        view4.setFocusableInTouchMode(false);
        View view5 = parentalControlPanel.manageOverlay;
        if (view5 == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        view5.bringToFront();
        // Switching the input mode here is what makes remote actions reach handleRemoteAction
        // while the overlay is open.
        actions.$activity.setInputMode("parental_manage");
        parentalControlPanel.updateFocus();
    }

    /**
     * True only for a non-empty string whose every character passes Character.isDigit. For
     * example, "123" gives true, "12a" gives false and "" gives false. Character.isDigit also
     * accepts non-ASCII Unicode decimal digits.
     */
    public static final boolean isDigitsOnly(String str) {
        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the prompt in the first step of the create-then-confirm flow. onCreated is wrapped
     * before it is stored as the success callback.
     */
    public final void startPinCreation(Function0 onCreated) {
        showPinPrompt(PinFlowStep.CREATE, "Cre\u00e1 tu PIN", "Us\u00e1 el teclado en pantalla", new SafeListAction(onCreated, 0));
    }

    /**
     * Resets all PIN state before showing the overlay, so a prompt never inherits digits, a
     * pending PIN or an error from an earlier one. Title and subtitle are free text supplied by
     * the caller.
     */
    public final void showPinPrompt(PinFlowStep pinFlowStep, String str, String str2, Function0 onSuccess) {
        this.pinMode = pinFlowStep;
        this.onPinSuccess = onSuccess;
        this.pendingPin = null;
        StringBuilder sb = this.pinBuffer;
        S2.e.e(sb, "<this>");
        sb.setLength(0);
        TextView textView = this.pinTitle;
        if (textView == null) {
            S2.e.h("pinTitle");
            throw null;
        }
        textView.setText(str);
        TextView textView2 = this.pinSubtitle;
        if (textView2 == null) {
            S2.e.h("pinSubtitle");
            throw null;
        }
        textView2.setText(str2);
        View view = this.pinError;
        if (view == null) {
            S2.e.h("pinError");
            throw null;
        }
        view.setVisibility(View.GONE);
        updatePinDots();
        View view2 = this.blockedBanner;
        if (view2 == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        // The banner is hidden only while the prompt covers it. The flag lets hidePinOverlay show
        // it again when the prompt closes.
        if (view2.getVisibility() == View.VISIBLE) {
            this.bannerWasVisible = true;
            View view3 = this.blockedBanner;
            if (view3 == null) {
                S2.e.h("blockedBanner");
                throw null;
            }
            view3.setVisibility(View.INVISIBLE);
        }
        View view4 = this.pinOverlay;
        if (view4 == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        view4.setVisibility(View.VISIBLE);
        View view5 = this.pinOverlay;
        if (view5 == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        view5.bringToFront();
        ActivityActions actions = this.host;
        actions.$activity.setInputMode("parental_pin");
        // Initial focus goes to the on-screen cancel key, so the remote starts on a key inside the
        // PIN pad.
        View view6 = this.pinOverlay;
        if (view6 == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        ((TextView) view6.findViewById(R.id.pinKeyCancel)).requestFocus();
    }

    /**
     * Does nothing without a selected channel. On success, the stored callback is a
     * SelectChannelAction for that channel.
     */
    public final void promptUnlockChannel() {
        if (!hasSelectedChannel()) {
            return;
        }
        this.host.showControls();
        Channel channel = this.selectedChannel;
        if (channel != null) {
            showPinPrompt(PinFlowStep.VERIFY_WATCH, "Canal bloqueado", channel.getNombre(), new SelectChannelAction(this, channel));
        }
    }

    /**
     * Shows typed digits followed by an underscore for each missing one, out of four. For example,
     * buffer "12" shows "12__" and an empty buffer shows "____".
     */
    public final void updatePinDots() {
        TextView textView = this.pinDots;
        if (textView == null) {
            S2.e.h("pinDots");
            throw null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.pinBuffer.toString());
        int length = 4 - this.pinBuffer.length();
        for (int i = 0; i < length; i++) {
            sb.append('_');
        }
        String string = sb.toString();
        S2.e.d(string, "toString(...)");
        textView.setText(string);
    }

    /**
     * The text depends only on globalBlocked, so it must be called again after that flag changes.
     */
    public final void updateGlobalToggleLabel() {
        TextView textView = this.btnSessionGlobalToggle;
        if (textView != null) {
            textView.setText(this.globalBlocked ? "Bloquear" : "Desbloquear");
        } else {
            S2.e.h("btnSessionGlobalToggle");
            throw null;
        }
    }

    /**
     * Snapshots the blocked ids, reading them from preferences if the cache is empty. It then
     * launches a PolicyVersionSaver with the activity, the ids and the PIN on the IO dispatcher.
     * The returned Job is not kept, so the caller neither waits for it nor cancels it.
     */
    public final void savePin(String str) {
        ParentalControl parentalControl = this.blockStore;
        HashSet cached = (HashSet) parentalControl.cache;
        if (cached == null) {
            Set<String> stringSet = ((SharedPreferences) parentalControl.prefs).getStringSet("blocked_channel_ids", SetsKt.emptySet());
            if (stringSet != null) {
                cached = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(stringSet, 12)));
                CollectionsKt.toCollection(stringSet, cached);
            } else {
                cached = new HashSet();
            }
            parentalControl.cache = cached;
        }
        Set it = CollectionsKt.toSet(cached);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PolicyVersionSaver(this.host.$activity, it, str).invoke((kotlin.coroutines.Continuation) cont));
    }

    /**
     * Acts on whatever updateFocus last highlighted. Header and footer entries are clicked
     * programmatically, and a list row toggles its blocked state in the adapter.
     */
    public final void activateFocusedItem() {
        int ordinal = this.focusSection.ordinal();
        if (ordinal == 0) {
            ((TextView) getManageButtons().get(this.headerIndex)).performClick();
        } else if (ordinal == 1) {
            ChannelAdapter channelAdapter = this.channelAdapter;
            if (channelAdapter != null) {
                channelAdapter.toggleBlocked(this.channelIndex);
            }
        } else if (ordinal == 2) {
            ((TextView) getPinButtons().get(this.buttonIndex)).performClick();
        }
    }

    /**
     * Appends one digit and hides any error message. When the fourth digit arrives, the PIN is
     * taken out and the buffer is cleared before the mode branch runs, so every outcome leaves the
     * dots empty for a fresh entry.
     */
    public final void onPinDigit(char c) {
        StringBuilder sb = this.pinBuffer;
        // Digits beyond the fourth are dropped. This matters in NONE mode, where a full buffer is
        // not cleared.
        if (sb.length() >= 4) {
            return;
        }
        sb.append(c);
        View view = this.pinError;
        if (view == null) {
            S2.e.h("pinError");
            throw null;
        }
        view.setVisibility(View.GONE);
        updatePinDots();
        if (sb.length() == 4) {
            String value = sb.toString();
            S2.e.d(value, "toString(...)");
            sb.setLength(0);
            updatePinDots();
            // Cases follow the ordinals of PinFlowStep
            switch (this.pinMode.ordinal()) {
                case 0:
                    return;
                // First entry of a new PIN: it is stored and the prompt switches to confirmation
                // without closing.
                case 1:
                    this.pendingPin = value;
                    this.pinMode = PinFlowStep.CREATE_CONFIRM;
                    TextView textView = this.pinTitle;
                    if (textView == null) {
                        S2.e.h("pinTitle");
                        throw null;
                    }
                    textView.setText("Repet\u00ed el PIN");
                    TextView textView2 = this.pinSubtitle;
                    if (textView2 != null) {
                        textView2.setText("Confirmaci\u00f3n");
                        return;
                    } else {
                        S2.e.h("pinSubtitle");
                        throw null;
                    }
                // Confirmation step: a match stores the PIN in the store and starts the background
                // save. A mismatch returns to the first step with an error shown.
                case 2:
                    boolean equals = value.equals(this.pendingPin);
                    ParentalControl parentalControl = this.blockStore;
                    if (equals) {
                        parentalControl.setPin(value);
                        savePin(value);
                        // Read before hidePinOverlay because hiding nulls onPinSuccess.
                        Function0 callback = this.onPinSuccess;
                        hidePinOverlay();
                        if (callback != null) {
                            callback.invoke();
                            return;
                        }
                        return;
                    }
                    TextView textView3 = this.pinError;
                    if (textView3 == null) {
                        S2.e.h("pinError");
                        throw null;
                    }
                    textView3.setText("No coincide. Prob\u00e1 de nuevo.");
                    View view2 = this.pinError;
                    if (view2 == null) {
                        S2.e.h("pinError");
                        throw null;
                    }
                    view2.setVisibility(View.VISIBLE);
                    // pendingPin is discarded, so the user re-enters both the new PIN and its
                    // confirmation. The error stays visible until the next digit hides it.
                    this.pinMode = PinFlowStep.CREATE;
                    this.pendingPin = null;
                    TextView textView4 = this.pinTitle;
                    if (textView4 == null) {
                        S2.e.h("pinTitle");
                        throw null;
                    }
                    textView4.setText("Cre\u00e1 tu PIN");
                    TextView textView5 = this.pinSubtitle;
                    if (textView5 != null) {
                        textView5.setText("Us\u00e1 el teclado en pantalla");
                        return;
                    } else {
                        S2.e.h("pinSubtitle");
                        throw null;
                    }
                // Verification against the stored PIN. The outcome is one of four results:
                // success, wrong PIN, locked out, or no PIN set.
                case 3:
                    PinCheckResult pinResult3 = this.blockStore.checkPin(value);
                    if (pinResult3 instanceof SuccessState) {
                        // Clearing the flag keeps hidePinOverlay from re-showing the banner once
                        // the channel has been unlocked.
                        this.bannerWasVisible = false;
                        Function0 callback4 = this.onPinSuccess;
                        hidePinOverlay();
                        if (callback4 != null) {
                            callback4.invoke();
                            return;
                        }
                        return;
                    }
                    if (pinResult3 instanceof WrongPinState) {
                        TextView textView10 = this.pinError;
                        if (textView10 == null) {
                            S2.e.h("pinError");
                            throw null;
                        }
                        // The attempt count shown comes straight from the store's result.
                        textView10.setText("PIN incorrecto (" + ((WrongPinState) pinResult3).attemptsLeft + " intentos)");
                        View view7 = this.pinError;
                        if (view7 != null) {
                            view7.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            S2.e.h("pinError");
                            throw null;
                        }
                    }
                    if (pinResult3 instanceof LockedOutState) {
                        TextView textView11 = this.pinError;
                        if (textView11 == null) {
                            S2.e.h("pinError");
                            throw null;
                        }
                        // Converts the remaining time to whole minutes and rounds up by adding
                        // one. For example, 90000 ms gives 90000/60000 = 1, plus 1, so "2 min".
                        // Exactly 60000 ms also shows 2.
                        textView11.setText("Demasiados intentos. Esper\u00e1 " + (((LockedOutState) pinResult3).remainingMs / 60000 + 1L) + " min.");
                        View view8 = this.pinError;
                        if (view8 != null) {
                            view8.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            S2.e.h("pinError");
                            throw null;
                        }
                    }
                    // With no PIN stored, the prompt closes and PIN creation starts instead, with
                    // a ReleaseAction as its callback.
                    if (pinResult3.equals(NoPinState.INSTANCE)) {
                        hidePinOverlay();
                        startPinCreation(new ReleaseAction(this, 3));
                        return;
                    }
                    return;
                // Same verification as the branch above, except that when no PIN exists, creation
                // starts with NoopResult.EMPTY_ALT as its callback.
                case 4:
                    PinCheckResult pinResult2 = this.blockStore.checkPin(value);
                    if (pinResult2 instanceof SuccessState) {
                        this.bannerWasVisible = false;
                        Function0 callback3 = this.onPinSuccess;
                        hidePinOverlay();
                        if (callback3 != null) {
                            callback3.invoke();
                            return;
                        }
                        return;
                    }
                    if (pinResult2 instanceof WrongPinState) {
                        TextView textView8 = this.pinError;
                        if (textView8 == null) {
                            S2.e.h("pinError");
                            throw null;
                        }
                        textView8.setText("PIN incorrecto (" + ((WrongPinState) pinResult2).attemptsLeft + " intentos)");
                        View view5 = this.pinError;
                        if (view5 != null) {
                            view5.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            S2.e.h("pinError");
                            throw null;
                        }
                    }
                    if (pinResult2 instanceof LockedOutState) {
                        TextView textView9 = this.pinError;
                        if (textView9 == null) {
                            S2.e.h("pinError");
                            throw null;
                        }
                        textView9.setText("Demasiados intentos. Esper\u00e1 " + (((LockedOutState) pinResult2).remainingMs / 60000 + 1L) + " min.");
                        View view6 = this.pinError;
                        if (view6 != null) {
                            view6.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            S2.e.h("pinError");
                            throw null;
                        }
                    }
                    if (pinResult2.equals(NoPinState.INSTANCE)) {
                        hidePinOverlay();
                        startPinCreation(NoopResult.EMPTY_ALT);
                        return;
                    }
                    return;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Moves visual selection and view focus to match focusSection and the matching index. In the
     * header and footer branches, any highlighted list row is cleared first so only one item looks
     * selected.
     */
    public final void updateFocus() {
        int ordinal = this.focusSection.ordinal();
        if (ordinal == 0) {
            ChannelAdapter channelAdapter = this.channelAdapter;
            // -1 means no row is highlighted. It is also used when no adapter exists yet.
            int oldIndex = channelAdapter != null ? channelAdapter.selectedPosition : -1;
            if (oldIndex >= 0) {
                if (channelAdapter != null) {
                    channelAdapter.selectedPosition = -1;
                }
                if (channelAdapter != null) {
                    channelAdapter.notifyItemChanged(oldIndex);
                }
            }
            TextView v = (TextView) getManageButtons().get(this.headerIndex);
            clearFocusSelection();
            v.setSelected(true);
            v.requestFocus();
            return;
        }
        if (ordinal != 1) {
            if (ordinal == 2) {
                ChannelAdapter channelAdapter2 = this.channelAdapter;
                int oldIndex2 = channelAdapter2 != null ? channelAdapter2.selectedPosition : -1;
                if (oldIndex2 >= 0) {
                    if (channelAdapter2 != null) {
                        channelAdapter2.selectedPosition = -1;
                    }
                    if (channelAdapter2 != null) {
                        channelAdapter2.notifyItemChanged(oldIndex2);
                    }
                }
                TextView v2 = (TextView) getPinButtons().get(this.buttonIndex);
                clearFocusSelection();
                v2.setSelected(true);
                v2.requestFocus();
                return;
            }
            return;
        }
        // List branch: an empty numeric list cannot hold focus, so focus drops to the first header
        // button.
        clearFocusSelection();
        int oldIndex3 = this.channelIndex;
        if (getNumericChannels().size() == 0) {
            this.focusSection = ListSection.HEADER;
            this.headerIndex = 0;
            TextView v3 = (TextView) CollectionsKt.first(getManageButtons());
            clearFocusSelection();
            v3.setSelected(true);
            v3.requestFocus();
            return;
        }
        final ChannelAdapter channelAdapter3 = this.channelAdapter;
        int oldAdapterPosition = channelAdapter3 != null ? channelAdapter3.selectedPosition : -1;
        // Clamps the index to the current list size. For example, an index of 7 with 5 channels
        // becomes 4.
        this.channelIndex = RangesKt.coerceIn(oldIndex3, 0, getNumericChannels().size() - 1);
        if (channelAdapter3 != null) {
            channelAdapter3.selectedPosition = this.channelIndex;
        }
        // Rebinds the old and the new rows so the adapter redraws both highlights. The old row is
        // skipped when it is the same as the new one.
        if (oldAdapterPosition >= 0 && oldAdapterPosition != this.channelIndex && channelAdapter3 != null) {
            channelAdapter3.notifyItemChanged(oldAdapterPosition);
        }
        if (channelAdapter3 != null) {
            channelAdapter3.notifyItemChanged(this.channelIndex);
        }
        RecyclerView recyclerView = this.channelsRecycler;
        if (recyclerView == null) {
            S2.e.h("channelsRecycler");
            throw null;
        }
        recyclerView.smoothScrollToPosition(this.channelIndex);
        final RecyclerView recyclerView2 = this.channelsRecycler;
        if (recyclerView2 != null) {
            // Posted so it runs after the scroll request and pending layout, when the target row's
            // view is more likely to exist.
            recyclerView2.post(new FocusRunnable(this, 1));
        } else {
            S2.e.h("channelsRecycler");
            throw null;
        }
    }

    /**
     * Unselects all five buttons: the three header buttons and the two footer buttons.
     */
    public final void clearFocusSelection() {
        Iterator it = CollectionsKt.plus(getManageButtons(), getPinButtons()).iterator();
        while (it.hasNext()) {
            ((TextView) it.next()).setSelected(false);
        }
    }

    /**
     * Removes the last typed digit. An empty buffer is left unchanged. Any error message is
     * hidden, as it is when a digit is added.
     */
    public final void deletePinDigit() {
        StringBuilder sb = this.pinBuffer;
        if (sb.length() == 0) {
            return;
        }
        sb.deleteCharAt(sb.length() - 1);
        View view = this.pinError;
        if (view == null) {
            S2.e.h("pinError");
            throw null;
        }
        view.setVisibility(View.GONE);
        updatePinDots();
    }

    /**
     * The guard keeps hideManageOverlay's input-mode change and focus request from running when
     * the overlay is already hidden.
     */
    public final void closeManageOverlayIfVisible() {
        View view = this.manageOverlay;
        if (view == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        hideManageOverlay();
    }

    /**
     * The guard keeps hidePinOverlay from resetting the input mode and banner when no prompt is
     * showing.
     */
    public final void hidePinOverlayIfVisible() {
        View view = this.pinOverlay;
        if (view == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        hidePinOverlay();
    }

    /**
     * Shows the menu overlay and the blocked banner together, with focus headed to the unlock
     * button. Despite its name, it does not show manageOverlay. It does nothing without a selected
     * channel.
     */
    public final void openManageOverlay() {
        if (!hasSelectedChannel()) {
            return;
        }
        ActivityActions actions = this.host;
        actions.showControls();
        MainActivity activity = actions.$activity;
        activity.hidePanels();
        Iterator it = activity.getControlButtons().iterator();
        while (it.hasNext()) {
            ((ImageButton) it.next()).setSelected(false);
        }
        // Reaches the unlock button through the activity's delegate reference, which can be a
        // different panel object from this one.
        ParentalControlPanel panel = activity.parentalDelegate;
        if (panel != null) {
            TextView textView = panel.btnUnlock;
            if (textView == null) {
                S2.e.h("btnUnlock");
                throw null;
            }
            textView.setSelected(false);
        }
        // Control buttons are made unfocusable so D-pad navigation cannot leave the menu and
        // banner for them.
        Iterator it2 = activity.getControlButtons().iterator();
        while (it2.hasNext()) {
            ImageButton imageButton = (ImageButton) it2.next();
            imageButton.clearFocus();
            imageButton.setFocusable(false);
        }
        View viewFindViewById = activity.findViewById(R.id.menu_overlay);
        if (viewFindViewById != null) {
            viewFindViewById.setVisibility(View.VISIBLE);
        }
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.root_layout);
        View viewFindViewById2 = activity.findViewById(R.id.menu_overlay);
        if (viewGroup != null && viewFindViewById2 != null) {
            viewGroup.bringChildToFront(viewFindViewById2);
        }
        if (viewFindViewById2 != null) {
            viewFindViewById2.bringToFront();
        }
        activity.focusMenu();
        View view = this.blockedBanner;
        if (view == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        View view2 = this.btnUnlock;
        if (view2 == null) {
            S2.e.h("btnUnlock");
            throw null;
        }
        // Focusable for the D-pad but not in touch mode, matching how the other overlay views are
        // set up.
        view2.setFocusable(true);
        View view3 = this.btnUnlock;
        if (view3 == null) {
            S2.e.h("btnUnlock");
            throw null;
        }
        view3.setFocusableInTouchMode(false);
        View view4 = this.blockedBanner;
        if (view4 == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        view4.bringToFront();
        // The menu overlay is raised again after the banner was brought to front, so the menu
        // stays on top of the banner.
        ViewGroup viewGroup2 = (ViewGroup) activity.findViewById(R.id.root_layout);
        View viewFindViewById3 = activity.findViewById(R.id.menu_overlay);
        if (viewGroup2 != null && viewFindViewById3 != null) {
            viewGroup2.bringChildToFront(viewFindViewById3);
        }
        if (viewFindViewById3 != null) {
            viewFindViewById3.bringToFront();
        }
        View view5 = this.btnUnlock;
        if (view5 != null) {
            view5.post(new FocusRunnable(this, 0));
        } else {
            S2.e.h("btnUnlock");
            throw null;
        }
    }

    // Focus goes to the unlock button once the pending layout changes are done.
    public final void focusButton() {
        TextView textView = this.btnUnlock;
        if (textView == null) {
            S2.e.h("btnUnlock");
            throw null;
        }
        textView.post(new FocusRunnable(this, 0));
    }

    /**
     * Footer row in D-pad order, indexed by buttonIndex.
     */
    public final List getPinButtons() {
        TextView textView = this.btnCancel;
        if (textView == null) {
            S2.e.h("btnCancel");
            throw null;
        }
        TextView textView2 = this.btnSave;
        if (textView2 == null) {
            S2.e.h("btnSave");
            throw null;
        }
        return CollectionsKt.listOf(textView, textView2);
    }

    /**
     * Only acts while the management overlay is visible. Any accepted action first shows the
     * controls. "back" closes the overlay, D-pad directions move focus, and center activates the
     * focused item.
     */
    public final void handleRemoteAction(String str) {
        S2.e.e(str, "action");
        View view = this.manageOverlay;
        if (view == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        this.host.showControls();
        switch (str) {
            case "back":
                closeManageOverlayIfVisible();
                break;
            case "dpad_up":
                moveVertical(-1);
                break;
            case "dpad_down":
                moveVertical(1);
                break;
            case "dpad_left":
                moveHorizontal(-1);
                break;
            case "dpad_right":
                moveHorizontal(1);
                break;
            case "dpad_center":
                activateFocusedItem();
                break;
            case "num_0":
                break;
            case "num_1":
                break;
            case "num_2":
                break;
            case "num_3":
                break;
            case "num_4":
                break;
            case "num_5":
                break;
            case "num_6":
                break;
            case "num_7":
                break;
            case "num_8":
                break;
            case "num_9":
                break;
            case "channel_prev":
                break;
            case "channel_next":
                break;
            case "show_list":
                break;
            case "show_epg":
                break;
            default:
                break;
        }
    }

    /**
     * Maps Android key codes while the PIN overlay is visible: KEYCODE_BACK (4) closes it,
     * KEYCODE_DEL (67) removes a digit, and KEYCODE_0 to KEYCODE_9 (7 to 16) type '0' to '9'. It
     * returns true when the key was consumed.
     */
    public final boolean handlePinKey(int i) {
        View view = this.pinOverlay;
        if (view == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        // Returning false lets the caller route the key elsewhere when no prompt is showing.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        this.host.showControls();
        if (i == 4) {
            hidePinOverlay();
        } else if (i == 67) {
            deletePinDigit();
        } else {
            switch (i) {
                case 7:
                    onPinDigit('0');
                    break;
                case 8:
                    onPinDigit('1');
                    break;
                case 9:
                    onPinDigit('2');
                    break;
                case 10:
                    onPinDigit('3');
                    break;
                case 11:
                    onPinDigit('4');
                    break;
                case 12:
                    onPinDigit('5');
                    break;
                case 13:
                    onPinDigit('6');
                    break;
                case 14:
                    onPinDigit('7');
                    break;
                case 15:
                    onPinDigit('8');
                    break;
                case 16:
                    onPinDigit('9');
                    break;
                default:
                    // Keys that are not mapped return false without consuming the event, although
                    // the controls have already been shown.
                    return false;
            }
        }
        return true;
    }

    /**
     * Header row in D-pad order, indexed by headerIndex.
     */
    public final List getManageButtons() {
        TextView textView = this.btnMarkAll;
        if (textView == null) {
            S2.e.h("btnMarkAll");
            throw null;
        }
        TextView textView2 = this.btnUnmarkAll;
        if (textView2 == null) {
            S2.e.h("btnUnmarkAll");
            throw null;
        }
        TextView textView3 = this.btnSessionGlobalToggle;
        if (textView3 == null) {
            S2.e.h("btnSessionGlobalToggle");
            throw null;
        }
        return CollectionsKt.listOf(textView, textView2, textView3);
    }

    /**
     * Uses GONE rather than the INVISIBLE used elsewhere. Clearing bannerWasVisible means a later
     * prompt close cannot bring the banner back.
     */
    public final void clearSelection() {
        View view = this.blockedBanner;
        if (view == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        view.setVisibility(View.GONE);
        this.selectedChannel = null;
        this.bannerWasVisible = false;
        this.host.refreshControls();
    }

    /**
     * Closes the management list and returns input to the "controls" mode, then puts focus on the
     * settings control button.
     */
    public final void hideManageOverlay() {
        clearFocusSelection();
        View view = this.manageOverlay;
        if (view == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        view.setVisibility(View.GONE);
        ActivityActions actions = this.host;
        actions.restoreMode("controls");
        MainActivity activity = actions.$activity;
        View viewFindViewById = (ImageButton) activity.findViewById(R.id.btnControlSettings);
        if (viewFindViewById != null) {
            viewFindViewById.requestFocus();
        }
        // The banner comes back only if the selected channel is still locked after the changes
        // made in the list.
        Channel channel = this.selectedChannel;
        if (channel != null && isChannelLocked(channel)) {
            View view2 = this.blockedBanner;
            if (view2 == null) {
                S2.e.h("blockedBanner");
                throw null;
            }
            view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any PIN prompt and resets mode, buffer, pending PIN, callback and error together. All
     * success paths rely on this, which is why they read the callback first.
     */
    public final void hidePinOverlay() {
        View view = this.pinOverlay;
        if (view == null) {
            S2.e.h("pinOverlay");
            throw null;
        }
        view.setVisibility(View.GONE);
        this.pinMode = PinFlowStep.NONE;
        StringBuilder sb = this.pinBuffer;
        S2.e.e(sb, "<this>");
        sb.setLength(0);
        this.pendingPin = null;
        this.onPinSuccess = null;
        View view2 = this.pinError;
        if (view2 == null) {
            S2.e.h("pinError");
            throw null;
        }
        view2.setVisibility(View.GONE);
        // The banner returns only if a prompt hid it and a channel is still selected. The flag is
        // then cleared whatever the outcome.
        if (this.bannerWasVisible && this.selectedChannel != null) {
            View view3 = this.blockedBanner;
            if (view3 == null) {
                S2.e.h("blockedBanner");
                throw null;
            }
            view3.setVisibility(View.VISIBLE);
        }
        this.bannerWasVisible = false;
        View view4 = this.manageOverlay;
        if (view4 == null) {
            S2.e.h("manageOverlay");
            throw null;
        }
        // Input goes back to the management mode if the list is still open beneath the prompt, and
        // otherwise to the controls.
        boolean z = view4.getVisibility() == View.VISIBLE;
        ActivityActions actions = this.host;
        if (z) {
            actions.$activity.setInputMode("parental_manage");
        } else {
            actions.$activity.setInputMode("controls");
        }
    }

    public final boolean hasSelectedChannel() {
        return this.selectedChannel != null;
    }

    /**
     * Treated as active when the unlock button is either focused or marked selected, and only
     * while a channel is selected.
     */
    public final boolean isUnlockButtonActive() {
        if (!hasSelectedChannel()) {
            return false;
        }
        TextView textView = this.btnUnlock;
        if (textView != null) {
            return textView.isFocused() || textView.isSelected();
        }
        S2.e.h("btnUnlock");
        throw null;
    }

    public final boolean isManageOverlayVisible() {
        View view = this.manageOverlay;
        if (view != null) {
            return view.getVisibility() == View.VISIBLE;
        }
        S2.e.h("manageOverlay");
        throw null;
    }

    public final boolean isPinOverlayVisible() {
        View view = this.pinOverlay;
        if (view != null) {
            return view.getVisibility() == View.VISIBLE;
        }
        S2.e.h("pinOverlay");
        throw null;
    }

    /**
     * Builds a new filtered list from the activity's channels on every call, keeping their order.
     * Indexes such as channelIndex refer to this list.
     */
    public final ArrayList getNumericChannels() {
        ArrayList channelsList = this.host.$activity.channels;
        ArrayList arrayList = new ArrayList();
        for (Object obj : channelsList) {
            if (((Channel) obj).isNumericId()) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Left and right move within the header or footer row, clamped at both ends. From the list,
     * left jumps to the last header button and right to the first footer button. For example,
     * headerIndex 2 plus 1 stays at 2, because the header has three buttons.
     */
    public final void moveHorizontal(int i) {
        int ordinal = this.focusSection.ordinal();
        if (ordinal == 0) {
            this.headerIndex = RangesKt.coerceIn(this.headerIndex + i, 0, CollectionsKt.getLastIndex(getManageButtons()));
        } else if (ordinal == 1) {
            if (i < 0) {
                this.headerIndex = CollectionsKt.getLastIndex(getManageButtons());
                this.focusSection = ListSection.HEADER;
            } else {
                this.buttonIndex = 0;
                this.focusSection = ListSection.FOOTER;
            }
        } else if (ordinal == 2) {
            this.buttonIndex = RangesKt.coerceIn(this.buttonIndex + i, 0, CollectionsKt.getLastIndex(getPinButtons()));
        }
        updateFocus();
    }

    /**
     * Up and down walk the list and spill into the header (at the top) or the footer (past the
     * last row). From the header, down enters the list at row 0, and up changes nothing. For
     * example, with 3 channels at index 2, down moves to footer button 0.
     */
    public final void moveVertical(int i) {
        int ordinal = this.focusSection.ordinal();
        if (ordinal == 0) {
            if (i > 0) {
                this.focusSection = ListSection.LIST;
                this.channelIndex = 0;
            }
        } else if (ordinal == 1) {
            if (i < 0) {
                int i2 = this.channelIndex;
                if (i2 > 0) {
                    this.channelIndex = i2 - 1;
                } else {
                    this.focusSection = ListSection.HEADER;
                    this.headerIndex = 0;
                }
            } else {
                int i3 = this.channelIndex;
                if (i3 < getNumericChannels().size() - 1) {
                    this.channelIndex = i3 + 1;
                } else {
                    this.focusSection = ListSection.FOOTER;
                    this.buttonIndex = 0;
                }
            }
        } else if (ordinal == 2 && i < 0) {
            // From the footer, up returns to the last channel, or to 0 when the list is empty. In
            // that case updateFocus then sends focus to the header.
            this.focusSection = ListSection.LIST;
            this.channelIndex = getNumericChannels().size() - 1;
            if (this.channelIndex < 0) {
                this.channelIndex = 0;
            }
        }
        updateFocus();
    }

    /**
     * Shows the blocked state for a channel instead of playing it. Loading and scheduled work are
     * cancelled, the player is stopped, playback flags are reset and the video is hidden. The
     * banner then shows the channel's name.
     */
    public final void showChannelBlocked(Channel channel) {
        S2.e.e(channel, "channel");
        this.selectedChannel = channel;
        ActivityActions actions = this.host;
        MainActivity activity = actions.$activity;
        // Cancelling the load first keeps an in-flight load from starting playback after the
        // player has been stopped.
        Job loadJob = activity.loadJob;
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        activity.cancelScheduledTasks();
        app.player.Player player = activity.player;
        if (player != null) {
            player.stop();
        }
        activity.playbackActive = false;
        ImageView imageView = activity.channelLogo;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.channel_logo_borde_negro);
        }
        activity.refreshPlayerUi();
        activity.currentMedia = null;
        activity.streamStarted = false;
        activity.retryPending = false;
        actions.$activity.setVideoVisible(false);
        TextView textView = this.blockedTitle;
        if (textView == null) {
            S2.e.h("blockedTitle");
            throw null;
        }
        textView.setText("Canal bloqueado \u2014 " + channel.getNombre());
        View view = this.blockedBanner;
        if (view == null) {
            S2.e.h("blockedBanner");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        // Called last, so the controls are refreshed after the selected channel and banner state
        // have been set.
        actions.refreshControls();
    }

    /**
     * True only if remote control is enabled (a missing preference counts as enabled), the global
     * flag is off, the store reports the id as blocked, and the id is not in sessionUnlockedIds.
     */
    public final boolean isChannelLocked(Channel channel) {
        S2.e.e(channel, "channel");
        ParentalControl parentalControl = this.blockStore;
        if (!((SharedPreferences) parentalControl.prefs).getBoolean("remote_enabled", true) || this.globalBlocked || !parentalControl.isChannelBlocked(channel.getId()) || this.sessionUnlockedIds.contains(channel.getId())) {
            return false;
        }
        return true;
    }
}
