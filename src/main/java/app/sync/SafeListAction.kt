/*
 * Each invocation calls onCreated once, with nothing done before or after.
 */
package app.sync

/** The "PIN created" step of startPinCreation: hands on to the caller's callback (kind 0). */
class SafeListAction(private val onCreated: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() {
        onCreated()
    }
}
