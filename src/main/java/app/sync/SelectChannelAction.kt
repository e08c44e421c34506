/*
 * The id goes in before the switch, because switchToChannel shows the banner again whenever the
 * panel reports a lock. Index -1, for a channel no longer listed, makes the switch do nothing.
 */
package app.sync

import com.valnevio.flex.Channel

/** After the right PIN for a blocked channel: it stays unlocked for this session, the banner goes and it plays. */
class SelectChannelAction(private val panel: ParentalControlPanel, private val channel: Channel) : () -> Unit {
    override fun invoke() {
        panel.sessionUnlockedIds.add(channel.id)
        panel.clearSelection()
        val activity = panel.host.activity
        activity.switchToChannel(activity.channels.indexOf(channel), false, true)
    }
}
