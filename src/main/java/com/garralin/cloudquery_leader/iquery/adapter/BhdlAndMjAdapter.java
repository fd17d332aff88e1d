/*
 * Parses a JSON array of BhdlAndMjBean into items and binds each item to a row with a code picker,
 * an mj input and gdlcqx, nysc and fill-in sub-rows. It also serializes the edited list back to
 * JSON. The row listeners in this package read and write the package-private fields items,
 * listener, valid and lockMessage directly. They call refreshItem after a selection so that values
 * which no longer apply are cleared. hasChangesFrom compares the rows that hold information
 * against a base JSON, and the two JSON getters return that base string unchanged when nothing
 * differs.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.DecimalDigitsInputFilter;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BhdlAndMjAdapter extends RecyclerView.Adapter<BhdlAndMjAdapter.ItemViewHolder> {

    private static final int maxCount = Integer.MAX_VALUE;
    /**
     * Never empty after construction or setJson, and row 0 has no delete action, so at least one
     * row is always shown.
     */
    List<BhdlAndMjBean> items;

    OnBhdlAndMjClickListener listener;

    /**
     * Shared pass or fail flag. The mj focus handler writes it, and the click listeners reset it
     * to true before asking the host to clear focus, then read it back.
     */
    boolean valid = true;

    /**
     * Read on each mj focus loss. The first entry whose code equals the row's code supplies the
     * minimum, and the minimum is applied only when enforceMinMj is set.
     */
    private List<BhdlAndMjBean> referenceBeans;

    private boolean clickable = true;
    private boolean addDelVisible = true;
    private boolean enforceMinMj = false;
    private String json;
    /**
     * Upper bound for the sum of all mj values. It starts at 0, so until setParcelArea is called
     * any positive total is rejected.
     */
    private double parcelArea;

    /**
     * The gdlcqx, nysc and fill-in sub-rows apply only when useFilter and filterEnabled are both
     * true and BhdlUtil.isCodeInFirstList(filterRules, filterKey, filterValue) holds.
     */
    boolean useFilter;
    boolean filterEnabled;
    final String filterKey;
    String filterValue;
    final List<List<String>> filterRules;
    /**
     * Any non-empty text locks the rows. Click listeners show it as a message and do nothing else,
     * and both inputs are disabled.
     */
    String lockMessage;

    public BhdlAndMjAdapter(String json) {
        // Filtering off and no lock.
        this(json, false, false, null, null, null, null);
    }

    public BhdlAndMjAdapter(String json,
                            boolean useFilter,
                            boolean filterEnabled,
                            String filterKey,
                            String filterValue,
                            List<List<String>> filterRules,
                            String lockMessage) {
        this.json = json;
        this.useFilter = useFilter;
        this.filterEnabled = filterEnabled;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        this.filterRules = filterRules;
        this.lockMessage = lockMessage;
        // The JSON is normalized before parsing. A parse failure is printed and leaves items null,
        // which is then replaced by a list holding one blank bean, as is an empty array.
        String newJson = NumberUtils.normalizeJson(this.json);

        try {
            this.items = JSON.parseArray(newJson, BhdlAndMjBean.class);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (this.items.size() == 0) {
            this.items.add(new BhdlAndMjBean());
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bhdl_mj_layout, null);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final BhdlAndMjBean bean = items.get(position);
        // Only row 0 gets the add icon, which matches the position == 0 test in
        // AddDeleteClickListener.
        holder.addDelButton.setImageResource(position == 0 ? R.mipmap.icon_add_round_big : R.mipmap.icon_del_round);

        // Labels are numbered from 1, so row 0 reads as item 1.
        holder.labelBhdl.setText("变化部分地类" + (position + 1) + "：");
        holder.mjLabel.setText("变化部分地类面积" + (position + 1) + "：");

        holder.gdlcqxLabel.setText("耕地流出情形" + (position + 1) + "：");
        holder.nyscLabel.setText("内业审查" + (position + 1) + "：");
        holder.txLabel.setText("耕地流出情形填写" + (position + 1) + "：");

        final String bhdlStr = bean.getCode();

        holder.bhdlValue.setText(bean.getCode());
        if (!TextUtils.isEmpty(bhdlStr)) {
            // The raw code is shown first and replaced by "name-code" only when dictionary 300038
            // has an entry for it.
            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(NumberUtils.toLong("300038"), bhdlStr);
            if (enumDomain != null) {
                holder.bhdlValue.setText(enumDomain.f_name + "-" + enumDomain.f_code);
            }
        }
        // A null mj shows as an empty field.
        holder.mjInput.setText(NumberUtils.orDefault(bean.getMj(), ""));

        // Runs before this row's new watcher is attached, so the fill-in text it sets is not
        // written back to the bean.
        refreshItem(holder, bean);

        holder.bhdlValue.setOnClickListener(new BhdlClickListener(this, holder, bean, position));

        holder.bhdlArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.bhdlValue.callOnClick();
            }
        });

        holder.mjInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Validation runs only when focus leaves the field. Empty or unparsable text
                // counts as 0.
                if (!b) {
                    double mjd = 0;
                    String mjdHint = null;
                    if (!TextUtils.isEmpty(holder.mjInput.getText().toString())) {
                        mjd = NumberUtils.toDouble(holder.mjInput.getText().toString().trim(), 0D);
                    }
                    double min = 0;
                    BigDecimal totalMj = BigDecimal.valueOf(0);
                    // The total uses the typed value for this row and the stored mj for every
                    // other row. For example, with a parcelArea of 10, others at 4 and 3 and 5
                    // typed here, the total is 12. That is over 10, so the text reverts to the
                    // bean's stored mj and valid becomes false.
                    for (int i = 0; i < items.size(); i++) {
                        double mjValue = i == position ? mjd : NumberUtils.toDouble(items.get(i).getMj(), 0D);

                        totalMj = totalMj.add(BigDecimal.valueOf(mjValue));
                    }
                    if (totalMj.doubleValue() > parcelArea) {
                        holder.mjInput.setText(bean.getMj());
                        ToastUtil.showToast(holder.itemView.getContext(), "各地类面积总和不得大于图斑面积");
                        valid = false;
                        if (listener != null) {
                            listener.onMjValid(false);
                        }
                        return;
                    }
                    // The first reference item with the same code sets the minimum area
                    if (CollectionUtils2.isNotEmpty(referenceBeans)) {
                        for (BhdlAndMjBean mj : referenceBeans) {
                            if (mj.getCode() != null && mj.getCode().equals(bean.getCode())) {
                                min = NumberUtils.toDouble(mj.getMj(), 0D);
                                mjdHint = "输入的变化部分地类面积" + (position + 1) + "不得小于" + min;
                                break;
                            }
                        }
                    }

                    // The minimum applies only when enforcement is on and the reference gives a
                    // positive minimum. For example, with a reference of 2.5 and 2 typed, the
                    // value is rejected. Unlike the total check, the field keeps the typed text,
                    // but the bean keeps its old mj.
                    if (enforceMinMj && min > 0 && mjd < min) {
                        if (!TextUtils.isEmpty(mjdHint)) {
                            ToastUtil.showToast(view.getContext(), mjdHint);
                        }
                        valid = false;
                        if (listener != null) {
                            listener.onMjValid(false);
                        }
                        return;
                    }
                    // The value is stored as String.valueOf(double), so typing "5" stores "5.0",
                    // and blank input stores "". The bean is only written after both checks pass.
                    bean.setMj(TextUtils.isEmpty(holder.mjInput.getText().toString()) || TextUtils.isEmpty(holder.mjInput.getText().toString().trim()) ? "" : String.valueOf(mjd));
                    valid = true;
                    if (listener != null) {
                        listener.onMjValid(true);
                        listener.onInfoChanged();
                    }
                }
            }
        });

        holder.addDelButton.setOnClickListener(new AddDeleteClickListener(this, holder, position));

        holder.gdlcqxValue.setOnClickListener(new GdlcqxClickListener(this, holder, bean));

        holder.gdlcqxArrow.setOnClickListener(view -> clickGdlcqxView(holder, view));

        holder.nyscValue.setOnClickListener(new NyscClickListener(this, holder, bean));
        holder.nyscArrow.setOnClickListener(view -> clickNyscView(holder, view));

        // Recycled holders still carry the previous bean's watcher. Without removing it, typing
        // here would also write into that older bean.
        if (holder.txWatcher != null) {
            holder.txInput.removeTextChangedListener(holder.txWatcher);
        }
        holder.txWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    bean.setGdlcqxtx("");
                } else {
                    bean.setGdlcqxtx(str);
                }
                if (listener != null) {
                    listener.onInfoChanged();
                }
            }
        };
        // Attached last, so the text that refreshItem set during this bind did not trigger
        // onInfoChanged.
        holder.txInput.addTextChangedListener(holder.txWatcher);
        holder.bhdlValue.setClickable(clickable);
        holder.bhdlArrow.setClickable(clickable);
        // mj needs both clickable and no lock, while the fill-in text needs only no lock.
        holder.mjInput.setEnabled(clickable && TextUtils.isEmpty(lockMessage));
        holder.txInput.setEnabled(TextUtils.isEmpty(lockMessage));
        // The button is hidden when either flag is off, so neither add nor delete can be reached.
        holder.addDelButton.setVisibility(clickable && addDelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect through a full rebind of every row.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    public void setAddDelVisible(boolean addDelVisible) {
        this.addDelVisible = addDelVisible;
        notifyDataSetChanged();
    }

    public void setReferenceBeans(List<BhdlAndMjBean> referenceBeans) {
        this.referenceBeans = referenceBeans;
    }

    /**
     * No rebind here. The flag is read at the next mj focus loss, as are the reference list and
     * parcelArea.
     */
    public void setEnforceMinMj(boolean enforceMinMj) {
        this.enforceMinMj = enforceMinMj;
    }

    public void setParcelArea(double parcelArea) {
        this.parcelArea = parcelArea;
    }

    /**
     * Parses the same way as the constructor and rebinds all rows. json also becomes the base that
     * hasChanges compares against.
     */
    public void setJson(String json) {
        this.json = json;
        String newJson = NumberUtils.normalizeJson(json);

        try {
            this.items = JSON.parseArray(newJson, BhdlAndMjBean.class);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (this.items.size() == 0) {
            this.items.add(new BhdlAndMjBean());
        }

        notifyDataSetChanged();
    }

    public void setLockMessage(String lockMessage) {
        // The rebind is skipped when isSame reports the message unchanged.
        if (NumberUtils.isSame(lockMessage, this.lockMessage)) {
            return;
        }
        this.lockMessage = lockMessage;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView labelBhdl;
        TextView bhdlValue;
        View bhdlArrow;
        ImageView addDelButton;
        GwEditText mjInput;
        TextView mjLabel;

        View gdlcqxDivider;
        ViewGroup gdlcqxContainer;
        TextView gdlcqxLabel;
        TextView gdlcqxValue;
        ImageView gdlcqxArrow;

        View nyscDivider;
        ViewGroup nyscContainer;
        TextView nyscLabel;
        TextView nyscValue;
        ImageView nyscArrow;

        View txDivider;
        ViewGroup txContainer;
        TextView txLabel;
        GwEditText txInput;
        /**
         * The watcher currently attached to txInput. It is kept so that onBindViewHolder and
         * refreshItem can detach it before setting text.
         */
        TextWatcher txWatcher;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.labelBhdl = itemView.findViewById(R.id.tv_bhdl_label);
            this.bhdlValue = itemView.findViewById(R.id.tv_bhdl);
            this.bhdlArrow = itemView.findViewById(R.id.iv_bhdl_arrow);
            this.addDelButton = itemView.findViewById(R.id.iv_add_del);
            this.mjLabel = itemView.findViewById(R.id.tv_bhdlmj_label);
            this.mjInput = itemView.findViewById(R.id.et_bhdlmj);
            // The mj field takes decimal numbers, and DecimalDigitsInputFilter is built with 2.
            this.mjInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.mjInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

            this.gdlcqxDivider = itemView.findViewById(R.id.divider_gdlcqx);
            this.gdlcqxContainer = itemView.findViewById(R.id.ll_gdlcqx);
            this.gdlcqxLabel = itemView.findViewById(R.id.tv_gdlcqx_label);
            this.gdlcqxValue = itemView.findViewById(R.id.tv_gdlcqx);
            this.gdlcqxArrow = itemView.findViewById(R.id.iv_gdlcqx_arrow);

            this.nyscDivider = itemView.findViewById(R.id.divider_nysc);
            this.nyscContainer = itemView.findViewById(R.id.ll_nysc);
            this.nyscLabel = itemView.findViewById(R.id.tv_nysc_label);
            this.nyscValue = itemView.findViewById(R.id.tv_nysc);
            this.nyscArrow = itemView.findViewById(R.id.iv_nysc_arrow);

            this.txDivider = itemView.findViewById(R.id.divider_gdlcqxtx);
            this.txContainer = itemView.findViewById(R.id.ll_gdlcqxtx);
            this.txLabel = itemView.findViewById(R.id.tv_gdlcqxtx_label);
            this.txInput = itemView.findViewById(R.id.et_gdlcqxtx);
        }
    }

    /**
     * Host callbacks. chooseBhdl gets the row's current code and a CallBack that reports the pick,
     * and clearFocus is asked for before each action. onMjValid reports each mj check, and
     * onInfoChanged follows every change to a bean.
     */
    public interface OnBhdlAndMjClickListener {
        void chooseBhdl(String code, CallBack cb);

        void clearFocus();

        void onMjValid(boolean valid);

        void onInfoChanged();
    }

    public interface CallBack {
        void onBhdlChoosed(EnumDomain domain);
    }

    // Shows the gdlcqx, nysc and fill-in rows that apply to the item and clears values that no longer apply
    final void refreshItem(BhdlAndMjAdapter.ItemViewHolder holder, BhdlAndMjBean bean) {
        // Computed the same way as in AddDeleteClickListener and filterCompleteItems.
        final boolean fenleiEnabled = useFilter && filterEnabled ? BhdlUtil.isCodeInFirstList(filterRules, filterKey, filterValue) : false;
        boolean changed = false;
        // The row's watcher is detached while the text is set here, so it writes to no bean.
        if (holder.txWatcher != null) {
            holder.txInput.removeTextChangedListener(holder.txWatcher);
        }
        // Every value and sub-row is reset first, so a recycled holder shows nothing from its
        // previous item before the rules below reopen what applies.
        holder.gdlcqxValue.setText("");
        holder.nyscValue.setText("");
        holder.txInput.setText("");
        holder.gdlcqxDivider.setVisibility(View.GONE);
        holder.gdlcqxContainer.setVisibility(View.GONE);
        holder.nyscDivider.setVisibility(View.GONE);
        holder.nyscContainer.setVisibility(View.GONE);
        holder.txDivider.setVisibility(View.GONE);
        holder.txContainer.setVisibility(View.GONE);

        if (fenleiEnabled) {
            if (BhdlUtil.isInCodeGroup(bean.getCode())) {
                holder.gdlcqxDivider.setVisibility(View.VISIBLE);
                holder.gdlcqxContainer.setVisibility(View.VISIBLE);
                // A stored gdlcqx is kept only when it matches the group of the row's code.
                // Otherwise gdlcqx and its fill-in text are cleared, for example after the code
                // was changed to one from another group.
                if (!TextUtils.isEmpty(bean.getGdlcqx()) && BhdlUtil.matchesCodeGroupValue(bean.getCode(), bean.getGdlcqx())) {
                    EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300039"), bean.getGdlcqx());
                    if (enumDomain != null) {
                        holder.gdlcqxValue.setText(enumDomain.f_name);
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getGdlcqx())) {
                        changed = true;
                        bean.setGdlcqx("");
                    }
                    if (!TextUtils.isEmpty(bean.getGdlcqxtx())) {
                        changed = true;
                        bean.setGdlcqxtx("");
                    }
                }

                // The nysc row depends on gdlcqx, as gdlcqx depends on the code. A stored nysc
                // that does not fit the current gdlcqx is cleared.
                if (BhdlUtil.isInTypeGroup(bean.getGdlcqx())) {
                    if (!TextUtils.isEmpty(bean.getNysc()) && BhdlUtil.matchesTypeGroupValue(bean.getGdlcqx(), bean.getNysc())) {
                        EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300044"), bean.getNysc());
                        if (enumDomain != null) {
                            holder.nyscValue.setText(enumDomain.f_name);
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getNysc())) {
                            changed = true;
                            bean.setNysc("");
                        }
                    }
                    holder.nyscDivider.setVisibility(View.VISIBLE);
                    holder.nyscContainer.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(bean.getNysc())) {
                        changed = true;
                        bean.setNysc("");
                    }
                }
                // The fill-in row opens only for gdlcqx values that isPlaceholderCode accepts, and
                // it is seeded from the stored text.
                if (BhdlUtil.isPlaceholderCode(bean.getGdlcqx())) {
                    holder.txInput.setText(NumberUtils.orDefault(bean.getGdlcqxtx(), ""));
                    holder.txDivider.setVisibility(View.VISIBLE);
                    holder.txContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // The code is outside the group, so none of the three dependent values can apply.
                if (!TextUtils.isEmpty(bean.getGdlcqx())) {
                    changed = true;
                    bean.setGdlcqx("");
                }
                if (!TextUtils.isEmpty(bean.getGdlcqxtx())) {
                    changed = true;
                    bean.setGdlcqxtx("");
                }
                if (!TextUtils.isEmpty(bean.getNysc())) {
                    changed = true;
                    bean.setNysc("");
                }
            }
        } else {
            // The filter is off, so every dependent value is cleared even when the code is in the
            // group.
            if (!TextUtils.isEmpty(bean.getGdlcqx())) {
                changed = true;
                bean.setGdlcqx("");
            }
            if (!TextUtils.isEmpty(bean.getGdlcqxtx())) {
                changed = true;
                bean.setGdlcqxtx("");
            }
            if (!TextUtils.isEmpty(bean.getNysc())) {
                changed = true;
                bean.setNysc("");
            }
        }
        if (holder.txWatcher != null) {
            holder.txInput.addTextChangedListener(holder.txWatcher);
        }
        // The host is told only when a stored value was actually cleared. Pure redisplay stays
        // silent.
        if (changed && listener != null) {
            listener.onInfoChanged();
        }
    }

    /**
     * The arrow forwards to the value view's listener, so it gets the same lock check and dialog.
     */
    private static void clickNyscView(ItemViewHolder holder, View view) {
        holder.nyscValue.callOnClick();
    }

    private static void clickGdlcqxView(ItemViewHolder holder, View view) {
        holder.gdlcqxValue.callOnClick();
    }

    /**
     * Removes non-matching entries from the given list in place and returns that same list. A null
     * or empty list, or empty allowedCodes, comes back unfiltered. For example, "A,B" keeps only
     * domains whose f_code is exactly "A" or "B", because the parts are not trimmed.
     */
    final List<EnumDomain> filterDomains(List<EnumDomain> domains, String allowedCodes) {
        if (CollectionUtils2.isEmpty(domains) || TextUtils.isEmpty(allowedCodes)) {
            return domains;
        }
        String[] codeGroup = allowedCodes.split(",");
        Iterator<EnumDomain> iterator = domains.iterator();
        while (iterator.hasNext()) {
            EnumDomain domain = iterator.next();
            boolean match = false;
            for (String code : codeGroup) {
                if (code != null && code.equals(domain.f_code)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                iterator.remove();
            }
        }
        return domains;
    }

    /**
     * Returns null for null input. Otherwise it keeps the beans that isInfoComplete accepts under
     * the current filter state.
     */
    private List<BhdlAndMjBean> filterCompleteItems(List<BhdlAndMjBean> source) {
        if (source == null) {
            return null;
        }
        List<BhdlAndMjBean> result = new ArrayList<>();
        for (BhdlAndMjBean bean : source) {
            boolean fenleiEnabled = useFilter && filterEnabled ? BhdlUtil.isCodeInFirstList(filterRules, filterKey, filterValue) : false;
            if (bean.isInfoComplete(fenleiEnabled)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Returns null for null input. Otherwise it keeps the beans whose hasInfo is true, so blank
     * rows are never serialized or counted.
     */
    private List<BhdlAndMjBean> filterItemsWithInfo(List<BhdlAndMjBean> source) {
        if (source == null) {
            return null;
        }
        List<BhdlAndMjBean> result = new ArrayList<>();
        for (BhdlAndMjBean bean : source) {
            if (bean.hasInfo()) {
                result.add(bean);
            }
        }
        return result;
    }

    // Compares the filled-in items with those parsed from baseJson, ignoring order
    public boolean hasChangesFrom(String baseJson) {
        List<BhdlAndMjBean> oldParsed;
        try {
            // An unparsable base counts as an empty list. A null parse result gives null from
            // filterItemsWithInfo, which is counted as size 0.
            oldParsed = JSON.parseArray(baseJson, BhdlAndMjBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            oldParsed = new ArrayList<>();
        }

        List<BhdlAndMjBean> oldList = filterItemsWithInfo(oldParsed);
        List<BhdlAndMjBean> currentList = filterItemsWithInfo(items);
        int oldSize = oldList == null ? 0 : oldList.size();
        int currentSize = currentList == null ? 0 : currentList.size();
        // With no information on either side there is no change, even when the current list holds
        // blank rows.
        if (oldSize == 0 && currentSize == 0) {
            return false;
        }
        if (oldSize != currentSize) {
            return true;
        }
        // Every old item must find an equal current item. Null fields compare as "" and mj as a
        // double, so "5" equals "5.0". Each current item can be matched only once.
        boolean[] used = new boolean[currentSize];
        for (BhdlAndMjBean oldBean : oldList) {
            String oldCode = NumberUtils.orDefault(oldBean.getCode(), "");
            double oldMj = NumberUtils.toDouble(oldBean.getMj(), 0D);
            String oldGdlcqx = NumberUtils.orDefault(oldBean.getGdlcqx(), "");
            String oldNysc = NumberUtils.orDefault(oldBean.getNysc(), "");
            String oldGdlcqxtx = NumberUtils.orDefault(oldBean.getGdlcqxtx(), "");
            boolean matched = false;
            for (int i = 0; i < currentSize; i++) {
                if (used[i]) {
                    continue;
                }
                BhdlAndMjBean currentBean = currentList.get(i);
                String currentCode = NumberUtils.orDefault(currentBean.getCode(), "");
                double currentMj = NumberUtils.toDouble(currentBean.getMj(), 0D);
                String currentGdlcqx = NumberUtils.orDefault(currentBean.getGdlcqx(), "");
                String currentNysc = NumberUtils.orDefault(currentBean.getNysc(), "");
                String currentGdlcqxtx = NumberUtils.orDefault(currentBean.getGdlcqxtx(), "");
                if (oldCode.equals(currentCode)
                        && Double.compare(oldMj, currentMj) == 0
                        && oldGdlcqx.equals(currentGdlcqx)
                        && oldNysc.equals(currentNysc)
                        && oldGdlcqxtx.equals(currentGdlcqxtx)) {
                    // For example, old [A 5, B 5] against current [B 5.0, A 5]: A takes index 1
                    // and B takes index 0, so the result is false.
                    used[i] = true;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return true;
            }
        }
        return false;
    }

    public void setFilterValue(String value) {
        this.filterValue = value;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list. Otherwise it sorts the domains in place by f_level,
     * ascending, and builds SelectBeans only for level-1 entries, using f_id as the id.
     */
    public List<SelectBean> buildSelectBeans(List<EnumDomain> domains, TaskField field) {
        if (CollectionUtils2.isNotEmpty(domains)) {
            Collections.sort(domains, new Comparator<EnumDomain>() {
                @Override
                public int compare(EnumDomain o1, EnumDomain o2) {
                    return o1.f_level - o2.f_level;
                }
            });
            List<SelectBean> beans = new ArrayList<>();
            String value = String.valueOf(field.value);
            // A value containing "&" is a multi-selection. For example, "a&b" marks domains with
            // f_code a or b. Any other value is matched whole against f_code, and a null value
            // marks nothing.
            String[] selectedValues = value.contains("&") ? value.split("&") : null;
            for (EnumDomain domain : domains) {
                boolean selected = true;
                List<SelectBean> targetList = domain.f_level == 1 ? beans : null;
                if (selectedValues != null) {
                    selected = false;
                    for (String current : selectedValues) {
                        if (current != null && current.equals(domain.f_code)) {
                            selected = true;
                            break;
                        }
                    }
                    if (targetList != null) {
                        targetList.add(new SelectBean(String.valueOf(domain.f_id), domain.f_name, selected, domain.f_level));
                    }
                } else if (targetList != null) {
                    targetList.add(new SelectBean(String.valueOf(domain.f_id), domain.f_name, field.value != null && field.value.equals(domain.f_code), domain.f_level));
                }
            }
            return beans;
        }
        return null;
    }

    public void setClickListener(OnBhdlAndMjClickListener listener) {
        this.listener = listener;
    }

    public boolean hasChanges() {
        // Compares against the json passed to the constructor or to setJson.
        return hasChangesFrom(json);
    }

    public String getInfoJson(String baseJson) {
        // An unchanged list returns baseJson verbatim, so the stored text keeps its original
        // formatting. A changed list with no rows holding information returns "".
        if (!hasChangesFrom(baseJson)) {
            return baseJson;
        }
        List<BhdlAndMjBean> result = filterItemsWithInfo(items);
        if (CollectionUtils2.isEmpty(result)) {
            return "";
        }
        try {
            return JSON.toJSONString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getCompleteJson(String baseJson) {
        // Same as getInfoJson, except that only rows which isInfoComplete accepts under the
        // current filter state are serialized.
        if (!hasChangesFrom(baseJson)) {
            return baseJson;
        }
        List<BhdlAndMjBean> result = filterCompleteItems(items);
        if (CollectionUtils2.isEmpty(result)) {
            return "";
        }
        try {
            return JSON.toJSONString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getCompleteCount() {
        // Counts the rows that getCompleteJson would serialize when the list has changed.
        List<BhdlAndMjBean> result = filterCompleteItems(items);
        return result == null ? 0 : result.size();
    }

    public int getInfoCount() {
        List<BhdlAndMjBean> result = filterItemsWithInfo(items);
        return result == null ? 0 : result.size();
    }

}
