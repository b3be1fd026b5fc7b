/*
 * Contract for asking an implementer to switch to the page given by an int.
 */
package com.cyrero.contacts.ui.navigation;

public interface PageNavigator {
    void gotoPage(final int page);
}
