/*
 * Panel focus zones from top to bottom; inserting or reordering a constant shifts the ordinals the
 * panel switches on.
 */
package app.sync;

/**
 * Focus area of the parental manage overlay, top to bottom. The panel switches on the ordinals.
 */
public enum ListSection {
    HEADER,
    LIST,
    FOOTER
}
