/*
 * Declares the typed view handles and the bindable task-message view model for the task message
 * fragment layout; the flag logic lives in the Impl subclass. Each static inflate and bind helper
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.fragment_task_main_message, so
 * every path yields a binding tied to that one layout. Overloads without a component argument fill
 * in DataBindingUtil's default component.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriren.staging.R;
import com.lorriren.staging.vm.TaskMessageViewModel;

public abstract class FragmentTaskMainMessageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlNoMember;

  @NonNull
  public final RecyclerView rvMember;

  @NonNull
  public final RecyclerView rvNotice;

  @NonNull
  public final RecyclerView rvProgress;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvNoBase;

  @NonNull
  public final TextView tvNoNotifaction;

  @NonNull
  public final TextView tvNoQuestion;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvTaskBaseMessage;

  @NonNull
  public final TextView tvTaskHistoryMessage;

  @NonNull
  public final TextView tvTaskProgress;

  @NonNull
  public final TextView tvTaskQuestion;

  @Bindable
  protected TaskMessageViewModel mTmvm;

  /**
   * The subclass reads the views out of its bindings array and passes them in already cast.
   * _localFieldCount sizes the observer slots the base class keeps for watched fields.
   */
  protected FragmentTaskMainMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlNoMember, RecyclerView rvMember, RecyclerView rvNotice,
      RecyclerView rvProgress, TextView tvDesc, TextView tvNoBase, TextView tvNoNotifaction,
      TextView tvNoQuestion, TextView tvQuestion, TextView tvTaskBaseMessage,
      TextView tvTaskHistoryMessage, TextView tvTaskProgress, TextView tvTaskQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlNoMember = rlNoMember;
    this.rvMember = rvMember;
    this.rvNotice = rvNotice;
    this.rvProgress = rvProgress;
    this.tvDesc = tvDesc;
    this.tvNoBase = tvNoBase;
    this.tvNoNotifaction = tvNoNotifaction;
    this.tvNoQuestion = tvNoQuestion;
    this.tvQuestion = tvQuestion;
    this.tvTaskBaseMessage = tvTaskBaseMessage;
    this.tvTaskHistoryMessage = tvTaskHistoryMessage;
    this.tvTaskProgress = tvTaskProgress;
    this.tvTaskQuestion = tvTaskQuestion;
  }

  /**
   * The shown implementation stores the model, sets a dirty bit and requests a rebind, so the
   * layout then reflects the new model.
   */
  public abstract void setTmvm(@Nullable TaskMessageViewModel tmvm);

  @Nullable
  public TaskMessageViewModel getTmvm() {
    return mTmvm;
  }

  @NonNull
  public static FragmentTaskMainMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, which is null when none has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTaskMainMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTaskMainMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. With attachToRoot false, root only supplies
    // layout parameters and the inflated view is not added to it.
    return ViewDataBinding.<FragmentTaskMainMessageBinding>inflateInternal(inflater, R.layout.fragment_task_main_message, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentTaskMainMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container and the
    // caller must attach it.
    return ViewDataBinding.<FragmentTaskMainMessageBinding>inflateInternal(inflater, R.layout.fragment_task_main_message, null, false, component);
  }

  public static FragmentTaskMainMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTaskMainMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_task_main_message; a view from another
    // layout does not yield this binding type.
    return (FragmentTaskMainMessageBinding)bind(component, view, R.layout.fragment_task_main_message);
  }
}
