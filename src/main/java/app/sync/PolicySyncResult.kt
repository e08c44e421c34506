/*
 * The class is not sealed, so a when over results needs an else branch.
 */
package app.sync

/** Outcome of a parental policy upload: SyncSuccess, SyncFailed, or Skipped when nothing was sent. */
abstract class PolicySyncResult {
    object Skipped : PolicySyncResult() {
        override fun toString() = "Skipped"
    }
}
