package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

/**
 * Views of fragment_staging, and its variables vm.
 */
public abstract class FragmentStagingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout clTitle;

  @NonNull
  public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

  @NonNull
  public final android.widget.LinearLayout drawerNavView;

  @NonNull
  public final android.widget.ImageView ivAboutSoftwareBack;

  @NonNull
  public final android.widget.ListView lvDrawerItems;

  @NonNull
  public final android.widget.RadioGroup rbGroup;

  @NonNull
  public final com.ruffian.library.widget.RRadioButton rbT1;

  @NonNull
  public final com.ruffian.library.widget.RRadioButton rbT2;

  @NonNull
  public final android.widget.RelativeLayout rlTitle;

  @NonNull
  public final com.ruffian.library.widget.RRelativeLayout rvTab;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvTaskList;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swiperelayout;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvFilter;

  @Bindable
  protected com.lorriren.staging.vm.StagingViewModel mVm;

  protected FragmentStagingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout clTitle,
      androidx.drawerlayout.widget.DrawerLayout drawerLayout,
      android.widget.LinearLayout drawerNavView,
      android.widget.ImageView ivAboutSoftwareBack,
      android.widget.ListView lvDrawerItems,
      android.widget.RadioGroup rbGroup,
      com.ruffian.library.widget.RRadioButton rbT1,
      com.ruffian.library.widget.RRadioButton rbT2,
      android.widget.RelativeLayout rlTitle,
      com.ruffian.library.widget.RRelativeLayout rvTab,
      androidx.recyclerview.widget.RecyclerView rvTaskList,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swiperelayout,
      com.ruffian.library.widget.RTextView tvFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitle = clTitle;
    this.drawerLayout = drawerLayout;
    this.drawerNavView = drawerNavView;
    this.ivAboutSoftwareBack = ivAboutSoftwareBack;
    this.lvDrawerItems = lvDrawerItems;
    this.rbGroup = rbGroup;
    this.rbT1 = rbT1;
    this.rbT2 = rbT2;
    this.rlTitle = rlTitle;
    this.rvTab = rvTab;
    this.rvTaskList = rvTaskList;
    this.swiperelayout = swiperelayout;
    this.tvFilter = tvFilter;
  }

  public abstract void setVm(@Nullable com.lorriren.staging.vm.StagingViewModel vm);

  @Nullable
  public com.lorriren.staging.vm.StagingViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentStagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStagingBinding>inflateInternal(inflater, R.layout.fragment_staging, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStagingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStagingBinding>inflateInternal(inflater, R.layout.fragment_staging, null, false, component);
  }

  public static FragmentStagingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStagingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStagingBinding)bind(component, view, R.layout.fragment_staging);
  }
}
