/*
 * Two update modes, REPLACE and MERGE; this type holds no behavior of its own.
 */
package app.sync;

public enum UpdateMode {
    REPLACE,
    MERGE
}
