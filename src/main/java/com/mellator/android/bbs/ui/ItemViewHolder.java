/*
 * Holds a row's title TextView, which stays null until a caller sets it.
 */
package com.mellator.android.bbs.ui;

import android.widget.TextView;

class ItemViewHolder {
  public TextView title;

  ItemViewHolder() {
  }
}
