/*
 * Around-advice closure whose run ignores its args and calls WebIMActivity.openGalleryChooser with
 * activity state[0], ValueCallback state[1] and JoinPoint state[2], in that fixed order, then
 * returns null.
 */
package com.garralin.cloudquery_leader;

import android.webkit.ValueCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebIMActivityAValueCallbackClosure extends AroundClosure { @Override public Object run(Object[] args) { Object[] state = this.state; WebIMActivity.openGalleryChooser((WebIMActivity)state[0],(ValueCallback)state[1],(JoinPoint)state[2]); return null; }  public WebIMActivityAValueCallbackClosure(Object[] args) { super(args); }}
