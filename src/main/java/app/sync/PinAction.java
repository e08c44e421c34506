/*
 * The reader maps these by their text, not by their ordinals; unknown text becomes KEEP.
 */
package app.sync;

/**
 * What a parental policy does with the PIN; the protocol's pinAction values "keep", "set", "clear"
 * and "force_change" in that order.
 */
public enum PinAction {
    KEEP,
    SET,
    CLEAR,
    FORCE_CHANGE
}
