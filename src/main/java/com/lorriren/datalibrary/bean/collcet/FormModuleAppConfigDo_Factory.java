/*
 * Dagger Factory that supplies FormModuleAppConfigDo. get delegates to newInstance, which builds a
 * new object on every call because no scope is set, while create hands out one shared factory held
 * in a lazily loaded holder class.
 */
package com.lorriren.datalibrary.bean.collcet;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FormModuleAppConfigDo_Factory implements Factory<FormModuleAppConfigDo> {
  @Override
  public FormModuleAppConfigDo get() {
    return newInstance();
  }

  public static FormModuleAppConfigDo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FormModuleAppConfigDo newInstance() {
    return new FormModuleAppConfigDo();
  }

  private static final class InstanceHolder {
    private static final FormModuleAppConfigDo_Factory INSTANCE = new FormModuleAppConfigDo_Factory();
  }
}
