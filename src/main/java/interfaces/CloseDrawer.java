/*
 * Declares a single no-argument callback, onCloseDrawer, for implementers to supply.
 */
package interfaces;

public interface CloseDrawer
{
    void onCloseDrawer();
}
