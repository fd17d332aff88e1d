package com.garralin.cloudquery_leader.configtask.ui.mgr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Same state order as closure 1: manager, int argument, join point.
 */
public class ConfigZjdCompPlotAreaMgr$AjcClosure3 extends AroundClosure
{
  public ConfigZjdCompPlotAreaMgr$AjcClosure3(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ConfigZjdCompPlotAreaMgr.getAudioPermission_aroundBody2((ConfigZjdCompPlotAreaMgr)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}
