// Stand-in name for Material's DropdownMenuEndIconDelegate (u = showHideDropdown). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package q2;

public final class j {
    /**
     * u throws instead of showing or hiding the dropdown.
     */
    public void u() { throw new UnsupportedOperationException(); }
}
