/*
 * Lets the user pick a province, city and county on three linked wheels filled from UserDbManager
 * lookups, and hands the choice to a listener on confirm. onCreate binds the views and then fills
 * the wheels. A province change reloads the cities and then the counties, and a city change
 * reloads the counties, each time resetting the lower wheels to their first item. The selected
 * names and county code are kept in fields that the wheel callbacks update and the confirm button
 * reads.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.widget.OnWheelChangedListener;
import com.garralin.cloudquery_leader.widget.WheelView;
import com.garralin.cloudquery_leader.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends Dialog implements OnWheelChangedListener {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;

    private TextView confirmButton;
    private TextView cancelButton;

    private ArrayWheelAdapter<String> countyAdapter;

    protected String selectedProvince;
    protected String selectedCity;
    /**
     * These arrays back the wheel adapters. A wheel position is used directly as an index into
     * them, so they must match what each wheel currently shows.
     */
    private String[] provinces;
    private String[] cities;
    private String[] counties;

    private AreaSelectListener listener = null;
    protected String selectedCounty = "";
    /**
     * Code of the county at the county wheel's position, taken from the same countyList entry as
     * selectedCounty.
     */
    private String selectedCountyCode = "";
    /**
     * Shared scratch buffer passed to every UserDbManager lookup.
     */
    private StringBuffer tempBuffer = new StringBuffer();
    /**
     * UserDbManager fills these lists, and their contents are then copied into the arrays above.
     */
    private List<String> provinceList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();
    private List<PubDef.CountyInfo> countyList = new ArrayList<PubDef.CountyInfo>();
    private ArrayWheelAdapter<String> provinceAdapter;
    private ArrayWheelAdapter<String> cityAdapter;
    private int provinceIndex = 0;
    private int cityIndex = 0;

    public AreaPickerDialog(Context context, SurveyApp app) {
        super(context);

        // requestWindowFeature must run before any content is set, which is why it is in the
        // constructor rather than onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);

        Window win = getWindow();
        // Removing the decor padding and using MATCH_PARENT width lets the picker span the full
        // screen width at the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    private void loadProvinces() {
        UserDbManager.getInstance(getContext()).getListProvince(provinceList, tempBuffer);
        if (provinceList != null) {
            provinces = new String[provinceList.size()];
            provinceList.toArray(provinces);
        }
    }

    private void bindViews() {
        confirmButton = (TextView) findViewById(R.id.picker_confirm);
        cancelButton = (TextView) findViewById(R.id.picker_cancel);

        provinceWheel = (WheelView) findViewById(R.id.wv_province);
        cityWheel = (WheelView) findViewById(R.id.wv_city);
        countyWheel = (WheelView) findViewById(R.id.wv_village);

        // All three wheels report to onChanged, which tells them apart by reference.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        countyWheel.addChangingListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaPickerDialog.this.cancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, confirm does not close the dialog; the listener receives
                // the four selected values and decides. Without a listener, confirm only cancels.
                if (listener != null) {
                    listener.onSelected(selectedProvince, selectedCity, selectedCounty, selectedCountyCode);
                } else {
                    cancel();
                }
            }
        });
    }

    private void setupWheels() {

        loadProvinces();
        // The province adapter is built once, while the city and county adapters are rebuilt on
        // every reload.
        provinceAdapter = new ArrayWheelAdapter<String>(getContext(), provinces);
        provinceAdapter.setItemResource(R.layout.ref_ard_item);
        provinceAdapter.setItemTextResource(R.id.tv_ref_area_item);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        countyWheel.setVisibleItems(5);
        // updateCities already ends with updateCounties. After this call, the lower wheels show
        // the first city of the first province and that city's counties.
        updateCities();
        updateCounties();
    }

    private void updateCities() {
        // This reads the province wheel's position, so the wheel's adapter must already be set; on
        // the first call the position is 0.
        provinceIndex = provinceWheel.getCurrentItem();
        selectedProvince = provinces[provinceIndex];
        UserDbManager.getInstance(getContext()).getListCityByProvince(selectedProvince, cityList, tempBuffer);
        if (cityList != null) {
            cities = new String[cityList.size()];
            cityList.toArray(cities);
            cityAdapter = new ArrayWheelAdapter<String>(getContext(), cities);
            cityAdapter.setItemResource(R.layout.ref_ard_item);
            cityAdapter.setItemTextResource(R.id.tv_ref_area_item);
            cityWheel.setViewAdapter(cityAdapter);
            // Resetting the city wheel to 0 before updateCounties makes the county lookup use the
            // new province's first city, not an index left over from the old list.
            cityWheel.setCurrentItem(0);
            updateCounties();
        }
    }

    private void updateCounties() {
        // Example: with cities [A, B, C] and the wheel at position 1, the counties of B under
        // selectedProvince are loaded.
        cityIndex = cityWheel.getCurrentItem();
        selectedCity = cities[cityIndex];
        UserDbManager.getInstance(getContext()).getListCountyByCity(selectedProvince, selectedCity, countyList, tempBuffer);
        if (countyList != null) {
            counties = new String[countyList.size()];
            for (int i = 0; i < countyList.size(); i++) {
                // Only the names go into the wheel. The codes stay in countyList at the same
                // index, which onChanged relies on.
                counties[i] = countyList.get(i).name;
            }

            countyAdapter = new ArrayWheelAdapter<String>(getContext(), counties);
            countyAdapter.setItemResource(R.layout.ref_ard_item);
            countyAdapter.setItemTextResource(R.id.tv_ref_area_item);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
            // Whenever the list is reloaded, the selection defaults to the first county, even if
            // the user never touched the county wheel.
            selectedCounty = countyList.get(0).name;
            selectedCountyCode = countyList.get(0).code;
        }
    }

    public void setOnAreaSelectedListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();

        } else if (wheel == cityWheel) {
            updateCounties();

        } else if (wheel == countyWheel) {
            // newValue indexes both counties and countyList, which are filled in the same order.
            selectedCounty = counties[newValue];
            selectedCountyCode = countyList.get(newValue).code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ref_picker);

        bindViews();
        setupWheels();


    }

    public interface AreaSelectListener {
        void onSelected(String province, String city, String county, String countyCode);
    }
}
