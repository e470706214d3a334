/*
 * Connects CenterFragment's six annotated view fields to views in its inflated layout, and clears
 * them again. CenterFragment.onCreateView reaches bind through ButterKnife.bind, and onDestroyView
 * reaches unbind through ButterKnife.unbind.
 */
package com.jalvemex.wohui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvemex.wohui.R;

public class CenterFragment$$ViewBinder<T extends com.jalvemex.wohui.fragment.CenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view by id inside source, then casts it to the field's type and assigns
    // it. The quoted field description is used in the error raised when a required view is absent,
    // so the layout must contain all six ids.
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_name_tv, "field 'fragmentMyLayoutNameTv'");
    target.fragmentMyLayoutNameTv = finder.castView(view, R.id.fragment_my_layout_name_tv, "field 'fragmentMyLayoutNameTv'");
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_114_lay, "field 'fragmentMyLayout114Lay'");
    target.fragmentMyLayout114Lay = finder.castView(view, R.id.fragment_my_layout_114_lay, "field 'fragmentMyLayout114Lay'");
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_edit_pass_lay, "field 'fragmentMyLayoutEditPassLay'");
    target.fragmentMyLayoutEditPassLay = finder.castView(view, R.id.fragment_my_layout_edit_pass_lay, "field 'fragmentMyLayoutEditPassLay'");
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_call_lay, "field 'fragmentMyLayoutCallLay'");
    target.fragmentMyLayoutCallLay = finder.castView(view, R.id.fragment_my_layout_call_lay, "field 'fragmentMyLayoutCallLay'");
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_exit_lay, "field 'fragmentMyLayoutExitLay'");
    target.fragmentMyLayoutExitLay = finder.castView(view, R.id.fragment_my_layout_exit_lay, "field 'fragmentMyLayoutExitLay'");
    view = (View) finder.findRequiredView(source, R.id.fragment_my_layout_weixin_lay, "field 'fragmentMyLayoutWeixinLay'");
    target.fragmentMyLayoutWeixinLay = finder.castView(view, R.id.fragment_my_layout_weixin_lay, "field 'fragmentMyLayoutWeixinLay'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the fragment drop its references to the destroyed views. They stay
    // null until the next bind.
    target.fragmentMyLayoutNameTv = null;
    target.fragmentMyLayout114Lay = null;
    target.fragmentMyLayoutEditPassLay = null;
    target.fragmentMyLayoutCallLay = null;
    target.fragmentMyLayoutExitLay = null;
    target.fragmentMyLayoutWeixinLay = null;
  }
}
