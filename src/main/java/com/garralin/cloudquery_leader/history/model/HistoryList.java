/*
 * Holds a mutable list of named history entries, each with a selected flag.
 */
package com.garralin.cloudquery_leader.history.model;

import java.util.ArrayList;
import java.util.List;

public class HistoryList {
    private List<HistoryItem> items = new ArrayList<HistoryItem>();

    public List<HistoryItem> getItems() {
        return items;
    }

    /**
     * An inner, non-static class, so each item is tied to an enclosing HistoryList instance.
     */
    public class HistoryItem {
        private String name;
        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return this.selected;
        }

        public String getName() {
            return name;
        }
    }
}
