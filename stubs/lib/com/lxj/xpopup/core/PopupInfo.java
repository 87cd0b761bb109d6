// Stand-in for XPopup's PopupInfo: the options XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    /** Used by the library's built-in confirm/list popups only; kept for Builder.autoDismiss. */
    public boolean autoDismiss = true;
}
