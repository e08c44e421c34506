/*
 * Any kind other than 3 refreshes the list. For kind 3 with no selected channel nothing happens;
 * otherwise SelectChannelAction unlocks and plays the channel held by the panel.
 */
package app.sync

/**
 * What follows a PIN prompt of the panel. Kinds 0-2 come from the parental settings button (after a
 * forced PIN change, after the first PIN, after the manage PIN was verified) and open the blocked
 * list; kind 3 follows a PIN created in place of verifying one for a blocked channel and unlocks it.
 */
class ReleaseAction(private val panel: ParentalControlPanel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 3) {
            panel.selectedChannel?.let { SelectChannelAction(panel, it)() }
        } else {
            ParentalControlPanel.refreshChannelList(panel)
        }
    }
}
