package app.sync

/** The sync answer's "update" object: where the new version is, its checksum, and whether it is required. */
data class UpdateSyncConfig(@JvmField val url: String, @JvmField val sha256: String, @JvmField val mandatory: Boolean)
