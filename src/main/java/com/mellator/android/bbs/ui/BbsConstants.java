/*
 * Declares an empty final class with no fields or methods.
 */
package com.mellator.android.bbs.ui;

public final class BbsConstants {}
