/*
 * Shows a fixed array of option strings as focusable text rows, marks the one at selectedIndex,
 * and reports the clicked position.
 */
package app.settings

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.ItemClickListener

/** Rows of the settings dialog; the current option carries a check mark. A click goes to ItemClickListener. */
class OptionListAdapter(
    @JvmField val controller: SettingsDialogController,
    @JvmField val options: Array<String>,
    @JvmField var selectedIndex: Int
) : RecyclerView.Adapter<OptionListAdapter.OptionHolder>() {

    class OptionHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val row = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Padding is in raw pixels, not scaled by screen density.
            setPadding(48, 24, 48, 24)
            // Focusable so that a remote's arrow keys can reach each row.
            isFocusable = true
            isClickable = true
            setBackgroundResource(android.R.drawable.list_selector_background)
        }
        return OptionHolder(row)
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Rows without the mark get spaces in its place, so the labels stay roughly aligned.
        holder.text.text = (if (position == selectedIndex) "✓  " else "    ") + options[position]
        // Set on every bind, because a recycled holder shows a different position; kind 1 is what
        // ItemClickListener is given for these rows.
        holder.text.setOnClickListener(ItemClickListener(this, position, 1))
    }
}
