/*
 * Holds an animation resource id as a compile-time int constant.
 */
package com.mellator.android.news.ui;

public final class AnimResources {
  public static final int hide_alpha = 2130968581;
}
