/*
 * Binds the five views of EditPassActivity's layout onto its fields, and clears them again. bind
 * looks up each view by its resource id in source and casts it to the field's declared type.
 * unbind nulls the same five fields so the activity no longer holds the views.
 */
package com.jalvemex.wohui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvemex.wohui.R;

public class EditPassActivity$$ViewBinder<T extends EditPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not present in source. The quoted field name goes into
    // that failure message, and castView uses it the same way if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.edit_pass_layout_finish_iv, "field 'editPassLayoutFinishIv'");
    target.editPassLayoutFinishIv = finder.castView(view, R.id.edit_pass_layout_finish_iv, "field 'editPassLayoutFinishIv'");
    view = finder.findRequiredView(source, R.id.edit_pass_layout_sure_tv, "field 'editPassLayoutSureTv'");
    target.editPassLayoutSureTv = finder.castView(view, R.id.edit_pass_layout_sure_tv, "field 'editPassLayoutSureTv'");
    view = finder.findRequiredView(source, R.id.edit_pass_layout_current_pass_edit, "field 'editPassLayoutCurrentPassEdit'");
    target.editPassLayoutCurrentPassEdit = finder.castView(view, R.id.edit_pass_layout_current_pass_edit, "field 'editPassLayoutCurrentPassEdit'");
    view = finder.findRequiredView(source, R.id.edit_pass_layout_new_pass_edit, "field 'editPassLayoutNewPassEdit'");
    target.editPassLayoutNewPassEdit = finder.castView(view, R.id.edit_pass_layout_new_pass_edit, "field 'editPassLayoutNewPassEdit'");
    view = finder.findRequiredView(source, R.id.edit_pass_layout_affirm_pass_edit, "field 'editPassLayoutAffirmPassEdit'");
    target.editPassLayoutAffirmPassEdit = finder.castView(view, R.id.edit_pass_layout_affirm_pass_edit, "field 'editPassLayoutAffirmPassEdit'");
  }

  @Override
  public void unbind(T target) {
    // This must cover every field set in bind, so adding or removing a view means changing both
    // methods together.
    target.editPassLayoutFinishIv = null;
    target.editPassLayoutSureTv = null;
    target.editPassLayoutCurrentPassEdit = null;
    target.editPassLayoutNewPassEdit = null;
    target.editPassLayoutAffirmPassEdit = null;
  }
}
