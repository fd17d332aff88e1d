package com.garralin.cloudquery_leader.workbench;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.net.interf.FriendInterface;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.util.ArrayList;
import java.util.List;

class FriendApplyCountRunnable implements Runnable {

    final List personals;
    final MyTaskFragment2 fragment;

    FriendApplyCountRunnable(MyTaskFragment2 fragment, List list) {
        this.fragment = fragment;
        personals = list;
    }

    @Override
    public void run() {
        boolean isSucc = FriendInterface.getInstance(fragment.context).getWaitApplyFriendListFromServer(personals, fragment.errorBuffer);

        if (isSucc) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<Personal> waitApplyList = new ArrayList<>();
                    for(Object o : personals) {
                        Personal personal = (Personal) o;
                        if(personal.getFriendApplyStatus() == 0) {
                            waitApplyList.add(personal);
                        }
                    }
                    fragment.unreadCount += waitApplyList.size();
                    if(fragment.unreadCount> 99){
                        fragment.unreadCount=99;
                    }
                }
            });
        }
    }
}
