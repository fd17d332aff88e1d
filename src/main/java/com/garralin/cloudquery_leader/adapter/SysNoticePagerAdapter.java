/*
 * Builds one page per WorkMsg for a ViewPager, showing the message name as the title and the
 * remark as HTML. Pages are inflated fresh on each request and removed in destroyItem, and the
 * page view also serves as its key.
 */
package com.garralin.cloudquery_leader.adapter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.entity.WorkMsg;

import java.util.List;

public class SysNoticePagerAdapter extends PagerAdapter {

    private final List<WorkMsg> msgs;

    public SysNoticePagerAdapter(List<WorkMsg> msgs) {

        this.msgs = msgs;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return msgs == null ? 0 : msgs.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_system_notice, null);

        TextView item_tv_title = view.findViewById(R.id.item_tv_title);
        TextView item_tv_content = view.findViewById(R.id.item_tv_content);

        WorkMsg workMsg = msgs.get(position);

        item_tv_title.setText(workMsg.getName());
        // Html.fromHtml turns the remark's HTML into styled text, including link spans.
        item_tv_content.setText(Html.fromHtml(workMsg.getRemark()));
        // Without LinkMovementMethod, links in the text would show but not respond to taps.
        item_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
