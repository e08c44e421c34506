/*
 * Both constants behave the same: invoking either one returns Unit and changes nothing.
 */
package app.sync

/** Callbacks that do nothing: the manage list's change listener and the PIN created from a manage prompt. */
enum class NoopResult : () -> Unit {
    EMPTY,
    EMPTY_ALT;

    override fun invoke() = Unit
}
