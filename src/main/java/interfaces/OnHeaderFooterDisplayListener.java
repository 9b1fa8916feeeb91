/*
 * Declares one callback taking a header string and two independent display flags.
 */
package interfaces;

public interface OnHeaderFooterDisplayListener
{
    void doHeaderFooterDisplay(String header, boolean displayHeader, boolean displayFooter);
}
