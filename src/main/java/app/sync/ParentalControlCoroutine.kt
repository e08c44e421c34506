/*
 * Applies a parental policy order, then reconciles the channel on air with it. When the panel
 * exists, its blockStore applies the policy; before that, a fresh ParentalControl takes the policy
 * and no channel check runs.
 */
package app.sync

import app.parental.ParentalControl
import com.valnevio.flex.MainActivity
import org.json.JSONObject

/**
 * The backend's parental order (reSync "parental"): the policy is applied as at sync time, then the
 * channel on air follows it: stopped behind the banner when now blocked, played again when freed.
 */
class ParentalControlCoroutine(private val activity: MainActivity, private val json: JSONObject) {
    operator fun invoke() {
        val policy = ParentalPolicyReader.read(json.optJSONObject("parental")) ?: return
        val panel = activity.parentalDelegate
        (panel?.blockStore ?: ParentalControl(activity, 4)).applyPolicy(policy)
        val channel = activity.channels.getOrNull(activity.currentChannelIndex) ?: return
        // If the channel is locked without the banner, or the banner stands over a freed channel,
        // the forced switch shows the banner or clears it and plays.
        if (panel != null && panel.isChannelLocked(channel) != panel.hasSelectedChannel()) {
            activity.switchToChannel(activity.currentChannelIndex, false, true)
        }
    }
}
