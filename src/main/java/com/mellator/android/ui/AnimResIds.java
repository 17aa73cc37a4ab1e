/*
 * Holds one named integer constant, hide_alpha, and has no behavior.
 */
package com.mellator.android.ui;

public final class AnimResIds {
    public static final int hide_alpha = 2130968581;
}
