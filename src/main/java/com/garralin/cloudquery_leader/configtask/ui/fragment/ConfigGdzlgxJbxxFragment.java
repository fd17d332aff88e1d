/*
 * Binds the field list of one record to a fixed form of text views, two dictionary pickers, a
 * creation-time display and a signature image, and reports whether the user changed anything. A
 * record arrives through the constructor or updateTuban, where bindTaskFields keeps a snapshot of
 * the fields this page handles. onCreateView then maps views to those fields by name, fills them
 * and attaches listeners, and these steps must run in that order. Typed text reaches the fields
 * only through refreshValue, while picker choices and signatures write their values or media
 * records at once and raise the changed flag. checkChange combines that flag with a comparison of
 * live values against the snapshot.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.PathConstants;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.base.util.ActivityStack;
import com.garralin.base.util.AngleUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.FileHashUtils;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.util.BitmapUtils;
import com.garralin.cloudquery_leader.view.SignDialog;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;
import com.garralin.cloudquery_leader.export.codec.Base64Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Basic-info page for one tuban. Fields are matched to views by f_fieldname. fieldValues holds
 * each field's value as first bound, and checkChange compares it with the live TaskField
 * value.
 */
public class ConfigGdzlgxJbxxFragment extends BaseJbxxFragment {
    /**
     * Formats creation-time values, read as epoch milliseconds, for display in initData; a value
     * that parses to 0 is shown blank instead of formatted.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static final String SIGN_RESULT_ACTION = "com.leader.sign_result";

    /**
     * 样点编号
     */
    public static final String F_YDBH = "f_ydbh";
    /**
     * 行政区代码
     */
    public static final String F_XZQDM = "f_xzqdm";
    /**
     * 行政区名称
     */
    public static final String F_XZQMC = "f_xzqmc";
    /**
     * 地址
     */
    public static final String F_ZLWZ = "f_zlwz";
    /**
     * 自然区名称
     */
    public static final String F_ZRQMC = "f_zrqmc";


    /**
     * 自然区代码
     */
    public static final String F_ZRQDM = "f_zrqdm";

    /**
     * Dictionary field with no picker on this page; its text comes from initData, or from
     * fillBasicInfo, which translates the given code through the field's dictionary.
     */
    public static final String F_SZ = "f_sz";
    /**
     * 创建时间
     */
    public static final String F_CJSJ = "f_cjsj";
    /**
     * 调查单位
     */
    public static final String F_DCDW = "f_dcdw";
    /**
     * 调查人员
     */
    public static final String F_DCRY = "f_dcry";

    /**
     * 样点类型
     */
    public static final String F_YDLX = "f_ydlx";

    /**
     * 耕地二级地类
     */
    public static final String F_GDEJDL = "f_gdejdl";

    /**
     * Inflated layout; stays null until onCreateView, and updateTuban skips rebinding views while
     * it is null.
     */
    private View rootView;
    private TextView ydbhView;
    private View notNullYdbh;
    private TextView labelYdbh;
    private TextView xzqdmView;
    private View notNullXzqdm;
    private TextView labelXzqdm;
    private TextView xzqmcView;
    private View notNullXzqmc;
    private TextView labelXzqmc;
    private TextView zlwzView;
    private View notNullZlwz;
    private TextView labelZlwz;
    private TextView zrqView;
    private View notNullSzzrq;
    private TextView labelSzzrq;
    private TextView szView;
    private View notNullSz;
    private TextView labelSz;

    private TextView cjsjView;
    private View notNullCjsj;
    private TextView labelCjsj;

    private EditText dcdwEdit;
    private View notNullDcdw;
    private TextView labelDcdw;

    private EditText dcryEdit;
    private View notNullDcry;
    private TextView labelDcry;

    private ImageView signImage;
    private View notNullWyqm;
    private TextView labelWyqm;

    private TextView ydlxView;
    private View notNullYdlx;
    private TextView labelYdlx;


    private TextView gdejdlView;
    private View notNullGdejdl;
    private TextView labelGdejdl;


    /**
     * Starts at 1 and is replaced by the f_ismycreate field's value when bindTaskFields meets that
     * field.
     */
    private int createMode = 1;

    private TextView toMediaView;

    /**
     * Called when the to-media view is clicked; while null the click does nothing.
     */
    private ConfigGdzldjTrxxFragment.OnTakeMediaClickListner takeMediaListener;

    /**
     * Set only by the two-argument constructor; reads and writes the signature media records in
     * this task table's database.
     */
    private ConfigTaskDao2 mediaRepository;
    /**
     * Set by a picker choice, by opening or saving the signature dialog, and by a sign broadcast;
     * once true, checkChange returns true without comparing any values.
     */
    private boolean changed;
    private BaseFragment.OnKeyBoardLister keyBoardListener;
    /**
     * Passed to each repository call to collect error text, and written to the debug log after a
     * signature save.
     */
    private final StringBuffer errorBuffer = new StringBuffer();

    /**
     * These three maps key each bound value view, required-marker view and label view by the field
     * it shows; bindViews clears and refills them, and only fields present in the record get an
     * entry.
     */
    private final Map<View, TaskField> notNullViewFields = new HashMap<>();
    private final Map<View, TaskField> labelFields = new HashMap<>();
    private final Map<View, TaskField> valueFields = new HashMap<>();

    // 属性字段
    private final Map<TaskField, Object> fieldValues = new HashMap<>();
    /**
     * Both are set by the two-argument constructor; tuban is later replaced by updateTuban.
     */
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;


    public ConfigGdzlgxJbxxFragment() {
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdzlgxJbxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super();
        this.taskInfo = taskInfo;
        this.tuban = tuban;

        String tablename = taskInfo.f_tablename;
        List<TaskField> taskFields = tuban.getTaskFields();
        String dbPath = PathConstants.ROOT_DIR + File.separator + tablename + ".db";
        mediaRepository = ConfigTaskDbFactory.getDao(getContext(), dbPath, tablename, taskFields);
        bindTaskFields(tuban);
    }

    @Override
    public void onReset() {
        initData();
    }

    // 绑定数据和字段
    private void bindTaskFields(ConfigTaskTuban tuban) {
        // Clearing first means a null record, or one with no fields, leaves the snapshot empty, so
        // the later loops over it in bindViews, initData and checkChange do nothing.
        fieldValues.clear();
        if (tuban == null || !CollectionUtils2.isNotEmpty(tuban.getTaskFields())) {
            return;
        }
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField taskField : fields) {
            // Four dictionary-backed names get a default dictionary number only when theirs is
            // empty. f_zrqdm gets one too, but it matches none of the type checks below, so it
            // never enters the snapshot.
            if ("f_zrqdm".equals(taskField.f_fieldname)) {
                if (taskField.isDicnoEmpty()) {
                    taskField.f_dicno = "10021";
                }
            } else if ("f_sz".equals(taskField.f_fieldname)) {
                if (taskField.isDicnoEmpty()) {
                    taskField.f_dicno = "10016";
                }
            } else if ("f_ydlx".equals(taskField.f_fieldname)) {
                if (taskField.isDicnoEmpty()) {
                    taskField.f_dicno = "10041";
                }
            } else if ("f_gdejdl".equals(taskField.f_fieldname)) {
                if (taskField.isDicnoEmpty()) {
                    taskField.f_dicno = "10042";
                }
            }
            // createMode takes this field's value cast to int; the field itself is not shown on
            // this page.
            if (taskField.f_fieldname.equals("f_ismycreate")) {
                createMode = (int) taskField.getValue();
            }

            // Only names accepted by one of the type checks are stored; any other field is left
            // out of the snapshot, so it is neither shown nor compared in checkChange.
            if (isTextField(taskField.f_fieldname) || isSignField(taskField.f_fieldname) ||
                    isDateField(taskField.f_fieldname)) {
                // Keeps the value as loaded, for later comparison in checkChange.
                fieldValues.put(taskField, taskField.getValue());
            } else if (isDictField(taskField.f_fieldname)) {
                fieldValues.put(taskField, taskField.getValue());
            } else if (isIntegerField(taskField.f_fieldname)) {
                String value = taskField.getStrValue();
                if (!TextUtils.isEmpty(value)) {
                    try {
                        Integer val = Integer.valueOf(value);
                        if (val == 0) {
                            fieldValues.put(taskField, null);
                        } else {
                            fieldValues.put(taskField, val);
                        }
                    } catch (Exception e) {
                        fieldValues.put(taskField, null);
                    }
                } else {
                    fieldValues.put(taskField, null);
                }
            }
            LogUtil2.debug("haha", "ConfigGdzldjJbxxFragment: " + taskField.f_fieldname + ", " + taskField.getValue());

        }
    }

    private void prepareViews() {

    }

    private void initData() {
        // Loops over the snapshot and finds each field's view by name, so bindViews must already
        // have filled valueFields; text, dictionary and date views are cast to TextView.
        for (TaskField taskField : fieldValues.keySet()) {
            View getView = findViewForField(taskField);
            if (isTextField(taskField.f_fieldname)) {
                ((TextView) getView).setText(taskField.getStrValue());

            } else if (isDictField(taskField.f_fieldname)) {
                // The stored code is shown as its dictionary name; a code with no dictionary entry
                // shows as blank.
                String b = "";
                String value = taskField.getStrValue("");
                String translated = translateDisplay(taskField, value);
                if (!TextUtils.isEmpty(translated)) {
                    b = translated;
                }
                ((TextView) getView).setText(b);
            } else if (isIntegerField(taskField.f_fieldname)) {
                String value = taskField.getStrValue();
                if (!TextUtils.isEmpty(value)) {
                    try {
                        Integer val = Integer.valueOf(value);
                        if (val == 0) {
                            ((TextView) getView).setText("");
                        } else {
                            ((TextView) getView).setText(String.valueOf(val));
                        }
                    } catch (Exception e) {
                        ((TextView) getView).setText("");
                    }
                } else {
                    ((TextView) getView).setText("");
                }
            } else if (isSignField(taskField.f_fieldname)) {
                boolean isloaded = false;
                // A stored media record whose file still exists takes priority; the field value is
                // decoded as Base64 only when no such record or file is found.
                Media media = mediaRepository.getSignMedia(tuban.getFid(), taskField.f_fieldname, errorBuffer);
                if (media != null && !TextUtils.isEmpty(media.getLocalPath())
                        && new File(media.getLocalPath()).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes at a quarter of each side, e.g. an 800x400 file
                    // becomes 200x100, before the blank margins are trimmed.
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(media.getLocalPath(), options);
                    signImage.setImageBitmap(BitmapUtils.trimSignBitmap(bitmap));
                    isloaded = true;
                }
                if (!isloaded) {
                    Object value = taskField.getValue();
                    if (value != null) {
                        String val = (String) value;
                        if (!TextUtils.isEmpty(val)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            Bitmap bitmap = BitmapFactory.decodeByteArray(Base64Util.decode(val), 0, Base64Util.decode(val).length, options);
                            signImage.setImageBitmap(BitmapUtils.trimSignBitmap(bitmap));
                        }
                    }
                }
            } else if (isDateField(taskField.f_fieldname)) {
                String value = taskField.getStrValue();
                // The value is read as milliseconds; empty text, "0", or text toLong cannot parse
                // (which yields the default 0) all show blank.
                if (TextUtils.isEmpty(value) || NumberUtils.toLong(value, (long) 0) == 0) {
                    ((TextView) getView).setText("");
                } else {
                    ((TextView) getView).setText(DATE_FORMAT.format(new Date(NumberUtils.toLong(value, (long) 0))));
                }
            }
        }
    }

    private void bindListeners() {
        // Uses the view fields, so bindViews must have run first. Only the sample-type and
        // farmland-class views open pickers; the sz view has no click handler.
        ydlxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEnumPicker(ydlxView);
            }
        });

        gdejdlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEnumPicker(gdejdlView);
            }
        });

        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no f_sign field was bound to the image.
                final TaskField field = valueFields.get(signImage);
                if (field == null)
                    return;
                // The flag is raised as soon as the dialog is opened, before anything is drawn, so
                // opening it alone makes checkChange report a change.
                changed = true;
                final SignDialog dialog = new SignDialog(getActivity());
                // Files go to ROOT_DIR/.media/<bizid>/<record fid>/sign_<field name>.jpg, so
                // signing the same field again reuses the same file name.
                dialog.setSaveLocation(PathConstants.ROOT_DIR + File.separator +
                        ".media" + File.separator + taskInfo.f_bizid + File.separator + ""
                        + tuban.getFid(), "sign_" + field.f_fieldname + ".jpg");
                dialog.setOnSignFinishListener(new SignDialog.OnSignFinishListener() {
                    @Override
                    public void onSignFinished(final String signjson) {
                    }

                    @Override
                    public void saveSignToFile(File file) {
                        // The new image is shown before the media record is built, so it stays on
                        // screen even if a later step returns early.
                        changed = true;
                        if (signImage != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                            signImage.setImageBitmap(BitmapUtils.trimSignBitmap(bitmap));
                        }
                        // A record already stored for this record id and field name is updated in
                        // place; otherwise a new one with a random UUID is inserted.
                        Media media = mediaRepository.getSignMedia(tuban.getFid(), field.f_fieldname, errorBuffer);
                        boolean create = false;
                        if (media == null) {
                            create = true;
                        }
                        if (media == null) {
                            media = new Media();
                            media.setId(UUID.randomUUID().toString());
                        }
                        media.setGalleryOrDailyTaskId(tuban.getFid());//样点id
                        media.setType(13);
                        String imeid = DeviceUtil.getDeviceId(getContext());
                        media.setDeviceId(imeid);
                        media.setApplied(false);
                        media.setLocalPath(file.getPath());
                        media.setTime(String.valueOf(System.currentTimeMillis()));
                        media.setSignFieldName(field.f_fieldname);
                        // Location values are filled only when the host is MainActivity and a
                        // current location exists; otherwise an updated record keeps its earlier
                        // values and a new one has none.
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            Location location = ((MainActivity) getActivity()).getMapMgr().getCurLocation();
                            if (location != null) {
                                media.setLon2(AngleUtil.formatDegree(location.getLongitude()));
                                media.setLat2(AngleUtil.formatDegree(location.getLatitude()));
                                media.setJdgd(AngleUtil.formatNumber(location.getAltitude()));
                                media.setAccuracy(location.getAccuracy());
                            }
                        }
                        // The signer's name and certificate code come from the "user" preferences,
                        // defaulting to empty strings.
                        media.setPsry((String) PreferenceUtil.getValue(getContext(), "user", "rname", ""));
                        media.setZsdm((String) PreferenceUtil.getValue(getContext(), "user", "certcode", ""));

                        // Two digests of the saved file are stored; if the SM3 digest or the check
                        // code fails, a toast is shown and the method returns before any database
                        // write.
                        media.setHash(FileHashUtils.getFileHash(media.getLocalPath()));
                        String hash;
                        try {
                            hash = Media.getFileSm3(media.getLocalPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(getContext(), "抱歉，出错了，请重试：" + e.getMessage());
                            return;
                        }
                        media.setHash_sm3(hash);
                        try {
                            media.calAndSetCheckCode(getContext());
                        } catch (Exception e) {
                            ToastUtil.showError(getContext(), "抱歉，出错了，请重试：" + e.getMessage());
                            return;
                        }

                        // The insert-or-update choice was fixed above by whether a record existed;
                        // an update matches on f_id, and the result is only logged.
                        ConfigTaskDao2 repository = mediaRepository;
                        boolean res;
                        if (create) {
                            res = repository.insertMedia(media, errorBuffer);
                        } else {
                            res = repository.updateMedia(media, "f_id = ?", new String[]{media.getId()});
                        }
                        LogUtil2.debug("haha", "saveSignToFile: " + res + ", " +
                                create + ", " + errorBuffer);
                    }
                });
                // When the activity is no longer usable the dialog is not shown, though changed
                // was already set.
                if (ContextUtil.isActivityInvalid(getActivity()))
                    return;
                dialog.show();
            }
        });
        toMediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (takeMediaListener != null) {
                    takeMediaListener.toTakeMedia();
                }
            }
        });
    }

    private void bindViews() {
        // All views are looked up on every call, so updateTuban can rebind against the same
        // layout.
        ydbhView = rootView.findViewById(R.id.tv_ydbh);
        notNullYdbh = rootView.findViewById(R.id.notnull_ydbh);
        labelYdbh = rootView.findViewById(R.id.tv_label_ydbh);

        xzqdmView = rootView.findViewById(R.id.tv_xzqdm);
        notNullXzqdm = rootView.findViewById(R.id.notnull_xzqdm);
        labelXzqdm = rootView.findViewById(R.id.tv_label_xzqdm);

        xzqmcView = rootView.findViewById(R.id.tv_xzqmc);
        notNullXzqmc = rootView.findViewById(R.id.notnull_xzqmc);
        labelXzqmc = rootView.findViewById(R.id.tv_label_xzqmc);

        zlwzView = rootView.findViewById(R.id.tv_zlwz);
        notNullZlwz = rootView.findViewById(R.id.notnull_zlwz);
        labelZlwz = rootView.findViewById(R.id.tv_label_zlwz);

        zrqView = rootView.findViewById(R.id.tv_zrq);
        notNullSzzrq = rootView.findViewById(R.id.notnull_szzrq);
        labelSzzrq = rootView.findViewById(R.id.tv_label_szzrq);

        szView = rootView.findViewById(R.id.tv_sz);
        notNullSz = rootView.findViewById(R.id.notnull_sz);
        labelSz = rootView.findViewById(R.id.tv_label_sz);

        ydlxView = rootView.findViewById(R.id.tv_ydlx);
        notNullYdlx = rootView.findViewById(R.id.notnull_ydlx);
        labelYdlx = rootView.findViewById(R.id.tv_label_ydlx);

        gdejdlView = rootView.findViewById(R.id.tv_gdejdl);
        notNullGdejdl = rootView.findViewById(R.id.notnull_gdejdl);
        labelGdejdl = rootView.findViewById(R.id.tv_label_gdejdl);

        cjsjView = rootView.findViewById(R.id.tv_cjsj);
        notNullCjsj = rootView.findViewById(R.id.notnull_cjsj);
        labelCjsj = rootView.findViewById(R.id.tv_label_cjsj);

        dcdwEdit = rootView.findViewById(R.id.et_dcdw);
        notNullDcdw = rootView.findViewById(R.id.notnull_dcdw);
        labelDcdw = rootView.findViewById(R.id.tv_label_dcdw);

        dcryEdit = rootView.findViewById(R.id.et_dcry);
        notNullDcry = rootView.findViewById(R.id.notnull_dcry);
        labelDcry = rootView.findViewById(R.id.tv_label_dcry);

        signImage = rootView.findViewById(R.id.sign_img);
        notNullWyqm = rootView.findViewById(R.id.notnull_wyqm);
        labelWyqm = rootView.findViewById(R.id.tv_label_wyqm);


        toMediaView = rootView.findViewById(R.id.tv_tomedia);

        // The maps are rebuilt from the snapshot, so a field missing from the record leaves its
        // views with the layout's defaults and no entry here.
        valueFields.clear();
        notNullViewFields.clear();
        labelFields.clear();
        for (TaskField taskField : fieldValues.keySet()) {
            if ("f_ydbh".equals(taskField.f_fieldname)) {
                valueFields.put(ydbhView, taskField);
                notNullViewFields.put(notNullYdbh, taskField);
                labelFields.put(labelYdbh, taskField);
            } else if ("f_xzqdm".equals(taskField.f_fieldname)) {
                valueFields.put(xzqdmView, taskField);
                notNullViewFields.put(notNullXzqdm, taskField);
                labelFields.put(labelXzqdm, taskField);
            } else if ("f_xzqmc".equals(taskField.f_fieldname)) {
                valueFields.put(xzqmcView, taskField);
                notNullViewFields.put(notNullXzqmc, taskField);
                labelFields.put(labelXzqmc, taskField);
            } else if ("f_zlwz".equals(taskField.f_fieldname)) {
                valueFields.put(zlwzView, taskField);
                notNullViewFields.put(notNullZlwz, taskField);
                labelFields.put(labelZlwz, taskField);
            } else if ("f_zrqmc".equals(taskField.f_fieldname)) {
                valueFields.put(zrqView, taskField);
                notNullViewFields.put(notNullSzzrq, taskField);
                labelFields.put(labelSzzrq, taskField);
            } else if ("f_sz".equals(taskField.f_fieldname)) {
                valueFields.put(szView, taskField);
                notNullViewFields.put(notNullSz, taskField);
                labelFields.put(labelSz, taskField);
            } else if ("f_ydlx".equals(taskField.f_fieldname)) {
                valueFields.put(ydlxView, taskField);
                notNullViewFields.put(notNullYdlx, taskField);
                labelFields.put(labelYdlx, taskField);
            } else if ("f_gdejdl".equals(taskField.f_fieldname)) {
                valueFields.put(gdejdlView, taskField);
                notNullViewFields.put(notNullGdejdl, taskField);
                labelFields.put(labelGdejdl, taskField);
            } else if ("f_cjsj".equals(taskField.f_fieldname)) {
                valueFields.put(cjsjView, taskField);
                notNullViewFields.put(notNullCjsj, taskField);
                labelFields.put(labelCjsj, taskField);
            } else if ("f_dcdw".equals(taskField.f_fieldname)) {
                valueFields.put(dcdwEdit, taskField);
                notNullViewFields.put(notNullDcdw, taskField);
                labelFields.put(labelDcdw, taskField);
            } else if ("f_dcry".equals(taskField.f_fieldname)) {
                valueFields.put(dcryEdit, taskField);
                notNullViewFields.put(notNullDcry, taskField);
                labelFields.put(labelDcry, taskField);
            } else if ("f_sign".equals(taskField.f_fieldname)) {
                valueFields.put(signImage, taskField);
                notNullViewFields.put(notNullWyqm, taskField);
                labelFields.put(labelWyqm, taskField);
            }

        }

        // A required marker is visible only when its field cannot be null, and hidden otherwise.
        for (View nullView : notNullViewFields.keySet()) {
            TaskField taskField = notNullViewFields.get(nullView);
            if (taskField != null) {//判断是否是必填项
                nullView.setVisibility(taskField.canBeNull() ? View.GONE : View.VISIBLE);
            }
        }
        // Each bound label shows the field's alias followed by a colon, e.g. alias "Unit" becomes
        // "Unit:".
        for (View labelView : labelFields.keySet()) {
            if (labelView instanceof TextView) {
                TextView t = (TextView) labelView;
                TaskField taskField = labelFields.get(labelView);
                if (taskField != null) {
                    t.setText(taskField.f_alias + ":");
                }
            }
        }
    }

    public void fillBasicInfo(String ydbh,
                              String xzqdm, String xzqmc, String dizhi,
                              String zrqdm, String zrqmc, String sz) {
        // Writes only view text, not field values, and needs the views from onCreateView. Text
        // fields reach their TaskField on the next refreshValue; zrqView is bound to f_zrqmc.
        ydbhView.setText(ydbh);
        xzqdmView.setText(xzqdm);
        xzqmcView.setText(xzqmc);
        zlwzView.setText(dizhi);
        zrqView.setText(zrqmc);
        // With an sz field bound the code is shown as its dictionary name, or blank if unknown;
        // otherwise the raw value is shown. refreshValue skips sz, so its field value is not
        // changed here.
        TaskField field = valueFields.get(szView);
        if (field == null) {
            szView.setText(sz);
        } else {
            String temp = translateDisplay(field, sz);
            szView.setText(TextUtils.isEmpty(temp) ? "" : temp);
        }
    }

// 字段判断

    private boolean isTextField(String fieldname) {
        // Names listed here are shown as plain text and are copied back from view text by
        // refreshValue; a null name matches nothing.
        if (fieldname == null) {
            return false;
        }
        switch (fieldname) {
            case F_YDBH://样点编号
            case F_XZQDM://行政区代码
            case F_XZQMC://行政区名称
            case F_ZLWZ:
            case F_DCRY://调查人员
            case F_DCDW://调查单位
            case F_ZRQMC://自然区名称
                return true;
            default:
                return false;
        }
    }

    /**
     * Only f_cjsj counts as a date; it is shown formatted and never written back by refreshValue.
     */
    private boolean isDateField(String fieldname) {
        if (fieldname == null) {
            return false;
        } else {
            if (fieldname.equals(F_CJSJ)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否是签名
     */
    private boolean isSignField(String fieldname) {
        if (fieldname == null) {
            return false;
        } else {
            // Only f_sign is a signature; its image comes from the media record or from a Base64
            // field value.
            if (fieldname.equals("f_sign")) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isIntegerField(String fieldname) {
        return false;
    }


    /**
     * Dictionary fields store codes but display names; refreshValue skips them, so only a picker
     * choice changes their value.
     */
    private boolean isDictField(String fieldname) {
        if (fieldname == null) {
            return false;
        } else {
            switch (fieldname) {
                case F_YDLX://样点类型
                case F_GDEJDL://耕地二级地类
                case F_SZ:
                    return true;
                default:
                    return false;
            }
        }
    }


    //显示字典数据
    private void showEnumPicker(final TextView bindView) {
        // No dialog opens when the clicked view has no bound field.
        final TaskField field = valueFields.get(bindView);
        if (field == null) {
            return;
        }
        // Options come from the dictionary whose number is the field's f_dicno.
        List<EnumDomain> enums = ConfigDbHelper.getInstance().getEnumDomains(NumberUtils.parseInt(field.f_dicno), 0);
        List<EnumDomain> enums2 = new ArrayList<>();
        // For the sample-type view, when its text is empty or already contains "2022", only
        // options whose name contains "2022" are offered; any other current text offers the full
        // list.
        if (ydlxView == bindView && (TextUtils.isEmpty(ydlxView.getText().toString()) ||
                ydlxView.getText().toString().contains("2022"))) {
            for (EnumDomain e : enums) {
                if (e.f_name.contains("2022")) {
                    enums2.add(e);
                }
            }
        } else {
            enums2.addAll(enums);
        }
        List<SelectBean> selectBeans = buildSelectBeans(enums2, field);
        GwBottomChoseDialog dialog = new GwBottomChoseDialog(getActivity(), field);
        if (ContextUtil.isActivityInvalid(getActivity()))
            return;
        // Title and options are set after show().
        dialog.show();
        dialog.setTitle("请选择");
        dialog.setDatas(selectBeans);
        dialog.setOnGwBottomDgListener(new GwBottomChoseDialog.OnGwBottomDgListener<SelectBean>() {
            @Override
            public void onChose(TaskField taskField, SelectBean item) {
                // The option's id is the dictionary entry fid set by buildSelectBeans, used here
                // to fetch the full entry.
                EnumDomain enums = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(item.id));
                if (ydlxView == bindView) {
                    // A sample code of ten or more characters blocks non-"2022" types, e.g.
                    // "1234567890" is refused while "123456789" is allowed; an empty or unbound
                    // code skips this rule.
                    String code = getYdbhValue();
                    if (!TextUtils.isEmpty(code) && code.length() >= 10 && enums != null &&
                            enums.f_name != null && !enums.f_name.contains("2022")) {
                        ToastUtil.showTip(getContext(), "根据任务要求2022年之前的样点类型，其样点编号不能超过9位数");
                        return;
                    }
                    String ydlxCode = ydlxView.getText().toString().trim();
                    // Status is read from f_status, defaulting to 2 when it is not a number; for
                    // status 4 or 5, switching from a "2022" type to one without it is refused
                    // with a tip.
                    int status = NumberUtils.toInt(tuban.getFieldValue("f_status"), 2);
                    if (status == 4 || status == 5) {
                        if (!TextUtils.isEmpty(ydlxCode) && enums != null &&
                                enums.f_name != null && ydlxCode.contains("2022") && !enums.f_name.contains("2022")) {
                            showYdlxChangeTip();
                            return;
                        }
                    }
                }

                // The field gets the dictionary code while the view shows the option name; this is
                // the only way a dictionary value reaches its field.
                field.setValue(enums.f_code);
                changed = true;
                bindView.setText(item.name);
            }
        });
    }

    /**
     * 构建SelectBean的数据源
     */
    private List<SelectBean> buildSelectBeans(List<EnumDomain> allItems, TaskField field) {
        // Returns null when the dictionary has no entries.
        if (CollectionUtils2.isNotEmpty(allItems)) {
            List<SelectBean> beans = new ArrayList<>();
            String val = String.valueOf(field.getValue());
            String[] selected = null;
            // A value joined with "&" is treated as several codes, e.g. "01&03" marks options 01
            // and 03; otherwise the single option whose code equals the whole value is marked.
            if (val.contains("&")) {
                selected = val.split("&");
            }
            for (EnumDomain e : allItems) {
                SelectBean bean;
                if (selected != null) {
                    boolean selectedf = false;
                    for (String s : selected) {
                        if (s.equals(e.f_code)) {
                            selectedf = true;
                            break;
                        }
                    }
                    bean = new SelectBean(String.valueOf(e.f_id), e.f_name,
                            selectedf);
                } else {
                    bean = new SelectBean(String.valueOf(e.f_id), e.f_name,
                            String.valueOf(field.getValue()).equals(e.f_code));
                }
                beans.add(bean);
            }
            return beans;
        }
        return null;
    }

    private String translateDisplay(TaskField field, String value) {
        // A null field gives null; a null or empty value gives "".
        if (field == null) {
            return null;
        }
        String temp = "";
        if (value == null || TextUtils.isEmpty(value) || TextUtils.isEmpty("" + value)) {
            value = temp;
        } else {
            // Each "&"-separated code is looked up and the names are joined with "&"; unknown
            // codes are dropped, and the trailing "&" is removed below, so "01&03" becomes
            // "NameA&NameC". With an empty dictionary number this branch yields "".
            if (value.contains("&")) {
                for (String val : value.split("&")) {
                    if (!TextUtils.isEmpty(field.f_dicno)) {
                        EnumDomain enumDomain = ConfigDbHelper.getInstance()
                                .getEnumDomainByCodeAndDicno(NumberUtils.parseInt(
                                        field.f_dicno), val);
                        if (enumDomain != null) {
                            temp = temp + enumDomain.f_name + "&";
                        }
                    }
                }
                value = temp;
            } else {
                // A single code with an empty dictionary number is returned unchanged; with one
                // set, an unknown code gives "".
                if (!TextUtils.isEmpty(field.f_dicno)) {
                    EnumDomain enumDomain = ConfigDbHelper.getInstance()
                            .getEnumDomainByCodeAndDicno(NumberUtils.parseInt(
                                    field.f_dicno), value);
                    if (enumDomain != null) {
                        value = enumDomain.f_name;
                    } else {
                        value = temp;
                    }
                }
            }
        }
        if (value.endsWith("&")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * 根据TaskField查询对应的View
     */
    private View findViewForField(TaskField taskField) {
        // Matching is by field name, not identity. After updateTuban, the views are bound again
        // to the new TaskField objects.
        if (valueFields.size() == 0 || taskField == null) {
            return null;
        }
        // Linear scan over bound views; a field with no bound view, as before bindViews has run,
        // gives null.
        for (View v : valueFields.keySet()) {
            TaskField field = valueFields.get(v);
            if (taskField.f_fieldname.equals(field.f_fieldname)) {
                return v;
            }
        }
        return null;
    }

    /**
     * 获取样点编号
     */
    private String getYdbhValue() {
        // This reads the trimmed view text of the bound view, so text set by fillBasicInfo is seen
        // at once.
        if (valueFields == null || !valueFields.containsKey(ydbhView)) {
            // Null when no f_ydbh field is bound, which makes the sample-type picker skip its
            // length rule.
            return null;
        }
        TaskField taskField = valueFields.get(ydbhView);
        if (taskField != null) {
            return ydbhView.getText().toString().trim();
        }
        return null;
    }

    public void setTakeMediaListener(ConfigGdzldjTrxxFragment.OnTakeMediaClickListner listner) {
        this.takeMediaListener = listner;
    }


    /**
     * Takes a Base64 signature from the "sign" extra and a field name from "f_fieldName"; the
     * first record field with that name gets the string as its value, changed is set, and a
     * non-empty signature is decoded at quarter size and shown. An empty one still sets the value
     * but leaves the image as it was.
     */
    class SignResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String signjson = intent.getStringExtra("sign");
                String fieldName = intent.getStringExtra("f_fieldName");
                if (tuban != null && !TextUtils.isEmpty(fieldName)) {
                    for (final TaskField field : tuban.getTaskFields()) {
                        if (field.f_fieldname.equals(fieldName)) {
                            field.setValue(signjson);
                            changed = true;
                            if (!TextUtils.isEmpty(signjson) && signImage != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(Base64Util.decode(signjson), 0, Base64Util.decode(signjson).length, options);
                                signImage.setImageBitmap(BitmapUtils.trimSignBitmap(bitmap));
                            }
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the displayed, trimmed option name rather than the stored code; it is "" before
     * anything is chosen or loaded.
     */
    public String getYdlxValue() {
        return ydlxView.getText().toString().trim();
    }

    protected void showYdlxChangeTip() {
        // One-button notice: only the right button, which dismisses it, is shown, and touches
        // outside do not close it.
        String content = getContext().getString(R.string.str_ydlx_change_tip);
        final GwContentWrapDialog dialog = new GwContentWrapDialog(getContext(), "提示", content);
        if (ContextUtil.isActivityInvalid(getActivity()))
            return;
        dialog.show();
        dialog.setLeftButtonText(null);
        dialog.setRightButtonText("知道了");
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
            }
        });
        // Width is set after show() to 90% of the current activity's display width, e.g. 1080 px
        // becomes 972 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display display = ActivityStack.getCurrentActivity().getWindowManager().getDefaultDisplay();
        lp.width = (int) (display.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public boolean checkChange() {
        if (changed) {
            return true;
        }
        // refreshValue runs first so text typed into views is in the fields before comparing; e.g.
        // a field loaded as "abc" whose view reads "abc " trims back to "abc" and counts as
        // unchanged, while "abd" counts as changed.
        refreshValue();
        if (fieldValues.size() > 0) {
            for (TaskField taskField : fieldValues.keySet()) {
                //检测是否有改变
                LogUtil2.debug("haha", "checkChange: " + taskField.f_fieldname + ", "
                        + taskField.getValue() + ", " + fieldValues.get(taskField));
                // A null-safe inequality against the snapshot. A field loaded as null whose view
                // is blank becomes "" after refreshValue and does not count as changed.
                if ((taskField.getValue() == null && fieldValues.get(taskField) != null) ||
                        (fieldValues.get(taskField) == null && taskField.getValue() != null && !"".equals(taskField.getValue())) ||
                        (taskField.getValue() != null && fieldValues.get(taskField) != null &&
                                !fieldValues.get(taskField).equals(taskField.getValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void refreshValue() {
        if (valueFields != null && valueFields.size() > 0) {

            for (View v : valueFields.keySet()) {
                TaskField field = valueFields.get(v);
                if (field == null) {
                    continue;
                }

                // Only plain text fields are written, trimmed; date, sign and dictionary fields
                // keep whatever value they already hold.
                if (isTextField(field.f_fieldname) && !isDictField(field.f_fieldname)) {
                    String value = ((TextView) v).getText().toString().trim();
                    field.setValue(value);
                } else if (isIntegerField(field.f_fieldname)) {
                    String value = ((TextView) v).getText().toString().trim();
                    Integer val = null;
                    if (!TextUtils.isEmpty(value)) {
                        val = NumberUtils.toInt(value, 0);
                    }
                    field.setValue(val == null ? null : val);
                }


            }
        }
    }

    @Override
    public void onPrjLoaded(TaskPrj prj) {
        // Pushes current view text into the fields when a project is loaded.
        refreshValue();
    }

    @Override
    public void onPrjSaved(TaskPrj prj) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must precede initData, which finds views through valueFields, and
        // bindListeners, which uses the view fields.
        rootView = inflater.inflate(R.layout.fragment_config_gdzlgx_jbxx, container, false);
        prepareViews();
        bindViews();
        initData();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void updateTuban(ConfigTaskTuban tuban) {
        // The snapshot is rebuilt from the new record, so later checkChange calls compare against
        // its values; views are rebound only once the layout exists.
        this.tuban = tuban;
        this.bindTaskFields(tuban);
        if (rootView != null) {
            bindViews();
        }
        initData();
    }
}
