package com.garralin.cloudquery_leader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.app.SurveyApp;

import java.util.List;

/**
 * A panel of the main screen. Panels are shown in MainActivity's content view over the map and
 * kept in the page manager's stack, whose last page is the one on top: showing a panel hides the
 * page below it, and going back removes it and shows the page below again.
 */
public abstract class BaseLayout {
    public Context mContext;
    public SurveyApp mApp;
    public ViewGroup mUiContainer;
    public ManagerHub mUiMgr;
    public LayoutInflater mInflater;

    public BaseLayout(Context context, ViewGroup uiContainer, PanelManager uiMgr) {
        mContext = context;
        mApp = (SurveyApp) context.getApplicationContext();
        mUiContainer = uiContainer;
        mUiMgr = (ManagerHub) uiMgr;
        mInflater = LayoutInflater.from(context);
    }

    public ManagerHub getUiMgr() {
        return mUiMgr;
    }

    /** Adds the panel's view to the container, or shows it again if it is there. */
    protected abstract void addLayout();

    public abstract void hiddenLayout();

    /** Shows the panel again when the page above it goes back. */
    public abstract void showLayoutFromStack();

    protected abstract boolean isVisible();

    public void destroyLayout() {
    }

    /** Puts the panel on top of the stack and hides the page that was on top. */
    public void showLayout() {
        List<BaseLayout> pages = mUiMgr.getPages();
        BaseLayout top = mUiMgr.topPage();
        if (top != null && top != this) {
            top.hiddenLayout();
        }
        pages.remove(this);
        pages.add(this);
    }

    /** Takes the panel off the stack and shows the page below it. */
    public void backBtnClick() {
        List<BaseLayout> pages = mUiMgr.getPages();
        boolean wasTop = mUiMgr.topPage() == this;
        pages.remove(this);
        BaseLayout top = mUiMgr.topPage();
        if (wasTop && top != null) {
            top.showLayoutFromStack();
        }
    }

    /** Takes the panel off the stack without showing another. */
    public void removeLayout() {
        mUiMgr.getPages().remove(this);
    }

    public boolean isLayoutInStack() {
        return mUiMgr.getPages().contains(this);
    }

    /** Sets the map's tilt for this panel; panels that show the map limit it here. */
    public void refreshMapTilt() {
    }

    /** Called with the new height of the content view when it changes, e.g. by the keyboard. */
    public void onContentLayoutHeightChange(int height) {
    }
}
