/*
 * Builds and shows the settings dialog and applies the option picked in it to MainActivity. show
 * creates the adapter, the list and the dialog in one pass and keeps the dialog in the field.
 * selectOption is reached through a row click and writes the flag and the preference together.
 */
package app.settings

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sync.DialogDismissListener
import com.valnevio.flex.MainActivity

/**
 * The settings dialog (menu entry "settings"): the options of the controls bar's auto-hide, the
 * current one marked. Picking another applies it (ItemClickListener); the dialog closes either way.
 */
class SettingsDialogController(private val activity: MainActivity) {
    @JvmField var dialog: AlertDialog? = null

    fun show(): AlertDialog {
        val options = arrayOf(AUTO_HIDE, KEEP_VISIBLE)
        // Index 0 is AUTO_HIDE and index 1 is KEEP_VISIBLE, following the array order above.
        val adapter = OptionListAdapter(this, options, if (activity.autoHideEnabled) 0 else 1)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            setPadding(0, 16, 0, 16)
        }
        val created = AlertDialog.Builder(activity).setTitle("Ajustes").setView(list).setCancelable(true).create()
        // The dismiss listener is given kind 1.
        created.setOnDismissListener(DialogDismissListener(activity, 1))
        dialog = created
        created.show()
        // The marked option takes the focus once the rows are laid out.
        list.post { list.findViewHolderForAdapterPosition(adapter.selectedIndex)?.itemView?.requestFocus() ?: list.requestFocus() }
        return created
    }

    companion object {
        const val AUTO_HIDE = "Ocultar controles automáticamente"
        const val KEEP_VISIBLE = "Mantener controles visibles"

        /** Applies the picked option: the activity's auto-hide flag and the "auto_hide" preference. */
        @JvmStatic
        fun selectOption(controller: SettingsDialogController, option: String) {
            val activity = controller.activity
            // Only the exact AUTO_HIDE string turns auto-hide on; any other option turns it off.
            activity.autoHideEnabled = option == AUTO_HIDE
            activity.prefs.edit().putBoolean("auto_hide", activity.autoHideEnabled).apply()
            // Turning it on restarts the hide countdown at once; turning it off cancels a pending
            // one.
            if (activity.autoHideEnabled) activity.resetHideTimer() else activity.cancelAutoHide()
        }
    }
}
