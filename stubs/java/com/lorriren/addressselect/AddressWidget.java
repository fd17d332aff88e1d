// Stand-in for the address-select library's five-level picker (province, city, county, town, village;
// com.lorriren.addressselect, not served by any registry). The library's nationwide division data is
// not had: the picker lists the region it is opened at, and a level whose regions it was not given
// shows as empty. A pick reports the level and the chosen region of every level so far.
package com.lorriren.addressselect;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AddressWidget {

    /** Called once a region of a level is picked, with the picks of all levels up to it. */
    public interface OnAddressSelectedListener {
        void onAddressSelected(int level, Region province, Region city, Region county, Region town, Region village);
    }

    private final Context context;
    private final Region[] picked = new Region[5];
    private final AddressController controller = new AddressController(this);
    private OnAddressSelectedListener listener;
    private AlertDialog dialog;

    AddressWidget(Context context) {
        this.context = context;
    }

    public AddressController getController() {
        return controller;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** Opens the picker at the first level, with nothing to list. */
    public void showWidget() {
        show(0, new ArrayList<>());
    }

    /** Opens the picker at the first level with the given region to pick. */
    public void showWidget(String qhdm, String qhmc) {
        List<Region> regions = new ArrayList<>();
        regions.add(new Region(qhdm, qhmc));
        show(0, regions);
    }

    public void onDissWidget() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Lists the regions of one level; a pick there clears the picks below it. */
    void show(final int level, final List<Region> regions) {
        onDissWidget();
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i).getQhmc();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择行政区");
        if (names.length == 0) {
            builder.setMessage("无可选的行政区");
        } else {
            builder.setItems(names, (d, which) -> {
                picked[level] = regions.get(which);
                for (int i = level + 1; i < picked.length; i++) {
                    picked[i] = null;
                }
                if (listener != null) {
                    listener.onAddressSelected(level, picked[0], picked[1], picked[2], picked[3], picked[4]);
                }
            });
        }
        dialog = builder.setNegativeButton("取消", null).show();
    }
}
