/*
 * Holds three fixed integer ids named for child enter, child exit and hide alpha, one apart from
 * each other.
 */
package com.mellator.android.bbs.ui;

public final class BbsLayoutIds {
  public static final int bbs_child_enter = 2130968576;
  public static final int bbs_child_exit = 2130968577;
  public static final int bbs_hide_alpha = 2130968578;
}
