// Stand-in for the address-select library's entry point (com.lorriren.addressselect, not served by any
// registry): hands out a picker widget for a fragment.
package com.lorriren.addressselect;

import androidx.fragment.app.Fragment;

public class AddressWidgetUtils {

    public static AddressWidgetUtils getNewInstance() {
        return new AddressWidgetUtils();
    }

    public AddressWidget getWidgetNew(Fragment fragment) {
        return new AddressWidget(fragment.requireContext());
    }
}
