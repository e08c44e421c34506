/*
 * Runs one of the parental-control panel's button actions, chosen by kind. Some kinds only change
 * the draft blocked set in the panel's ChannelAdapter and then refresh it; nothing is stored until
 * the save kind writes the numeric and text channel sets through blockStore and drops stale
 * session unlocks. Another kind toggles a session-wide suspension of blocks, and others drive the
 * PIN overlay. Several kinds call reloadPlayer on the host before doing their own work.
 */
package app.sync;

import android.view.View;
import android.widget.Toast;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import app.parental.ParentalControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ControlsClickListener implements View.OnClickListener {
    public final ParentalControlPanel panel;
    public final int kind;

    public ControlsClickListener(ParentalControlPanel parentalControlPanel, int i) {
        this.kind = i;
        this.panel = parentalControlPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ParentalControlPanel panel;
        switch (this.kind) {
            case 0:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                panel.hidePinOverlay();
                return;
            // Select all: the draft set is emptied and refilled with every channel id, so it ends
            // up holding each id exactly once.
            case 1:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                ChannelAdapter channelAdapter = panel.channelAdapter;
                if (channelAdapter != null) {
                    Set<String> set = channelAdapter.draftBlockedIds;
                    set.clear();
                    List<Channel> list = channelAdapter.channels;
                    // The size of the channel list is passed as the capacity hint; 10 is used only
                    // when the argument is not a Collection.
                    ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator<Channel> it = list.iterator();
                    while (it.hasNext()) {
                        arrayList.add(it.next().getId());
                    }
                    set.addAll(arrayList);
                    // Every row is rebound because any checkbox may have changed; changeListener
                    // is then called once for the bulk change.
                    channelAdapter.notifyDataSetChanged();
                    channelAdapter.changeListener.invoke();
                    return;
                }
                return;
            // Clear all: the draft set is emptied and the rows are refreshed; nothing is stored
            // here.
            case 2:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                ChannelAdapter channelAdapter2 = panel.channelAdapter;
                if (channelAdapter2 != null) {
                    channelAdapter2.draftBlockedIds.clear();
                    channelAdapter2.notifyDataSetChanged();
                    channelAdapter2.changeListener.invoke();
                    return;
                }
                return;
            // globalBlocked set to true goes with the "suspended" message, and false with
            // "active", so this flag marks suspension rather than blocking.
            case 3:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                ActivityActions host = panel.host;
                host.reloadPlayer();
                MainActivity mainActivity = host.activity;
                // Resuming blocks: any channels unlocked this session are forgotten and the
                // parental lock is enforced again.
                if (panel.globalBlocked) {
                    panel.globalBlocked = false;
                    panel.sessionUnlockedIds.clear();
                    panel.updateGlobalToggleLabel();
                    Toast.makeText(mainActivity, "Bloqueos activos", 0).show();
                    host.enforceParentalLock();
                    return;
                }
                // Suspending blocks: the selection is cleared, then the current channel may be
                // replayed.
                panel.globalBlocked = true;
                panel.updateGlobalToggleLabel();
                panel.clearSelection();
                Toast.makeText(mainActivity, "Bloqueos suspendidos en esta sesión", 0).show();
                int size = mainActivity.channels.size();
                int currentIndex = mainActivity.currentChannelIndex;
                // The current index must lie in [0, size); for example, -1, or 5 with 5 channels,
                // skips the replay.
                if (currentIndex >= 0 && currentIndex < size) {
                    Channel current = (Channel) mainActivity.channels.get(currentIndex);
                    ParentalControlPanel parentalDelegate = mainActivity.parentalDelegate;
                    if (parentalDelegate == null) {
                        S2.e.h("parentalDelegate");
                        throw null;
                    }
                    // Even while blocks are suspended, playChannel is called only if the delegate
                    // reports the channel as not locked.
                    if (!parentalDelegate.isChannelLocked(current)) {
                        mainActivity.playChannel(current, currentIndex);
                    }
                }
                return;
            case 4:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                panel.hideManageOverlay();
                return;
            case 5:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                // Save: the union of the numeric and text channel sets is stored as the new
                // blocked list; the cast relies on Kotlin's set plus returning a LinkedHashSet.
                LinkedHashSet blockedSet = (LinkedHashSet) SetsKt.plus(panel.numericChannels, panel.textChannels);
                ParentalControl parentalControl = panel.blockStore;
                parentalControl.saveBlockedChannels(blockedSet);
                Iterable unlockedIds = panel.sessionUnlockedIds;
                S2.e.e(unlockedIds, "<this>");
                // Session unlocks are pruned after the save, so an id stays in sessionUnlockedIds
                // only if blockStore still reports it as blocked.
                Iterator it2 = unlockedIds.iterator();
                while (it2.hasNext()) {
                    String id = (String) it2.next();
                    S2.e.e(id, "it");
                    if (!Boolean.valueOf(parentalControl.isChannelBlocked(id)).booleanValue()) {
                        it2.remove();
                    }
                }
                panel.savePin(null);
                Toast.makeText(panel.host.activity, "Lista guardada", 0).show();
                panel.hideManageOverlay();
                return;
            case 6:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                panel.host.reloadPlayer();
                Channel channel = panel.selectedChannel;
                if (channel != null) {
                    // Asks for the PIN in VERIFY_WATCH mode, using the channel name as the message
                    // and a SelectChannelAction bound to this panel and channel as the action;
                    // with no selected channel nothing happens.
                    panel.showPinPrompt(PinFlowStep.VERIFY_WATCH, "Canal bloqueado", channel.getNombre(), new SelectChannelAction(panel, channel));
                    return;
                }
                return;
            default:
                panel = this.panel;
                S2.e.e(panel, "this$0");
                // Any kind from 7 upward reaches this branch.
                panel.host.reloadPlayer();
                panel.deletePinDigit();
                return;
        }
    }
}
