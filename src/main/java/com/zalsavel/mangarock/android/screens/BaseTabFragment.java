/*
 * Tab screens share BaseFragment's helpers without adding any behaviour.
 */
package com.zalsavel.mangarock.android.screens;

public class BaseTabFragment extends BaseFragment {
    public BaseTabFragment() {
    }
}
