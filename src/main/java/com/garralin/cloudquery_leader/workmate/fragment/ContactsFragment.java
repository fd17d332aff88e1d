package com.garralin.cloudquery_leader.workmate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.Comparator.PersonNameComparator;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;
import com.garralin.cloudquery_leader.workmate.adapter.ContactsExpandAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friends page: each group (ContactsActivity hands the friends in one nameless group of type 2)
 * with its people by name, open; a tap on a person opens the person screen in chat mode for that
 * group type.
 */
public class ContactsFragment extends Fragment {
    private static final String ARG_PARAM = "list";

    private final List<WorkGroup> list = new ArrayList<>();
    private ExpandableListView listView;
    private ContactsExpandAdapter adapter;

    public static ContactsFragment newInstance(List<WorkGroup> list) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setList((List<WorkGroup>) getArguments().getSerializable(ARG_PARAM));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        listView = view.findViewById(R.id.elv_contacts);
        adapter = new ContactsExpandAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                Personal person = list.get(group).getPersonals().get(child);
                if (person.getPyTitle() == null) {
                    PersonalDetailActivity.start(getActivity(), person, PersonalDetailActivity.CHAT, list.get(group).getType());
                }
                return true;
            }
        });
        expandAll();
        return view;
    }

    /** Replaces the groups (each group's people sorted by name) and shows them once the list exists. */
    public void updateData(List<WorkGroup> list) {
        setList(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            expandAll();
        }
    }

    private void setList(List<WorkGroup> groups) {
        groups = new ArrayList<>(groups);
        list.clear();
        list.addAll(groups);
        for (WorkGroup group : list) {
            if (group.getPersonals() != null) Collections.sort(group.getPersonals(), new PersonNameComparator());
        }
    }

    private void expandAll() {
        for (int i = 0; i < list.size(); i++) {
            listView.expandGroup(i);
        }
    }
}
