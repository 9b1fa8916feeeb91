/*
 * Declares a single no-argument callback, onRefresh, for implementing classes to supply.
 */
package interfaces;

public interface FragmentRefreshListener
{
    void onRefresh();
}
