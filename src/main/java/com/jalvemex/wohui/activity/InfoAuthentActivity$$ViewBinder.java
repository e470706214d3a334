/*
 * Binds the eight views of InfoAuthentActivity's layout (six text inputs, a back image and a
 * confirm text) to the activity's fields, and clears them on unbind. Each view is found by id in
 * source, which must contain it, and is cast to the field's type. The quoted field name is used in
 * the failure message.
 */
package com.jalvemex.wohui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvemex.wohui.R;

public class InfoAuthentActivity$$ViewBinder<T extends InfoAuthentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The inputs are bound in the same order the activity reads and validates them: name, phone,
    // address, contact name, contact phone, licence number.
    view = finder.findRequiredView(source, R.id.info_authentication_activity_finish_iv, "field 'infoAuthenticationActivityFinishIv'");
    target.infoAuthenticationActivityFinishIv = finder.castView(view, R.id.info_authentication_activity_finish_iv, "field 'infoAuthenticationActivityFinishIv'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_name_edit, "field 'infoAuthenticationActivityNameEdit'");
    target.infoAuthenticationActivityNameEdit = finder.castView(view, R.id.info_authentication_activity_name_edit, "field 'infoAuthenticationActivityNameEdit'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_phone_edit, "field 'infoAuthenticationActivityPhoneEdit'");
    target.infoAuthenticationActivityPhoneEdit = finder.castView(view, R.id.info_authentication_activity_phone_edit, "field 'infoAuthenticationActivityPhoneEdit'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_address_edit, "field 'infoAuthenticationActivityAddressEdit'");
    target.infoAuthenticationActivityAddressEdit = finder.castView(view, R.id.info_authentication_activity_address_edit, "field 'infoAuthenticationActivityAddressEdit'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_user_edit, "field 'infoAuthenticationActivityUserEdit'");
    target.infoAuthenticationActivityUserEdit = finder.castView(view, R.id.info_authentication_activity_user_edit, "field 'infoAuthenticationActivityUserEdit'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_user_phone_edit, "field 'infoAuthenticationActivityUserPhoneEdit'");
    target.infoAuthenticationActivityUserPhoneEdit = finder.castView(view, R.id.info_authentication_activity_user_phone_edit, "field 'infoAuthenticationActivityUserPhoneEdit'");
    view = finder.findRequiredView(source, R.id.info_authentication_activity_code_edit, "field 'infoAuthenticationActivityCodeEdit'");
    target.infoAuthenticationActivityCodeEdit = finder.castView(view, R.id.info_authentication_activity_code_edit, "field 'infoAuthenticationActivityCodeEdit'");
    // The confirm view is bound last; the activity uses it only as a click target.
    view = finder.findRequiredView(source, R.id.info_authentication_activity_sure_tv, "field 'infoAuthenticationActivitySureTv'");
    target.infoAuthenticationActivitySureTv = finder.castView(view, R.id.info_authentication_activity_sure_tv, "field 'infoAuthenticationActivitySureTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind. A field added to bind needs a matching line here so
    // the activity stops referencing the old view.
    target.infoAuthenticationActivityFinishIv = null;
    target.infoAuthenticationActivityNameEdit = null;
    target.infoAuthenticationActivityPhoneEdit = null;
    target.infoAuthenticationActivityAddressEdit = null;
    target.infoAuthenticationActivityUserEdit = null;
    target.infoAuthenticationActivityUserPhoneEdit = null;
    target.infoAuthenticationActivityCodeEdit = null;
    target.infoAuthenticationActivitySureTv = null;
  }
}
