/*
 * AspectJ around-closure whose run takes the NewsMediaListMgr and join point stored in its state
 * array and passes them to the static openCamera, returning null.
 */
package com.garralin.cloudquery_leader.news.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewsMediaListClosure extends AroundClosure {
    public NewsMediaListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NewsMediaListMgr mgr = (NewsMediaListMgr) state[0];
        JoinPoint thisJoinPoint = (JoinPoint) state[1];
        NewsMediaListMgr.openCamera(mgr, thisJoinPoint);
        return null;
    }
}
