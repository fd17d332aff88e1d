/*
 * Keeps the task message fragment in step with three LiveData values of TaskMessageViewModel: the
 * task base message, the member list and the notice records. Setting tmvm, or a change in any
 * watched LiveData, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears the flags, re-reads only the groups whose bits are set, and re-registers their
 * LiveData observers. It then writes two texts and three visibilities. Each group shows its
 * placeholder view when its value is null or, for the lists, empty; the base-message placeholder
 * also shows when taskdesc is null.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.lorriren.datalibrary.bean.MemberBean;
import com.lorriren.datalibrary.bean.task.NoticeRecord;
import com.lorriren.datalibrary.bean.task.TaskBaseMsg;
import com.lorriren.staging.BR;
import com.lorriren.staging.R;
import com.lorriren.staging.vm.TaskMessageViewModel;

import java.util.List;

public class FragmentTaskMainMessageBindingImpl extends FragmentTaskMainMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 to 5 hold the views that carry binding expressions, so
        // id-only views start at 6. The 16 slots passed to mapBindings cover 0 to 15.
        sViewsWithIds.put(R.id.tv_task_base_message, 6);
        sViewsWithIds.put(R.id.tv_task_history_message, 7);
        sViewsWithIds.put(R.id.rv_notice, 8);
        sViewsWithIds.put(R.id.tv_question, 9);
        sViewsWithIds.put(R.id.tv_task_question, 10);
        sViewsWithIds.put(R.id.tv_no_question, 11);
        sViewsWithIds.put(R.id.tv_task_progress, 12);
        sViewsWithIds.put(R.id.rv_progress, 13);
        sViewsWithIds.put(R.id.rl_no_member, 14);
        sViewsWithIds.put(R.id.rv_member, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;

    public FragmentTaskMainMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentTaskMainMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields match the three LiveData observer slots used by
        // updateLiveDataRegistration and dispatched in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            );
        // The views at slots 0, 3 and 5 are bound but have no id, so they are kept in private
        // fields here rather than in the superclass.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvDesc.setTag(null);
        this.tvNoBase.setTag(null);
        this.tvNoNotifaction.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit. It is part of the 0x19, 0x1a and 0x1c masks, so the
                // next executeBindings refreshes all three groups.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.tmvm == variableId) {
            setTmvm((TaskMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTmvm(@Nullable TaskMessageViewModel Tmvm) {
        this.mTmvm = Tmvm;
        synchronized(this) {
            // 0x8 is also in every group mask. A new model therefore makes all three LiveData be
            // read from it and re-registered.
            mDirtyFlags |= 0x8L;
        }
        // Tells property listeners on this binding that tmvm changed before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.tmvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are those passed to updateLiveDataRegistration in executeBindings: 0 is the
        // base message, 1 the members and 2 the notices. Any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeTmvmTaskBaseMsg((androidx.lifecycle.LiveData<com.lorriren.datalibrary.bean.task.TaskBaseMsg>) object, fieldId);
            case 1 :
                return onChangeTmvmMembers((androidx.lifecycle.LiveData<java.util.List<com.lorriren.datalibrary.bean.MemberBean>>) object, fieldId);
            case 2 :
                return onChangeTmvmNoticeRecords((androidx.lifecycle.LiveData<java.util.List<com.lorriren.datalibrary.bean.task.NoticeRecord>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTmvmTaskBaseMsg(androidx.lifecycle.LiveData<com.lorriren.datalibrary.bean.task.TaskBaseMsg> TmvmTaskBaseMsg, int fieldId) {
        // LiveData changes arrive as BR._all. Returning true asks the base class to rebind, and
        // bit 0x1 limits that rebind to the base-message group (mask 0x19).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTmvmMembers(androidx.lifecycle.LiveData<java.util.List<com.lorriren.datalibrary.bean.MemberBean>> TmvmMembers, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 selects only the members group, mask 0x1a.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTmvmNoticeRecords(androidx.lifecycle.LiveData<java.util.List<com.lorriren.datalibrary.bean.task.NoticeRecord>> TmvmNoticeRecords, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4 selects only the notices group, mask 0x1c.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Every derived value starts at a default of false, 0 or null. A value is written to a
        // view only under the same mask that computed it, so a skipped branch never leaks its
        // default into a view.
        long dirtyFlags = 0;
        boolean tmvmTaskBaseMsgVisibleTvNoBase = false;
        boolean tvDescNullValueVisibleTvNoBase = false;
        int tvNoBaseVisibility = 0;
        LiveData<List<MemberBean>> tmvmMembers = null;
        int tmvmMembersValueSize = 0;
        boolean tmvmMembersValueMembersListNull = false;
        boolean tmvmMembersValueVisibleTvNoMember = false;
        int tvNoMemberVisibility = 0;
        LiveData<List<NoticeRecord>> tmvmNoticeRecords = null;
        List<NoticeRecord> tmvmNoticeRecordsValueNoticeRecordList = null;
        int tmvmNoticeRecordsValueSize = 0;
        boolean tmvmNoticeRecordsValueNoticeRecordListNullValueVisibleTvNoNotifaction = false;
        boolean tmvmNoticeRecordsValueNoticeRecordListVisibleTvNoNotifaction = false;
        int tvNoNotifactionVisibility = 0;
        List<MemberBean> tmvmMembersValueMembersList = null;
        LiveData<TaskBaseMsg> tmvmTaskBaseMsg = null;
        String tvDescNullValueTaskdesc = null;
        String tmvmTaskBaseMsgDesc = null;
        TaskBaseMsg tmvmTaskBaseMsgValue = null;

        synchronized(this) {
            // The flags are taken and cleared under the lock. Changes that arrive during the rest
            // of this pass set fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass uses a single model even if setTmvm runs
        // meanwhile.
        TaskMessageViewModel tmvm = mTmvm;

        // 0x1f covers the five input bits. The higher bits tested below are set only on this local
        // copy, never in mDirtyFlags.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Mask 0x19 means a full rebind, a new model, or a base-message change.
            if ((dirtyFlags & 0x19L) != 0) {
                    // read tmvm.taskBaseMsg
                    tmvmTaskBaseMsg = (tmvm != null) ? tmvm.getTaskBaseMsg() : null;
                    // Moves observer slot 0 to the current LiveData, or drops it when the model or
                    // the LiveData is null. Later changes then come from the right source.
                    updateLiveDataRegistration(0, tmvmTaskBaseMsg);
                    // read tmvm.taskBaseMsg.getValue()
                    tmvmTaskBaseMsgValue = (tmvmTaskBaseMsg != null) ? tmvmTaskBaseMsg.getValue() : null;
                    // With no value, both texts stay null and the placeholder path is taken.
                    if (tmvmTaskBaseMsgValue != null) {
                        // read tmvmTaskBaseMsgValue.taskdesc
                        tvDescNullValueTaskdesc = tmvmTaskBaseMsgValue.getTaskdesc();
                        // read tmvmTaskBaseMsgValue.desc
                        tmvmTaskBaseMsgDesc = tmvmTaskBaseMsgValue.getDesc();
                    }
                    // read tmvmTaskBaseMsgValue == null
                    tmvmTaskBaseMsgVisibleTvNoBase = tmvmTaskBaseMsgValue == null;
                // 0x100 marks a missing value and 0x80 a present one. Only 0x80 is tested later,
                // to decide whether taskdesc must be checked.
                if(tmvmTaskBaseMsgVisibleTvNoBase) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                    // read tmvm.members
                    tmvmMembers = (tmvm != null) ? tmvm.getMembers() : null;
                    // Observer slot 1 follows the members LiveData in the same way.
                    updateLiveDataRegistration(1, tmvmMembers);
                    // read tmvm.members.getValue()
                    tmvmMembersValueMembersList = (tmvmMembers != null) ? tmvmMembers.getValue() : null;
                    tmvmMembersValueMembersListNull = tmvmMembersValueMembersList == null;
                // 0x800 (list present) gates the size check below; 0x1000 is not tested again.
                if(tmvmMembersValueMembersListNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                    // read tmvm.noticeRecords
                    tmvmNoticeRecords = (tmvm != null) ? tmvm.getNoticeRecords() : null;
                    // Observer slot 2 follows the notice records LiveData.
                    updateLiveDataRegistration(2, tmvmNoticeRecords);
                    // read tmvm.noticeRecords.getValue()
                    tmvmNoticeRecordsValueNoticeRecordList = (tmvmNoticeRecords != null) ? tmvmNoticeRecords.getValue() : null;
                    tmvmNoticeRecordsValueNoticeRecordListNullValueVisibleTvNoNotifaction = tmvmNoticeRecordsValueNoticeRecordList == null;
                // 0x8000 (list present) gates the size check below; 0x10000 is not tested again.
                if(tmvmNoticeRecordsValueNoticeRecordListNullValueVisibleTvNoNotifaction) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // sizes and taskdesc are only read when the observed value is present
        if ((dirtyFlags & 0x800L) != 0) {
            // Example: a list of 3 members gives size 3 and false, so the no-member view is
            // hidden. An empty list gives 0 and true, so it is shown.
            tmvmMembersValueSize = (tmvmMembersValueMembersList != null) ? tmvmMembersValueMembersList.size() : 0;
            tmvmMembersValueVisibleTvNoMember = tmvmMembersValueSize == 0;
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // A present base message whose taskdesc is null still counts as nothing to show.
            tvDescNullValueVisibleTvNoBase = tvDescNullValueTaskdesc == null;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            tmvmNoticeRecordsValueSize = (tmvmNoticeRecordsValueNoticeRecordList != null) ? tmvmNoticeRecordsValueNoticeRecordList.size() : 0;
            tmvmNoticeRecordsValueNoticeRecordListVisibleTvNoNotifaction = tmvmNoticeRecordsValueSize == 0;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A null value forces the placeholder; otherwise the taskdesc check decides. Example:
            // a value with taskdesc set gives false, so tvNoBase is GONE; with no value at all,
            // tvNoBase is VISIBLE.
            if (tmvmTaskBaseMsgVisibleTvNoBase) {
                tvDescNullValueVisibleTvNoBase = true;
            }
            tvNoBaseVisibility = tvDescNullValueVisibleTvNoBase ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // A null list and an empty list both make mboundView5 visible.
            if (tmvmMembersValueMembersListNull) {
                tmvmMembersValueVisibleTvNoMember = true;
            }
            tvNoMemberVisibility = tmvmMembersValueVisibleTvNoMember ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // A null or empty notice list shows tvNoNotifaction; otherwise it is GONE.
            if (tmvmNoticeRecordsValueNoticeRecordListNullValueVisibleTvNoNotifaction) {
                tmvmNoticeRecordsValueNoticeRecordListVisibleTvNoNotifaction = true;
            }
            tvNoNotifactionVisibility = tmvmNoticeRecordsValueNoticeRecordListVisibleTvNoNotifaction ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // mboundView3 shows desc and tvDesc shows taskdesc. When no value is present, setText
            // receives null for both.
            TextViewBindingAdapter.setText(this.mboundView3, tmvmTaskBaseMsgDesc);
            TextViewBindingAdapter.setText(this.tvDesc, tvDescNullValueTaskdesc);
            this.tvNoBase.setVisibility(tvNoBaseVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // mboundView5, not rlNoMember, is the view whose visibility follows the member list.
            this.mboundView5.setVisibility(tvNoMemberVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.tvNoNotifaction.setVisibility(tvNoNotifactionVisibility);
        }
    }
    // dirty flag: bits 0-2 observed LiveData, bit 3 tmvm, bit 4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
