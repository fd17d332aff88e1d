/*
 * Dagger Factory for FormModuleDo. get calls newInstance and returns a new instance each time,
 * because the class is unscoped. create returns the single factory that the holder class
 * initialises on first use.
 */
package com.lorriren.datalibrary.bean.collcet;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FormModuleDo_Factory implements Factory<FormModuleDo> {
  @Override
  public FormModuleDo get() {
    return newInstance();
  }

  public static FormModuleDo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FormModuleDo newInstance() {
    return new FormModuleDo();
  }

  private static final class InstanceHolder {
    private static final FormModuleDo_Factory INSTANCE = new FormModuleDo_Factory();
  }
}
