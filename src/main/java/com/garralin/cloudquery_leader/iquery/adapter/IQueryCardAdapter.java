/*
 * Supplies ViewPager pages, one card per IQueryBean, showing its number, a type label with
 * optional area, and its location. Three actions report the position and bean to an
 * OnItemClickListener. setBeans swaps the list and notifies the pager; because getItemPosition
 * always returns POSITION_NONE, every existing page is rebuilt through instantiateItem. A card
 * shows the out-of-date icon when its bean has neither an image URL nor an existing local image
 * file.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garralin.base.util.CodeUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class IQueryCardAdapter extends PagerAdapter {

    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.456 becomes 3.46 and 2.0 becomes
     * 2.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.##");

    private List<IQueryBean> beans;
    private OnItemClickListener listener;

    public IQueryCardAdapter(List<IQueryBean> beans) {
        this.beans = beans;
    }

    public void setBeans(List<IQueryBean> beans){
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    /**
     * Reporting every page as gone makes ViewPager destroy and re-instantiate all pages after
     * notifyDataSetChanged, so changed beans are redrawn.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.iquery_detail_card_layout, null);
        CardViewHolder holder = new CardViewHolder(view);

        IQueryBean bean = beans.get(position);
        // The icon shows only when both image sources are missing: the URL is empty, and the local
        // path is empty or names a file that does not exist. An empty URL with a path to an
        // existing file hides the icon.
        if (TextUtils.isEmpty(bean.imageUrl)
                && (TextUtils.isEmpty(bean.imageLocal) || !new File(bean.imageLocal).exists())) {
            holder.outOfDateView.setVisibility(View.VISIBLE);
        } else {
            holder.outOfDateView.setVisibility(View.GONE);
        }
        holder.numView.setText(bean.tbbh);
        String tbdl = bean.tbdl;
        // A value that already contains a dash is kept as it is. Otherwise the value is looked up
        // as a code in the enum domain and shown as name-code; if no entry is found, the raw value
        // stays.
        if (!TextUtils.isEmpty(tbdl) && !tbdl.contains("-")) {
            //需要转换为名称-编码的格式
            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(CodeUtil.getCode("300038"), bean.tbdl);
            if (enumDomain != null) {
                tbdl = enumDomain.f_name + "-" + enumDomain.f_code;
            }
        }
        String tbType = tbdl;
        // Area is added only when it is positive, so tbmj 1.5 appends "(1.5亩)" to the type, and
        // zero or less shows the type alone.
        if (bean.tbmj > 0) {
            tbType += "(" + decimalFormat.format(bean.tbmj) + "亩)";
        }
        holder.nameView.setText(tbType);
        holder.areaView.setText(bean.zlwz);
        holder.cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read on tap, so calling setOnItemClickListener after pages
                // are built still takes effect.
                if (listener != null) {
                    listener.toTakeMedia(position, bean);
                }
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toEditInfo(position, bean);
                }
            }
        });
        holder.detailView.setPaintFlags(holder.detailView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showDetail(position, bean);
                }
            }
        });

        // The page is added to the container and returned as its own key, which matches
        // isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        public void toTakeMedia(int position, IQueryBean bean);

        public void toEditInfo(int position, IQueryBean bean);

        public void showDetail(int position, IQueryBean bean);
    }

    /**
     * Looks up the card's views once per page; each page is inflated anew, so nothing is reused
     * between pages.
     */
    static class CardViewHolder {
        private final TextView numView;
        private final TextView nameView;
        private final TextView areaView;
        private final View cameraView;
        private final View editView;
        private final ImageView outOfDateView;
        private final TextView detailView;

        public CardViewHolder(View view) {
            numView = view.findViewById(R.id.tv_num);
            nameView = view.findViewById(R.id.tv_name);
            areaView = view.findViewById(R.id.tv_area);
            cameraView = view.findViewById(R.id.view_camera);
            editView = view.findViewById(R.id.view_edit);
            outOfDateView = view.findViewById(R.id.iv_outofdate);
            detailView = view.findViewById(R.id.tv_detail);
        }
    }
}
