/*
 * Declares an empty abstract Parcelable base type that has no members of its own.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.os.Parcelable;

public abstract class AppBridge implements Parcelable

{

}
