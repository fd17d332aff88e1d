/*
 * Shows a contact directory for the signed-in account's institution. The header carries the
 * institution name. Below it is a short list of the people in the group named "无部门", then the list
 * of every other top-level group. newInstance passes the groups through the arguments, onCreate
 * sorts each group's personals with PersonNameComparator, and initData fills the views once
 * onCreateView has found them. updateData swaps in a new list, sorts it again, and runs initData
 * again only if the root view already exists. The click handlers read the fields mContext and
 * workGroupNoDep when they fire.
 */
package com.garralin.cloudquery_leader.workmate.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.workmate.Comparator.PersonNameComparator;
import com.garralin.cloudquery_leader.workmate.PeopleListActivity;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.view.MaxHeightRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsFragment2 extends Fragment {

    /**
     * Group name that marks people without a department; initData matches it with equals, so only
     * an exact match is pulled out of the department list.
     */
    private static final String STR_NO_DEP = "无部门";
    private Context mContext;

    private View view_unit;
    private TextView tv_unit_name;
    private View view_people_no_dep;
    private MaxHeightRecyclerView recycler_people_no_dep;
    private View view_more_people;//查看更多人按钮
    private View view_people_has_dep;
    private TextView tv_dep_num;//下属一级部门数目显示
    private RecyclerView recycler_dep;//所有部门列表

    /**
     * Both adapters are created again on every initData call, so a refresh replaces them instead
     * of updating them.
     */
    private SingleTypeAdapter depAdapter;
    private SingleTypeAdapter peopleNoDepAdapter;

    //工作组列表
    private List<WorkGroup> list;

    //无部门的人员列表
    private WorkGroup workGroupNoDep;
    /**
     * Root view, non-null once onCreateView has run; updateData checks it to decide whether
     * initData can touch the views yet.
     */
    private View view;

    /**
     * The list goes into a Bundle as a Serializable, so at runtime it must implement Serializable
     * (ArrayList does) or the cast throws ClassCastException.
     */
    public static ContactsFragment2 newInstance(List<WorkGroup> list) {
        ContactsFragment2 fragment = new ContactsFragment2();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM = "list";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<WorkGroup>) getArguments().getSerializable(ARG_PARAM);
            if (CollectionUtil.isNotEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // Sorts each group's personals in place, so each group needs a non-null,
                    // modifiable personals list or Collections.sort throws.
                    Collections.sort(list.get(i).getPersonals(), new PersonNameComparator());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Saved for the adapters and the click handlers, which use it to load images and start
        // activities.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_contact_list2, container, false);
        view_unit = view.findViewById(R.id.view_unit);
        tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        view_people_no_dep = view.findViewById(R.id.view_people_no_dep);
        recycler_people_no_dep = (MaxHeightRecyclerView) view.findViewById(R.id.recycler_people_no_dep);
        view_more_people = view.findViewById(R.id.view_more_people);
        view_people_has_dep = view.findViewById(R.id.view_people_has_dep);
        tv_dep_num = (TextView) view.findViewById(R.id.tv_dep_num);
        recycler_dep = (RecyclerView) view.findViewById(R.id.recycler_dep);

        // Reads the institution from the application object, so the host activity's application
        // must be a SurveyApp.
        tv_unit_name.setText(((SurveyApp) getActivity().getApplication()).getMyAccount().institution);
        // initData needs list to be set, either from the arguments in onCreate or by updateData.
        initData();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initData() {
        // With no groups the whole unit block is hidden and the subsections keep whatever state
        // they had.
        if (list.isEmpty()) {
            view_unit.setVisibility(View.GONE);
            return;
        }
        view_unit.setVisibility(View.VISIBLE);

        // Collects the groups not named "无部门", keeping their input order, for the department list.
        List<WorkGroup> workGroups = new ArrayList<>();
        // Reset so a second run from updateData does not keep the previous no-department group.
        workGroupNoDep = null;
        for (int i = 0; i < list.size(); i++) {
            // If several groups carry this name, each one replaces the people taken from the one
            // before, so the last one wins. For example, with 无部门(3 people) followed by 无部门(1
            // person), the section shows 1 person.
            if (STR_NO_DEP.equals(list.get(i).getName())) {
                //无部门的人员
                if (workGroupNoDep == null) {
                    workGroupNoDep = new WorkGroup();
                }
                // The group is renamed to the institution, so PeopleListActivity opened from
                // "more" shows the institution as its name.
                workGroupNoDep.setName(((SurveyApp) getActivity().getApplication()).getMyAccount().institution);
                if (CollectionUtil.isNotEmpty(workGroupNoDep.getPersonals())) {
                    // This clears only the copy made on an earlier match, never an input group's
                    // own list.
                    workGroupNoDep.getPersonals().clear();
                }
                // Copies the people so the clear on a later match cannot empty the input group's
                // list.
                List<Personal> personals = new ArrayList<>();
                personals.addAll(list.get(i).getPersonals());
                workGroupNoDep.setPersonals(personals);

            } else {
                workGroups.add(list.get(i));
            }

        }

        //是否显示无部门人员
        if (workGroupNoDep == null || workGroupNoDep.getPersonals() == null || workGroupNoDep.getPersonals().size() <= 0) {
            view_people_no_dep.setVisibility(View.GONE);
        } else {
            view_people_no_dep.setVisibility(View.VISIBLE);
            // MaxHeightRecyclerView caps how tall this section grows, as set by its layout
            // attribute.
            recycler_people_no_dep.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            (peopleNoDepAdapter = new SingleTypeAdapter<Personal>(mContext, Personal.class, R.layout.item_people_2) {
                @Override
                protected void convert(ItemViewHolder viewHolder, final Personal item, int position) {
                    // Binds one person row: avatar, name, role badge and a click that opens that
                    // person's detail page.
                    View view = viewHolder.getRootView();
                    ImageView icon_people = (ImageView) viewHolder.getView(R.id.icon_people);
                    RequestBuilder<Drawable> requestBuilder;
                    // An account id that is empty or the literal text "null" counts as
                    // unregistered. A registered person's icon URL is loaded with AvatarTransform
                    // and the default user icon as placeholder and error image; anyone else gets
                    // the unregistered icon.
                    if (!TextUtils.isEmpty(item.getAccid()) && !"null".equals(item.getAccid())) {
                        requestBuilder = Glide.with(mContext).load(item.getIconUrl())
                                .apply(new RequestOptions().transform(new AvatarTransform())
                                        .placeholder(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default));
                    } else {
                        requestBuilder = Glide.with(mContext).load(R.mipmap.icon_user_unregistered);
                    }
                    requestBuilder.into(icon_people);

                    TextView tv_people_name = (TextView) viewHolder.getView(R.id.tv_name);
                    tv_people_name.setText(item.getName());

                    TextView tv_people_role = (TextView) viewHolder.getView(R.id.tv_people_role);
                    // When a person is both liaison and admin, the admin text is set last and
                    // wins.
                    if (item.isLiaison() || item.isAdmin()) {
                        tv_people_role.setVisibility(View.VISIBLE);
                        if (item.isLiaison()) {
                            tv_people_role.setText("联络员");
                        }
                        if (item.isAdmin()) {
                            tv_people_role.setText("管理员");
                        }
                    } else {
                        // The badge is hidden explicitly because RecyclerView reuses row views
                        // that may still show an earlier badge.
                        tv_people_role.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersonalDetailActivity.start(mContext, item, 2, 1);
                        }
                    });
                }
            }).setItems(workGroupNoDep.getPersonals());
            recycler_people_no_dep.setAdapter(peopleNoDepAdapter);

            //是否显示查看更多人
            if (workGroupNoDep.getPersonals().size() > 2) {
                // Shown only for more than two people; for example 3 shows it and 2 hides it. The
                // handler reads workGroupNoDep when clicked, so it always opens the group from the
                // latest initData run.
                view_more_people.setVisibility(View.VISIBLE);
                view_more_people.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PeopleListActivity.start(mContext, workGroupNoDep);
                    }
                });
            } else {
                view_more_people.setVisibility(View.GONE);
            }

        }

        //是否显示一级部门
        if (workGroups.size() > 0) {
            view_people_has_dep.setVisibility(View.VISIBLE);
            // Shows the number of non-"无部门" groups; for example 4 groups give "下属一级部门（4）".
            tv_dep_num.setText("下属一级部门（" + workGroups.size() + "）");
            recycler_dep.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            (depAdapter = new SingleTypeAdapter<WorkGroup>(mContext, WorkGroup.class, R.layout.item_people) {
                @Override
                protected void convert(ItemViewHolder viewHolder, final WorkGroup item, int position) {
                    // Binds one department row with its name only; a click opens
                    // PeopleListActivity for that group object.
                    View view = viewHolder.getRootView();
                    TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
                    tv_name.setText(item.getName());
                    //点击进入部门详情
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PeopleListActivity.start(mContext, item);
                        }
                    });
                }
            }).setItems(workGroups);
            recycler_dep.setAdapter(depAdapter);
        } else {
            // Hidden when every group was the "无部门" group or the input had only that group.
            view_people_has_dep.setVisibility(View.GONE);
        }


    }


    /**
     * Replaces and re-sorts the data and shows it again once the views exist. The argument must not
     * be null (it may be the very list this fragment holds, the one its arguments carried), and its
     * groups are shared, so their personals are sorted in place.
     */
    public void updateData(List<WorkGroup> list) {
        // The copy lets the argument be this.list itself: without it, clear() would empty the
        // argument and addAll would then add nothing.
        list = new ArrayList<>(list);
        // this.list is null when no arguments were set, so a new list is created before filling.
        if (this.list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list.clear();
        }
        this.list.addAll(list);
        if (CollectionUtil.isNotEmpty(this.list)) {
            for (int i = 0; i < this.list.size(); i++) {
                Collections.sort(this.list.get(i).getPersonals(), new PersonNameComparator());
            }
        }
        // Before onCreateView the data is only stored; onCreateView later calls initData with it.
        if (view != null) initData();
    }


}
