package com.mellator.android.news.ui;

public final class R {
}
