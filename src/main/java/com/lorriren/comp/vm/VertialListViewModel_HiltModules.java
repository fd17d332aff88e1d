package com.lorriren.comp.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt's modules of the VertialListViewModel: binds it into the view model map of the view model component,
 * and puts its class name into the key set of the activity-retained component.
 */
@OriginatingElement(
    topLevelClass = VertialListViewModel.class
)
public final class VertialListViewModel_HiltModules {
  private VertialListViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lorriren.comp.vm.VertialListViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(VertialListViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.lorriren.comp.vm.VertialListViewModel";
    }
  }
}
