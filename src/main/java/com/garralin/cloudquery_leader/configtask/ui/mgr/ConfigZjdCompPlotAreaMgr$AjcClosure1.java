package com.garralin.cloudquery_leader.configtask.ui.mgr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AroundClosure state: [0] the manager, [1] the int argument, [2] the join point.
 */
public class ConfigZjdCompPlotAreaMgr$AjcClosure1 extends AroundClosure
{
  public ConfigZjdCompPlotAreaMgr$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
    throws IllegalAccessException, NoSuchMethodException
  {
    Object[] state = this.state;
    // Casts must match the state order given to the constructor.
    ConfigZjdCompPlotAreaMgr.startCaptureWithPermissionAroundBody((ConfigZjdCompPlotAreaMgr)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}
