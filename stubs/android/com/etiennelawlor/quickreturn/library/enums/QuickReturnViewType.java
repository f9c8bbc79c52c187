/*
 * Stand-in for the QuickReturn library's view-type enum (not served by any registry), written for
 * this app: only HEADER, the one kind of quick-return view the app uses.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    HEADER
}
