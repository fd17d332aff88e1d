/*
 * Wires the app's dependency-injection graph as a tree of Dagger components rooted at SingletonC,
 * using Hilt's standard component kinds. Each child is reached through a builder module that the
 * parent lists: SingletonC reaches ActivityRetainedC and ServiceC; ActivityRetainedC reaches
 * ActivityC and ViewModelC; ActivityC reaches FragmentC and ViewC; FragmentC reaches
 * ViewWithFragmentC. A child sees every binding of its ancestors, so a binding placed in a parent
 * is shared with all components below it. Adding an injected activity, fragment or view model
 * means adding its injector interface or its key and binds modules to the matching component here.
 */
package com.garralin.cloudquery_leader.app;

import com.lorriren.cloudcheck.GySettingActivity_GeneratedInjector;
import com.lorriren.cloudcheck.SettingViewModel_HiltModules;
import com.lorriren.collect.ui.AreaActivity_GeneratedInjector;
import com.lorriren.collect.ui.PicsFragment_GeneratedInjector;
import com.lorriren.collect.ui.PointTypeFilterActivity_GeneratedInjector;
import com.lorriren.collect.ui.ShapeCollectMapActivity_GeneratedInjector;
import com.lorriren.collect.ui.ShapeListMessageActivity_GeneratedInjector;
import com.lorriren.collect.ui.SubmitActivity_GeneratedInjector;
import com.lorriren.collect.ui.SyncMessageActivity_GeneratedInjector;
import com.lorriren.collect.ui.TownsActivity_GeneratedInjector;
import com.lorriren.collect.vm.AreaViewModel_HiltModules;
import com.lorriren.collect.vm.PicsViewModel_HiltModules;
import com.lorriren.collect.vm.ShapeCollectMapViewModel_HiltModules;
import com.lorriren.collect.vm.ShapeListMessageViewModel_HiltModules;
import com.lorriren.collect.vm.SubmitViewModel_HiltModules;
import com.lorriren.collect.vm.TwonViewModel_HiltModules;
import com.lorriren.comp.views.fragments.VertiaclListFragment_GeneratedInjector;
import com.lorriren.comp.vm.VertialListViewModel_HiltModules;
import com.lorriren.staging.activity.TaskMessageActivity_GeneratedInjector;
import com.lorriren.staging.fragment.HomeMapFragment_GeneratedInjector;
import com.lorriren.staging.fragment.NoticeDetailFragment_GeneratedInjector;
import com.lorriren.staging.fragment.NoticeHistoryFragment_GeneratedInjector;
import com.lorriren.staging.fragment.StagingFragment_GeneratedInjector;
import com.lorriren.staging.fragment.TaskMainMessageFragment_GeneratedInjector;
import com.lorriren.staging.vm.HomeMapViewModel_HiltModules;
import com.lorriren.staging.vm.NoticeHistoryViewModel_HiltModules;
import com.lorriren.staging.vm.StagingViewModel_HiltModules;
import com.lorriren.staging.vm.TaskMessageViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Acts only as a namespace for the component and module declarations below; Dagger reads their
 * annotations to build the graph.
 */
public final class SurveyApp_HiltComponents {
  /**
   * The private constructor keeps the holder from being instantiated, since only its nested types
   * matter.
   */
  private SurveyApp_HiltComponents() {
  }

  @Module(subcomponents = SurveyApp_HiltComponents.ServiceC.class)
  @DisableInstallInCheck
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(SurveyApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Listed by SingletonC, so one ActivityRetainedC can be created beneath the singleton graph for
   * each retained activity scope.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.ActivityRetainedC.class)
  @DisableInstallInCheck
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        SurveyApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Listed by ActivityRetainedC, so each ActivityC sits below a retained component and can use its
   * retained-scoped bindings.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.ActivityC.class)
  @DisableInstallInCheck
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(SurveyApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also listed by ActivityRetainedC. This makes ViewModelC a sibling of ActivityC, not a child,
   * and the ViewModelComponentBuilder binding is inherited by ActivityC and FragmentC.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.ViewModelC.class)
  @DisableInstallInCheck
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(SurveyApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Listed by ActivityC, giving plain views their own component under the activity.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.ViewC.class)
  @DisableInstallInCheck
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(SurveyApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Listed by ActivityC, so fragments get a component whose parent is their activity's component.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.FragmentC.class)
  @DisableInstallInCheck
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(SurveyApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Listed by FragmentC, so views created inside a fragment can see fragment-level bindings,
   * unlike views under ViewC.
   */
  @Module(subcomponents = SurveyApp_HiltComponents.ViewWithFragmentC.class)
  @DisableInstallInCheck
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        SurveyApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    /**
     * Dagger creates the builder's implementation; callers use it only through
     * ServiceComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each KeyModule names one view model, and the set lives here, above ViewModelC. Classes with
   * the same simple name in the collect and staging packages are fully qualified so both are
   * installed. Every entry here needs a matching BindsModule in ViewModelC; the two lists
   * currently cover the same sixteen view models. The lifecycle module supplies the retained
   * lifecycle object that the entry point interface below exposes.
   */
  @Subcomponent(
      modules = {
          AreaViewModel_HiltModules.KeyModule.class,
          com.lorriren.staging.vm.AreaViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeMapViewModel_HiltModules.KeyModule.class,
          NoticeHistoryViewModel_HiltModules.KeyModule.class,
          PicsViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class,
          ShapeCollectMapViewModel_HiltModules.KeyModule.class,
          com.lorriren.staging.vm.ShapeCollectMapViewModel_HiltModules.KeyModule.class,
          ShapeListMessageViewModel_HiltModules.KeyModule.class,
          com.lorriren.staging.vm.ShapeListMessageViewModel_HiltModules.KeyModule.class,
          StagingViewModel_HiltModules.KeyModule.class,
          SubmitViewModel_HiltModules.KeyModule.class,
          com.lorriren.staging.vm.SubmitViewModel_HiltModules.KeyModule.class,
          SurveyApp_HiltComponents.ActivityCBuilderModule.class,
          SurveyApp_HiltComponents.ViewModelCBuilderModule.class,
          TaskMessageViewModel_HiltModules.KeyModule.class,
          TwonViewModel_HiltModules.KeyModule.class,
          VertialListViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Reached through the ActivityRetainedComponentBuilder binding and the entry point on
    // SingletonC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Implements one injector interface per injectable activity, including same-named activities
   * from the staging package, so each activity's fields can be filled from this component. The
   * entry points let Hilt's managers fetch the default view-model factories and the builders for
   * FragmentC and ViewC from an activity's component. An activity without its injector listed here
   * cannot be injected through this component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          SurveyApp_HiltComponents.FragmentCBuilderModule.class,
          SurveyApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements GySettingActivity_GeneratedInjector,
      AreaActivity_GeneratedInjector,
      PointTypeFilterActivity_GeneratedInjector,
      ShapeCollectMapActivity_GeneratedInjector,
      ShapeListMessageActivity_GeneratedInjector,
      SubmitActivity_GeneratedInjector,
      SyncMessageActivity_GeneratedInjector,
      TownsActivity_GeneratedInjector,
      com.lorriren.staging.activity.AreaActivity_GeneratedInjector,
      com.lorriren.staging.activity.ShapeCollectMapActivity_GeneratedInjector,
      com.lorriren.staging.activity.ShapeListMessageActivity_GeneratedInjector,
      com.lorriren.staging.activity.SubmitActivity_GeneratedInjector,
      com.lorriren.staging.activity.SyncMessageActivity_GeneratedInjector,
      TaskMessageActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // @ActivityScoped bindings are cached per ActivityC, so they are shared by that activity's
    // fragments and views but not across activities.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Each BindsModule contributes one view model's provider, and the factory entry point exposes
   * the collected providers to Hilt's view-model factory. Since ViewModelC is a child of
   * ActivityRetainedC, its view models can use retained- and singleton-scoped bindings but none
   * from ActivityC or FragmentC.
   */
  @Subcomponent(
      modules = {
          AreaViewModel_HiltModules.BindsModule.class,
          com.lorriren.staging.vm.AreaViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeMapViewModel_HiltModules.BindsModule.class,
          NoticeHistoryViewModel_HiltModules.BindsModule.class,
          PicsViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class,
          ShapeCollectMapViewModel_HiltModules.BindsModule.class,
          com.lorriren.staging.vm.ShapeCollectMapViewModel_HiltModules.BindsModule.class,
          ShapeListMessageViewModel_HiltModules.BindsModule.class,
          com.lorriren.staging.vm.ShapeListMessageViewModel_HiltModules.BindsModule.class,
          StagingViewModel_HiltModules.BindsModule.class,
          SubmitViewModel_HiltModules.BindsModule.class,
          com.lorriren.staging.vm.SubmitViewModel_HiltModules.BindsModule.class,
          TaskMessageViewModel_HiltModules.BindsModule.class,
          TwonViewModel_HiltModules.BindsModule.class,
          VertialListViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // A fresh ViewModelC is built for each view model created through the Hilt factory, so
    // @ViewModelScoped bindings are shared only within that one view model's graph.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Lists injector interfaces for the injectable fragments from the collect, comp and staging
   * packages. Its parent is ActivityC, so fragment injection can draw on activity, retained and
   * singleton bindings. The entry points expose the default view-model factories for fragments and
   * the builder for ViewWithFragmentC.
   */
  @Subcomponent(modules = SurveyApp_HiltComponents.ViewWithFragmentCBuilderModule.class)
  @FragmentScoped
  public abstract static class FragmentC implements PicsFragment_GeneratedInjector,
      VertiaclListFragment_GeneratedInjector,
      HomeMapFragment_GeneratedInjector,
      NoticeDetailFragment_GeneratedInjector,
      NoticeHistoryFragment_GeneratedInjector,
      StagingFragment_GeneratedInjector,
      TaskMainMessageFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          SurveyApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          SurveyApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  public abstract static class SingletonC implements SurveyApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
