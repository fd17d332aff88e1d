// Stand-in for the address-select library's data controller (com.lorriren.addressselect, not served by
// any registry): each call opens the next level below the given region. The library's division data is
// not had, so that level has no regions to list.
package com.lorriren.addressselect;

import java.util.ArrayList;

public class AddressController {
    private final AddressWidget widget;

    AddressController(AddressWidget widget) {
        this.widget = widget;
    }

    public void retrieveCitiesWith(Region province) {
        widget.show(1, new ArrayList<>());
    }

    public void retrieveCountiesWith(Region city) {
        widget.show(2, new ArrayList<>());
    }

    public void retrieveTownWith(Region county) {
        widget.show(3, new ArrayList<>());
    }

    public void retrieveVillage(Region town) {
        widget.show(4, new ArrayList<>());
    }
}
