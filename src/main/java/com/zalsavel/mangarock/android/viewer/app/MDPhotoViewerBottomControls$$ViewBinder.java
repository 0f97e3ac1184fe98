/*
 * Connects the bottom controls' page label and film mode toggle to the target's fields. It also
 * wires the previous, next and film mode container views to the target's click handlers. Each
 * click passes through ButterKnife's DebouncingOnClickListener, which drops further clicks until
 * it re-enables, before reaching the target method. unbind clears only the two fields; the click
 * listeners stay attached to their views and keep a reference to the target.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MDPhotoViewerBottomControls$$ViewBinder<T extends MDPhotoViewerBottomControls> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photopage_bottom_label, "field 'mBottomLabel'");
    target.mBottomLabel = finder.castView(view, R.id.photopage_bottom_label, "field 'mBottomLabel'");
    view = finder.findRequiredView(source, R.id.photopage_bottom_control_film_mode, "field 'mFilmModeButton'");
    target.mFilmModeButton = finder.castView(view, R.id.photopage_bottom_control_film_mode, "field 'mFilmModeButton'");
    view = finder.findRequiredView(source, R.id.photopage_bottom_control_prev, "method 'onPrevClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPrevClicked(p0);
      }
    });
    // The quoted name matches the target method pnNextClicked and appears only in the failure
    // message when the view is missing.
    view = finder.findRequiredView(source, R.id.photopage_bottom_control_next, "method 'pnNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pnNextClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.photopage_bottom_control_film_mode_container, "method 'onFilmContainerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFilmContainerClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mBottomLabel = null;
    target.mFilmModeButton = null;
  }
}
