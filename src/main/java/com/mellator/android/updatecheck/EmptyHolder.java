/*
 * Declares an empty final class with no fields or methods.
 */
package com.mellator.android.updatecheck;

public final class EmptyHolder {
}
