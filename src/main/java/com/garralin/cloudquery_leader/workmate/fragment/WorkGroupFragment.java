/*
 * Lists work groups in a vertical RecyclerView through WorkGroupListAdapter and opens ChatActivity
 * for a tapped group. newInstance passes the groups through the arguments, onCreate reads them
 * into the field list, and onCreateView hands that same list to the adapter. The click handler
 * looks up the group by position in the field, so the field and the adapter's data have to stay in
 * step, which updateData keeps by setting both together.
 */
package com.garralin.cloudquery_leader.workmate.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.adapter.WorkGroupListAdapter;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.io.Serializable;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WorkGroupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkGroupFragment extends Fragment {

    private Context mContext;
    private RecyclerView recyclerView;
    private WorkGroupListAdapter adapter;

    /**
     * Shared with the click handler, which indexes it by the adapter position.
     */
    private List<WorkGroup> list;

    private static final String ARG_PARAM = "workGroupList";

    public static WorkGroupFragment newInstance(List<WorkGroup> list) {
        WorkGroupFragment fragment = new WorkGroupFragment();
        Bundle args = new Bundle();
        // The list must implement Serializable at runtime or this cast throws ClassCastException.
        args.putSerializable(ARG_PARAM, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<WorkGroup>) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_workgroup_list, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter=new WorkGroupListAdapter(mContext,list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new WorkGroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the field when clicked, so after updateData the position maps into the new
                // list.
                ChatActivity.start(mContext, 2, null, list.get(position));
            }

            // Long clicks are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        return view;
    }


    public void updateData(List<WorkGroup> list){
       // Before onCreateView the adapter is null, so the call is dropped and the fragment later
       // shows the list from its arguments instead.
       if(adapter!=null){
            this.list=list;
            adapter.updateData(list);
        }
    }



}
