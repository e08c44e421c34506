/*
 * NONE is ordinal 0; inserting a constant shifts the ordinals that onPinDigit depends on.
 */
package app.sync;

/**
 * Step of the PIN prompt. ParentalControlPanel.onPinDigit switches on the ordinals, so the order is
 * fixed: 3 verifies before watching a blocked channel, 4 before managing the blocked list.
 */
public enum PinFlowStep {
    NONE,
    CREATE,
    CREATE_CONFIRM,
    VERIFY_WATCH,
    VERIFY_MANAGE
}
