/*
 * Routes one remote-control action string to the main activity when run. In mode 0 it first checks
 * that the activity accepts remote actions. It then works out which screen is topmost by testing
 * overlays and dialogs in a fixed priority order and picks a handler from that category and the
 * action. The activity check, parental PIN and parental manage screens are handled first; every
 * other action goes through one large switch. There each key moves a selection index kept on the
 * activity, moves view focus, or falls back to idle behaviour when no screen is open. Any other
 * mode passes the action to MainActivity.handleRemoteAction instead.
 */
package app.sync

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.ImageButton
import com.valnevio.flex.EPGProgram
import com.valnevio.flex.MainActivity
import com.valnevio.flex.R

/** Dispatches one remote-control action to the main activity. */
class ShowChannelRunnable(
    val activity: MainActivity,
    val action: String,
    val mode: Int
) : Runnable {
    /**
     * Returns nothing; each early return ends handling of the action, so at most one handler in
     * the branches below runs for a given action.
     */
    override fun run() {
        // Only mode 0 is handled here; mode 1 and every other value take the same delegation path
        // to MainActivity.handleRemoteAction.
        when (mode) {
            0 -> {
                // When the activity reports it cannot take remote actions, a mode-0 action is
                // dropped with no fallback.
                if (activity.canHandleRemoteAction()) {
                    // The topmost visible screen decides how the action is handled
                    val actionCategory: String? = when {
                        // The first matching condition wins, so the order sets priority. For
                        // example, if the PIN overlay and the channel list are both visible, the
                        // category is parental_pin. A null parentalDelegate makes the safe call
                        // yield null, which is not equal to true, so the check is skipped.
                        activity.parentalDelegate?.isPinOverlayVisible() == true -> "parental_pin"
                        activity.parentalDelegate?.isManageOverlayVisible() == true -> "parental_manage"
                        // The activity check dialog ranks below the parental overlays but above
                        // the update, exit and QR overlays and every other dialog.
                        activity.activityCheckDialog?.isShowing == true -> "activity_check"
                        // Overlay views are compared against View.VISIBLE, so INVISIBLE and GONE
                        // both count as hidden.
                        activity.updateOverlay.visibility == View.VISIBLE -> "update"
                        activity.exitOverlay.visibility == View.VISIBLE -> "exit"
                        activity.qrOverlay.visibility == View.VISIBLE -> "qr"
                        activity.disconnectDialog?.isShowing == true -> "disconnect_confirm"
                        activity.programDetailsDialog?.isShowing == true -> "program_details"
                        activity.epgDialog?.isShowing == true -> "epg"
                        // The channel list outranks the controls row, so when both are shown the
                        // list receives the action.
                        activity.channelListContainer.visibility == View.VISIBLE -> "channel_list"
                        // When nothing matches, the category stays null, which the branches below
                        // treat as the idle state with no screen open.
                        activity.controlsContainer.visibility == View.VISIBLE -> "controls"
                        else -> null
                    }
                    when {
                        // Any action, including volume keys and back, confirms the activity check.
                        // The dialog is dismissed after the confirmation call, and nothing else is
                        // processed.
                        actionCategory == "activity_check" -> {
                            // Confirmation is called before the dismiss so it runs while the
                            // dialog is still showing.
                            activity.confirmActivityCheck();
                            activity.activityCheckDialog?.dismiss()
                            return
                        }
                        // Only the actions listed inside are consumed. Others, such as dpad or
                        // volume keys, fall out of this when and reach the general handling below
                        // with the category still parental_pin.
                        actionCategory == "parental_pin" && activity.parentalDelegate != null -> {
                            // Channel switching and opening the list or guide are swallowed while
                            // the PIN overlay is up, so they cannot leave the PIN screen.
                            when (action) {
                                "show_list", "show_epg", "channel_next", "channel_prev" -> return
                                "back" -> { activity.parentalDelegate?.hidePinOverlayIfVisible(); return }
                                "num_0", "num_1", "num_2", "num_3", "num_4",
                                "num_5", "num_6", "num_7", "num_8", "num_9" -> {
                                    // Takes the digit from the action suffix, so num_4 gives 4,
                                    // which is passed on as key code 11.
                                    val num = "${action}"
                                        .removePrefix("num_").toInt();
                                    // Digits are passed as key codes (KEYCODE_0 is 7)
                                    activity.parentalDelegate?.handlePinKey(7 + num); return
                                }
                            }
                        }
                        // Every action goes to the delegate's own handler and returns, so no code
                        // below ever sees an action while the manage overlay is topmost.
                        actionCategory == "parental_manage" && activity.parentalDelegate != null -> {
                            // The delegate is non-null here because the branch condition checked
                            // it.
                            activity.parentalDelegate?.handleRemoteAction(action); return
                        }
                    }
                    // This check runs for every category that was not already consumed above,
                    // including idle. A dpad_down while the unlock button is active therefore
                    // never reaches the dpad_down branch below.
                    if (action == "dpad_down" && activity.parentalDelegate != null && activity.parentalDelegate?.isUnlockButtonActive() == true) {
                        // The focus move is delegated to the activity, and the return stops the
                        // generic downward focus search from also running.
                        activity.focusBelowParentalButton(); 
                        return
                    }
                    // The program list is read once and used for the bounds checks in the epg
                    // branches of up, down and center.
                    val programs = activity.epgPrograms
                    when (action) {
                        "volume_up" -> {
                            // Volume keys are not limited by category, so they work over any
                            // screen. They act on STREAM_MUSIC, and FLAG_SHOW_UI makes the system
                            // show its volume panel.
                            val mgr = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
                            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                        }
                        "volume_down" -> {
                            // Lowers the same stream by one step, again showing the system volume
                            // panel.
                            val mgr = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
                            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                        }
                        "mute" -> {
                            // ADJUST_TOGGLE_MUTE flips the mute state, so pressing mute twice
                            // restores sound.
                            val mgr = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
                            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI)
                        }
                        "channel_next" -> activity.nextChannel(false)
                        "channel_prev" -> activity.previousChannel(false)
                        "show_list" -> activity.showChannelList()
                        "show_epg" -> activity.showEpg()
                        "dpad_up" -> {
                            // A non-null category means some screen is open; null falls to the
                            // idle handler at the end of this branch.
                            if (actionCategory != null) {
                                when (actionCategory) {
                                    "epg" -> {
                                        // Up only acts when the program list exists, is visible
                                        // and has programs. Otherwise the key is consumed with no
                                        // effect.
                                        if (activity.epgProgramList != null && activity.epgProgramList?.visibility == View.VISIBLE && !programs.isEmpty()) {
                                            // At the first program, up does not wrap around; it
                                            // moves focus to the dialog's close button instead.
                                            if (activity.selectedProgramIndex == 0) {
                                                val returnBtn =
                                                    activity.epgDialog?.window?.decorView?.findViewById<ImageButton>(R.id.closeButton)
                                                returnBtn?.requestFocus()
                                            } else {
                                                // The index is changed first, then the adapter's
                                                // highlight is set, the rows are redrawn and the
                                                // list is scrolled. This keeps the highlight in step
                                                // with the shared index.
                                                activity.selectedProgramIndex--;
                                                activity.epgProgramAdapter?.setSelectedPosition(activity.selectedProgramIndex);
                                                activity.epgProgramAdapter?.notifyDataSetChanged();
                                                activity.epgProgramList?.smoothScrollToPosition(activity.selectedProgramIndex)
                                            }
                                        }
                                        // Returning here stops the generic focus search below from
                                        // moving focus away from the list.
                                        return
                                    }
                                    "program_details" -> {
                                        // Does nothing when no details scroll view is set.
                                        if (activity.programDetailsScroll != null) {
                                            // At the top of the text (scrollY 0), up moves focus
                                            // to the details button. Otherwise it scrolls the text
                                            // up by 100 pixels.
                                            if (activity.programDetailsScroll?.scrollY == 0) {
                                                activity.programDetailsButton?.requestFocus()
                                            } else {
                                                activity.programDetailsScroll?.smoothScrollBy(0, -100)
                                            }
                                        }
                                        return
                                    }
                                    "channel_list" -> {
                                        // Clamped at 0 with no wrap, so up on the first channel
                                        // does nothing.
                                        if (activity.selectedChannelIndex > 0) {
                                            activity.selectedChannelIndex--;
                                            // The visible highlight and the scroll position are
                                            // both updated after the index changes, in that order.
                                            activity.updateChannelListSelection();
                                            activity.scrollChannelListToSelection()
                                        }
                                        return
                                    }
                                    "controls" -> {
                                        // When the parental delegate has a selected channel, up
                                        // focuses the delegate's button instead of the current
                                        // control.
                                        if (activity.parentalDelegate != null && activity.parentalDelegate?.hasSelectedChannel() == true) {
                                            activity.parentalDelegate?.focusButton()
                                        } else {
                                            // Refocuses the control at the stored index rather
                                            // than moving to a different control.
                                            activity.focusControl(activity.focusedControlIndex)
                                        }
                                        return
                                    }
                                    "disconnect_confirm" -> return
                                }
                                // Reached only by the update, exit, QR and parental_pin
                                // categories. They use plain Android focus search starting from
                                // the currently focused view.
                                var nextFocus =
                                    activity.currentFocus?.focusSearch(View.FOCUS_UP)
                                // With no focused view, or no view above it, the search starts
                                // again from the window's decor view.
                                if (nextFocus == null) {
                                    nextFocus = activity.window
                                        .decorView
                                        .focusSearch(View.FOCUS_UP)
                                }
                                // When no candidate is found, nextFocus stays null and focus does
                                // not change.
                                nextFocus?.requestFocus()
                            } else {
                                // With no screen open, vertical keys go to the activity's idle
                                // handler.
                                activity.onIdleVerticalKey()
                            }
                        }
                        "dpad_down" -> {
                            if (actionCategory != null) {
                                when (actionCategory) {
                                    "epg" -> {
                                        // The close button is looked up in the EPG dialog's view
                                        // tree on each press; it is null if the dialog has no
                                        // window yet.
                                        val returnBtn =
                                            activity.epgDialog?.window?.decorView?.findViewById<ImageButton>(R.id.closeButton)
                                        // Down from the close button returns focus to the program
                                        // list without changing selectedProgramIndex.
                                        if (returnBtn != null && returnBtn.isFocused) {
                                            activity.epgProgramList?.requestFocus()
                                            return
                                        }
                                        // Upper bound check. For example, with 5 programs the
                                        // index stops at 4, because 4 is not less than 5 - 1.
                                        if (activity.epgProgramList != null && activity.epgProgramList?.visibility == View.VISIBLE && !programs.isEmpty() && activity.selectedProgramIndex < programs.size - 1) {
                                            activity.selectedProgramIndex++;
                                            activity.epgProgramAdapter?.setSelectedPosition(activity.selectedProgramIndex);
                                            activity.epgProgramAdapter?.notifyDataSetChanged();
                                            activity.epgProgramList?.smoothScrollToPosition(activity.selectedProgramIndex)
                                        }
                                        return
                                    }
                                    "program_details" -> {
                                        // Down from the details button clears its focus and hands
                                        // focus to the scroll view. Once the scroll view has
                                        // focus, each further down scrolls by 100 pixels.
                                        if (activity.programDetailsButton != null && activity.programDetailsButton?.isFocused == true) {
                                            activity.programDetailsButton?.clearFocus()
                                            activity.programDetailsScroll?.requestFocus()
                                        } else {
                                            activity.programDetailsScroll?.smoothScrollBy(0, 100)
                                        }
                                        return
                                    }
                                    "channel_list" -> {
                                        // Upper clamp against the channel list. With an empty
                                        // list, size - 1 is -1, so the index is never incremented.
                                        if (activity.selectedChannelIndex < activity.channels.size - 1) {
                                            activity.selectedChannelIndex++;
                                            activity.updateChannelListSelection();
                                            activity.scrollChannelListToSelection()
                                        }
                                        return
                                    }
                                    "controls" -> {
                                        // Down in the controls row refocuses the current control
                                        // and does not check the parental delegate, unlike up.
                                        activity.focusControl(activity.focusedControlIndex)
                                        return
                                    }
                                    "disconnect_confirm" -> return
                                }
                                // Same two-step generic focus search as for up, here in the
                                // downward direction.
                                var nextFocus =
                                    activity.currentFocus?.focusSearch(View.FOCUS_DOWN)
                                if (nextFocus == null) {
                                    nextFocus = activity.window
                                        .decorView
                                        .focusSearch(View.FOCUS_DOWN)
                                }
                                nextFocus?.requestFocus()
                            } else {
                                activity.onIdleVerticalKey()
                            }
                        }
                        "dpad_left" -> {
                            if (actionCategory != null) {
                                when (actionCategory) {
                                    "epg" -> {
                                        // Left moves to the previous EPG tab, stopping at the
                                        // first tab.
                                        if (activity.selectedEpgTabIndex > 0) {
                                            activity.selectedEpgTabIndex--;
                                            // The tab is switched by performing a click on the tab
                                            // view at the new index, so the tab's own click
                                            // handling applies the change.
                                            activity.epgTabContainer?.getChildAt(activity.selectedEpgTabIndex)?.performClick()
                                        }
                                        return
                                    }
                                    "channel_list" -> {
                                        // Left pages back by 10 channels and clamps at 0. For
                                        // example, index 7 becomes 0 and index 23 becomes 13.
                                        activity.selectedChannelIndex = if (activity.selectedChannelIndex < 10) 0 else activity.selectedChannelIndex - 10;
                                        activity.updateChannelListSelection();
                                        activity.scrollChannelListToSelection()
                                        return
                                    }
                                    "controls" -> {
                                        // The direction is passed to the activity's own controls
                                        // focus logic.
                                        activity.moveControlsFocus(View.FOCUS_LEFT)
                                        return
                                    }
                                    "disconnect_confirm" -> {
                                        // Toggles between the two dialog buttons. If neither is
                                        // focused, left focuses the right button.
                                        if (activity.disconnectRightButton != null && activity.disconnectRightButton?.isFocused == true) {
                                            activity.disconnectLeftButton?.requestFocus()
                                        } else {
                                            activity.disconnectRightButton?.requestFocus()
                                        }
                                        return
                                    }
                                    "program_details" -> return
                                }
                                // Controls can still be visible under a higher-priority overlay,
                                // such as the update overlay. In that case left and right keep
                                // moving through the controls row.
                                if (activity.controlsContainer.visibility == View.VISIBLE) {
                                    activity.moveControlsFocus(View.FOCUS_LEFT)
                                    return
                                }
                                // Left falls back to the same generic focus search as up and down
                                // when the controls row is hidden.
                                var nextFocus =
                                    activity.currentFocus?.focusSearch(View.FOCUS_LEFT)
                                if (nextFocus == null) {
                                    nextFocus = activity.window
                                        .decorView
                                        .focusSearch(View.FOCUS_LEFT)
                                }
                                nextFocus?.requestFocus()
                            } else {
                                if (activity.controlsContainer.visibility == View.VISIBLE) {
                                    activity.moveControlsFocus(View.FOCUS_LEFT)
                                } else {
                                    // With no screen open, left switches to the previous channel.
                                    activity.previousChannel(false)
                                }
                            }
                        }
                        "dpad_right" -> {
                            if (actionCategory != null) {
                                when (actionCategory) {
                                    "channel_list" -> {
                                        // Right pages forward by 10 and clamps at the last
                                        // channel. For example, with 30 channels index 15 becomes
                                        // 25 and index 25 becomes 29.
                                        activity.selectedChannelIndex =
                                            if (activity.selectedChannelIndex + 10 > activity.channels.size - 1) activity.channels.size - 1 else activity.selectedChannelIndex + 10;
                                        activity.updateChannelListSelection();
                                        activity.scrollChannelListToSelection()
                                        return
                                    }
                                    "controls" -> {
                                        // Same controls focus movement as for left, in the right
                                        // direction.
                                        activity.moveControlsFocus(View.FOCUS_RIGHT)
                                        return
                                    }
                                    "disconnect_confirm" -> {
                                        // Mirror of the left toggle. If neither button is focused,
                                        // right focuses the left button.
                                        if (activity.disconnectLeftButton != null && activity.disconnectLeftButton?.isFocused == true) {
                                            activity.disconnectRightButton?.requestFocus()
                                        } else {
                                            activity.disconnectLeftButton?.requestFocus()
                                        }
                                        return
                                    }
                                    "epg" -> {
                                        // Bounded by the number of EPG tabs, so right on the last
                                        // tab does nothing.
                                        if (activity.selectedEpgTabIndex < activity.epgTabs.size - 1) {
                                            activity.selectedEpgTabIndex++;
                                            // As with left, the tab view at the new index is
                                            // clicked to apply the switch.
                                            activity.epgTabContainer?.getChildAt(activity.selectedEpgTabIndex)?.performClick()
                                        }
                                        return
                                    }
                                    "program_details" -> return
                                }
                                // Same rule as for left: a visible controls row takes the key
                                // before any generic focus search runs.
                                if (activity.controlsContainer.visibility == View.VISIBLE) {
                                    activity.moveControlsFocus(View.FOCUS_RIGHT)
                                    return
                                }
                                // Generic rightward focus search, retried from the decor view when
                                // it finds nothing.
                                var nextFocus =
                                    activity.currentFocus?.focusSearch(View.FOCUS_RIGHT)
                                if (nextFocus == null) {
                                    nextFocus = activity.window
                                        .decorView
                                        .focusSearch(View.FOCUS_RIGHT)
                                }
                                nextFocus?.requestFocus()
                            } else {
                                if (activity.controlsContainer.visibility == View.VISIBLE) {
                                    activity.moveControlsFocus(View.FOCUS_RIGHT)
                                } else {
                                    // With no screen open, right switches to the next channel.
                                    activity.nextChannel(false)
                                }
                            }
                        }
                        "dpad_center" -> {
                            if (actionCategory != null) {
                                when (actionCategory) {
                                    "epg" -> {
                                        val returnBtn =
                                            activity.epgDialog?.window?.decorView?.findViewById<ImageButton>(R.id.closeButton)
                                        // Center on the close button closes the EPG dialog;
                                        // anywhere else it opens details for the highlighted
                                        // program.
                                        if (returnBtn != null && returnBtn.isFocused) {
                                            activity.epgDialog?.dismiss()
                                        } else if (!programs.isEmpty() && activity.selectedProgramIndex >= 0 && activity.selectedProgramIndex < programs.size) {
                                            val program = programs[activity.selectedProgramIndex] as EPGProgram
                                            // Details are shown only when the EPG channel is set;
                                            // otherwise the press does nothing.
                                            activity.epgChannel?.let {
                                                activity.showProgramDetails(program, it)
                                            }
                                        }
                                        return
                                    }
                                    "program_details" -> {
                                        // Center clicks the details button when it has focus;
                                        // anywhere else it closes the details dialog.
                                        if (activity.programDetailsButton != null && activity.programDetailsButton?.isFocused == true) {
                                            activity.programDetailsButton?.performClick()
                                        } else {
                                            activity.programDetailsDialog?.dismiss()
                                        }
                                        return
                                    }
                                    "channel_list" -> {
                                        // The selected channel is played before the list is
                                        // hidden.
                                        activity.playChannel(activity.selectedChannelIndex, false, false);
                                        activity.hideChannelList(false, true)
                                        return
                                    }
                                    "controls" -> {
                                        // An active unlock button takes precedence over the
                                        // focused control, and center prompts for unlocking.
                                        if (activity.parentalDelegate != null && activity.parentalDelegate?.isUnlockButtonActive() == true) {
                                            activity.parentalDelegate?.promptUnlockChannel();
                                            return
                                        }
                                        // Focus is restored to the stored control before the
                                        // click. getOrNull turns an out-of-range index into a
                                        // no-op instead of throwing.
                                        activity.focusControl(activity.focusedControlIndex);
                                        val vip = activity.collectControlButtons()
                                        vip.getOrNull(activity.focusedControlIndex)?.performClick()
                                        return
                                    }
                                    "disconnect_confirm" -> {
                                        // Clicks whichever view currently holds focus inside the
                                        // disconnect dialog. Nothing happens if none does.
                                        activity.disconnectDialog?.window?.decorView?.findFocus()?.performClick();
                                        return
                                    }
                                }
                                // Remaining categories click the focused view, if there is one.
                                activity.currentFocus?.performClick()
                            } else {
                                // With no screen open, center prompts for unlocking when the
                                // parental button is active. Otherwise it shows the controls.
                                if (activity.isParentalButtonActive()) {
                                    // The non-null assertion is used because
                                    // isParentalButtonActive was just true; the delegate is
                                    // dereferenced without a null check.
                                    activity.parentalDelegate!!.promptUnlockChannel()
                                } else {
                                    // Passes null to showControls.
                                    activity.showControls(null)
                                }
                            }
                        }
                        "num_0" -> activity.handleNumberKey(actionCategory, 0)
                        "num_1" -> activity.handleNumberKey(actionCategory, 1)
                        "num_2" -> activity.handleNumberKey(actionCategory, 2)
                        "num_3" -> activity.handleNumberKey(actionCategory, 3)
                        "num_4" -> activity.handleNumberKey(actionCategory, 4)
                        "num_5" -> activity.handleNumberKey(actionCategory, 5)
                        "num_6" -> activity.handleNumberKey(actionCategory, 6)
                        "num_7" -> activity.handleNumberKey(actionCategory, 7)
                        "num_8" -> activity.handleNumberKey(actionCategory, 8)
                        "num_9" -> activity.handleNumberKey(actionCategory, 9)
                        "back" -> {
                            // Back closes the topmost screen for the current category. A null
                            // category and any unlisted category fall through to the activity's
                            // idle back handler.
                            when (actionCategory) {
                                "channel_list" -> MainActivity.closeChannelList(activity, 3)
                                "epg" -> activity.epgDialog?.dismiss()
                                "program_details" -> activity.programDetailsDialog?.dismiss()
                                "controls" -> activity.hideControls()
                                "disconnect_confirm" -> activity.disconnectDialog?.dismiss()
                                "update" -> activity.hideUpdateOverlay()
                                "exit" -> activity.hideExitOverlay()
                                "qr" -> activity.hideQrOverlay()
                                "parental_manage" -> activity.parentalDelegate?.closeManageOverlayIfVisible()
                                "parental_pin" -> activity.parentalDelegate?.hidePinOverlayIfVisible()
                                else -> activity.handleIdleBack()
                            }
                        }
                    }
                }
            }
            // Mode 1 skips the canHandleRemoteAction check and the category logic entirely.
            1 ->
                MainActivity.handleRemoteAction(activity, action)
            else ->
                MainActivity.handleRemoteAction(activity, action)
        }
    }
}
