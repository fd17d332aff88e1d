/*
 * Wires up the Dagger component tree that Hilt uses for this app. The root hands out builders for
 * activity-retained and service components. The activity-retained component hands out activity
 * builders, activity components hand out fragment, view and ViewModel builders, and fragment
 * components hand out view builders. Each child receives references to all its ancestors through
 * its builder, and any builder that needs a seed object refuses to build until it is set. Only the
 * activity-retained lifecycle is memoized; ViewModels and their repositories are built anew by an
 * id-switched provider and looked up by class-name key.
 */
package com.garralin.cloudquery_leader.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lorriren.cloudcheck.GySettingActivity;
import com.lorriren.cloudcheck.SettingViewModel;
import com.lorriren.cloudcheck.SettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.ui.AreaActivity;
import com.lorriren.collect.ui.PicsFragment;
import com.lorriren.collect.ui.PointTypeFilterActivity;
import com.lorriren.collect.ui.ShapeCollectMapActivity;
import com.lorriren.collect.ui.ShapeListMessageActivity;
import com.lorriren.collect.ui.SubmitActivity;
import com.lorriren.collect.ui.SyncMessageActivity;
import com.lorriren.collect.ui.TownsActivity;
import com.lorriren.collect.vm.AreaViewModel;
import com.lorriren.collect.vm.AreaViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.vm.PicsViewModel;
import com.lorriren.collect.vm.PicsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.vm.ShapeCollectMapViewModel;
import com.lorriren.collect.vm.ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.vm.ShapeListMessageViewModel;
import com.lorriren.collect.vm.ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.vm.SubmitViewModel;
import com.lorriren.collect.vm.SubmitViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.collect.vm.TwonViewModel;
import com.lorriren.collect.vm.TwonViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.comp.views.fragments.VertiaclListFragment;
import com.lorriren.comp.vm.VertialListViewModel;
import com.lorriren.comp.vm.VertialListViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.datalibrary.model.AreaRepo;
import com.lorriren.datalibrary.model.CloudQueryRepo;
import com.lorriren.datalibrary.model.CollcetRepo;
import com.lorriren.datalibrary.model.DicRepo;
import com.lorriren.datalibrary.model.LoginRepo;
import com.lorriren.datalibrary.model.RwzxGdzlRepo;
import com.lorriren.datalibrary.model.TaskRepo;
import com.lorriren.staging.activity.TaskMessageActivity;
import com.lorriren.staging.fragment.HomeMapFragment;
import com.lorriren.staging.fragment.NoticeDetailFragment;
import com.lorriren.staging.fragment.NoticeHistoryFragment;
import com.lorriren.staging.fragment.StagingFragment;
import com.lorriren.staging.fragment.TaskMainMessageFragment;
import com.lorriren.staging.vm.HomeMapViewModel;
import com.lorriren.staging.vm.HomeMapViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.staging.vm.NoticeHistoryViewModel;
import com.lorriren.staging.vm.NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.staging.vm.StagingViewModel;
import com.lorriren.staging.vm.StagingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lorriren.staging.vm.TaskMessageViewModel;
import com.lorriren.staging.vm.TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds only static entry points. The private constructor means it is never instantiated, and
 * every component class below is a private nested type reached through builder() or create().
 */
@DaggerGenerated
public final class DaggerSurveyApp_HiltComponents_SingletonC {
    private DaggerSurveyApp_HiltComponents_SingletonC() {
    }

    /**
     * Returns a fresh Builder. No module instances have to be supplied before build(), because the
     * builder keeps no fields.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shortcut for builder().build(). Each call yields a separate root component, so a caller that
     * wants one app-wide root must keep the returned instance itself.
     */
    public static SurveyApp_HiltComponents.SingletonC create() {
        return new Builder().build();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Only null-checks the argument, throwing NullPointerException on null, and returns the
         * same builder so calls can be chained.
         */
        @Deprecated
        public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule fragmentGetContextFixModule) {
            Preconditions.checkNotNull(fragmentGetContextFixModule);
            return this;
        }

        /**
         * Same contract as the setter above: NullPointerException on null, otherwise this builder
         * is returned unchanged.
         */
        @Deprecated
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Creates a new root and has nothing to validate, so it cannot fail. Two calls give two
         * independent roots whose descendants share nothing.
         */
        public SurveyApp_HiltComponents.SingletonC build() {
            return new SingletonComponentImpl();
        }
    }

    /**
     * Root of the tree. It owns no bindings. Its role is to start the activity-retained and
     * service branches and to answer the fragment-context flag query.
     */
    private static final class SingletonComponentImpl extends SurveyApp_HiltComponents.SingletonC {
        /**
         * Self reference handed to child builders so every descendant can reach the root. It is
         * final and is set by its initializer before the constructor body, so children never see
         * null.
         */
        private final SingletonComponentImpl singletonComponent = this;

        private SingletonComponentImpl() {
        }

        /**
         * The application object is handed in, but the method returns without assigning anything
         * to it.
         */
        @Override
        public void injectSurveyApp(SurveyApp surveyApp) {
        }

        /**
         * Each call returns a new builder, and each build() on it creates a separate
         * activity-retained component with its own lifecycle instance. Nothing is cached at this
         * level.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilder2(singletonComponent);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Like the retained builder, this returns a new ServiceComponentBuilder2 per call,
            // tied to this root.
            return new ServiceComponentBuilder2(singletonComponent);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Returns an empty immutable set, so this component contributes no Boolean value for
            // this flag.
            return ImmutableSet.of();
        }
    }

    /**
     * Needs no seed instance, so build() has no requirement check and always succeeds, producing a
     * component bound to the given root.
     */
    private static final class ActivityRetainedComponentBuilder2 implements SurveyApp_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonComponentImpl singletonComponent;

        private ActivityRetainedComponentBuilder2(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.ActivityRetainedC build() {
            return new ActivityRetainedComponentImpl(this.singletonComponent);
        }
    }

    /**
     * Middle layer between the root and the activity and ViewModel components. Activity components
     * built from the same instance share this object, and through it they share one memoized
     * ActivityRetainedLifecycle.
     */
    private static final class ActivityRetainedComponentImpl extends SurveyApp_HiltComponents.ActivityRetainedC {
        /**
         * Not final because initialize() fills it after the constructor assigns the root. Reading
         * it before the constructor finishes would give null.
         */
        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;
        private final ActivityRetainedComponentImpl activityRetainedComponent = this;
        private final SingletonComponentImpl singletonComponent;

        /**
         * Dispatches on id to decide what get() builds. This component defines only id 0, which is
         * the retained lifecycle.
         */
        private static final class ActivityRetainedSwitchingProvider<T> implements Provider<T> {
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final int id;
            private final SingletonComponentImpl singletonComponent;

            @Override
            public T get() {
                if (this.id == 0) {
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                // Any id other than 0 is a wiring error. It fails fast with an AssertionError that
                // carries the bad id, rather than returning null.
                throw new AssertionError(this.id);
            }

            ActivityRetainedSwitchingProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int i) {
                this.singletonComponent = singletonComponentImpl;
                this.activityRetainedComponent = activityRetainedComponentImpl;
                this.id = i;
            }
        }

        private void initialize() {
            // DoubleCheck.provider memoizes the switching provider. The first get() calls the
            // lifecycle factory, and later calls return that same object, so every caller of
            // getActivityRetainedLifecycle() on this component sees one lifecycle.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(this.singletonComponent, this.activityRetainedComponent, 0));
        }

        /**
         * Field initializers, including activityRetainedComponent = this, run before this body,
         * and singletonComponent is assigned before initialize(). The provider built in
         * initialize() captures both, so moving initialize() first would make it capture a null
         * root.
         */
        private ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            initialize();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Returns a new builder per call. It passes this retained component down, so all
            // activity components built from it, and their fragments and views, share the same
            // retained layer.
            return new ActivityComponentBuilder2(this.singletonComponent, this.activityRetainedComponent);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Returns the memoized instance, so repeated calls on the same component return the
            // identical object.
            return this.activityRetainedLifecycleProvider.get();
        }
    }

    /**
     * Collects the Activity the component is built for. activity(...) must be called before
     * build().
     */
    private static final class ActivityComponentBuilder2 implements SurveyApp_HiltComponents.ActivityC.Builder {
        private Activity activity;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public ActivityComponentBuilder2 activity(Activity activity) {
            // Null is rejected here with NullPointerException. The only way to reach build()
            // without an activity is to never call this setter.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        private ActivityComponentBuilder2(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.ActivityC build() {
            // Throws IllegalStateException when activity(...) was not called, so a component is
            // never created without its seed Activity.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activity);
        }
    }

    /**
     * Per-activity component. It provides the builders for fragment, view and ViewModel
     * components, and the key set that is paired with the ViewModel builder for Hilt's ViewModel
     * factory.
     */
    private static final class ActivityComponentImpl extends SurveyApp_HiltComponents.ActivityC {
        private final ActivityComponentImpl activityComponent = this;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Passes all three ancestors, so the fragment component and anything built under it
            // can reach the retained layer and this activity component.
            return new FragmentComponentBuilder2(this.singletonComponent, this.activityRetainedComponent, this.activityComponent);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Pairs the key set with a fresh ViewModel component builder rooted at the same
            // retained component. Each call builds both anew.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder2(this.singletonComponent, this.activityRetainedComponent));
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Returns a new builder per call. Each ViewModel component built from it hangs off the
            // retained component, not off this activity component.
            return new ViewModelComponentBuilder2(this.singletonComponent, this.activityRetainedComponent);
        }

        @Override
        public Set<String> getViewModelKeys() {
            // Holds sixteen keys, matching the sixteen entries of getHiltViewModelMap().
            // ImmutableSet.of drops duplicates silently, so a key listed twice goes unnoticed
            // here. A new ViewModel needs an entry here, a map entry, a switch case and a provider
            // field, kept in step.
            return ImmutableSet.of(AreaViewModel_HiltModules_KeyModule_ProvideFactory.provide(), com.lorriren.staging.vm.AreaViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HomeMapViewModel_HiltModules_KeyModule_ProvideFactory.provide(), NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PicsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory.provide(), com.lorriren.staging.vm.ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), com.lorriren.staging.vm.ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StagingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SubmitViewModel_HiltModules_KeyModule_ProvideFactory.provide(), com.lorriren.staging.vm.SubmitViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TwonViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VertialListViewModel_HiltModules_KeyModule_ProvideFactory.provide());
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // Returns a new builder per call for view components attached directly to this
            // activity.
            return new ViewComponentBuilder2(this.singletonComponent, this.activityRetainedComponent, this.activityComponent);
        }

        /**
         * Stores the two ancestors. activityComponent already refers to this object through its
         * field initializer.
         */
        private ActivityComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        /**
         * Like the other inject methods below, the body is empty: the activity is handed in and
         * nothing is assigned to it. Classes with the same simple name in the collect and staging
         * packages each get their own overload.
         */
        @Override
        public void injectAreaActivity(AreaActivity areaActivity) {
        }

        @Override
        public void injectAreaActivity(com.lorriren.staging.activity.AreaActivity areaActivity) {
        }

        @Override
        public void injectGySettingActivity(GySettingActivity gySettingActivity) {
        }

        @Override
        public void injectPointTypeFilterActivity(PointTypeFilterActivity pointTypeFilterActivity) {
        }

        @Override
        public void injectShapeCollectMapActivity(ShapeCollectMapActivity shapeCollectMapActivity) {
        }

        @Override
        public void injectShapeCollectMapActivity(com.lorriren.staging.activity.ShapeCollectMapActivity shapeCollectMapActivity) {
        }

        @Override
        public void injectShapeListMessageActivity(ShapeListMessageActivity shapeListMessageActivity) {
        }

        @Override
        public void injectShapeListMessageActivity(com.lorriren.staging.activity.ShapeListMessageActivity shapeListMessageActivity) {
        }

        @Override
        public void injectSubmitActivity(SubmitActivity submitActivity) {
        }

        @Override
        public void injectSubmitActivity(com.lorriren.staging.activity.SubmitActivity submitActivity) {
        }

        @Override
        public void injectSyncMessageActivity(SyncMessageActivity syncMessageActivity) {
        }

        @Override
        public void injectSyncMessageActivity(com.lorriren.staging.activity.SyncMessageActivity syncMessageActivity) {
        }

        @Override
        public void injectTownsActivity(TownsActivity townsActivity) {
        }

        @Override
        public void injectTaskMessageActivity(TaskMessageActivity taskMessageActivity) {
        }
    }

    /**
     * Collects the Fragment for a new fragment component. fragment(...) must precede build().
     */
    private static final class FragmentComponentBuilder2 implements SurveyApp_HiltComponents.FragmentC.Builder {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private Fragment fragment;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public FragmentComponentBuilder2 fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        private FragmentComponentBuilder2(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.FragmentC build() {
            // Throws IllegalStateException if fragment(...) was never called; the setter itself
            // already rejects null.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragment);
        }
    }

    /**
     * Per-fragment component nested under an activity component. Beyond builders for views it adds
     * no bindings, and its inject methods have empty bodies.
     */
    private static final class FragmentComponentImpl extends SurveyApp_HiltComponents.FragmentC {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent = this;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the owning activity component. A fragment therefore gets the same
            // sixteen keys, and a ViewModel builder rooted at the same retained component, as its
            // activity.
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes this fragment component down as well, so views built here can reach the
            // fragment layer in addition to the activity layers.
            return new ViewWithFragmentComponentBuilder2(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragmentComponent);
        }

        private FragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        @Override
        public void injectPicsFragment(PicsFragment picsFragment) {
        }

        @Override
        public void injectHomeMapFragment(HomeMapFragment homeMapFragment) {
        }

        @Override
        public void injectNoticeDetailFragment(NoticeDetailFragment noticeDetailFragment) {
        }

        @Override
        public void injectNoticeHistoryFragment(NoticeHistoryFragment noticeHistoryFragment) {
        }

        @Override
        public void injectStagingFragment(StagingFragment stagingFragment) {
        }

        @Override
        public void injectTaskMainMessageFragment(TaskMainMessageFragment taskMainMessageFragment) {
        }

        @Override
        public void injectVertiaclListFragment(VertiaclListFragment vertiaclListFragment) {
        }
    }

    /**
     * Builder for a view component attached directly to an activity, without a fragment layer.
     */
    private static final class ViewComponentBuilder2 implements SurveyApp_HiltComponents.ViewC.Builder {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private View view;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public ViewComponentBuilder2 view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewComponentBuilder2(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.ViewC build() {
            // Throws IllegalStateException when view(...) was not called; view(...) itself throws
            // NullPointerException on null.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.view);
        }
    }

    /**
     * Holds references to its three ancestors and declares no methods beyond its constructor.
     */
    private static final class ViewComponentImpl extends SurveyApp_HiltComponents.ViewC {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final ViewComponentImpl viewComponent = this;
        private final SingletonComponentImpl singletonComponent;

        private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View view) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }
    }

    /**
     * Builder for a view component under a fragment. Unlike ViewComponentBuilder2, it also carries
     * the fragment component.
     */
    private static final class ViewWithFragmentComponentBuilder2 implements SurveyApp_HiltComponents.ViewWithFragmentC.Builder {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;
        private View view;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public ViewWithFragmentComponentBuilder2 view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewWithFragmentComponentBuilder2(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
            this.fragmentComponent = fragmentComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.ViewWithFragmentC build() {
            // Same requirement as the plain view builder: build() fails with IllegalStateException
            // until view(...) has been called.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragmentComponent, this.view);
        }
    }

    private static final class ViewWithFragmentComponentImpl extends SurveyApp_HiltComponents.ViewWithFragmentC {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;
        private final SingletonComponentImpl singletonComponent;
        private final ViewWithFragmentComponentImpl viewWithFragmentComponent = this;

        private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View view) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
            this.fragmentComponent = fragmentComponentImpl;
        }
    }

    /**
     * Needs two seeds, a SavedStateHandle and a ViewModelLifecycle. They may be set in either
     * order, but both must be set before build().
     */
    private static final class ViewModelComponentBuilder2 implements SurveyApp_HiltComponents.ViewModelC.Builder {
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private SavedStateHandle savedStateHandle;
        private final SingletonComponentImpl singletonComponent;
        private ViewModelLifecycle viewModelLifecycle;

        @Override
        public ViewModelComponentBuilder2 savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        private ViewModelComponentBuilder2(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilder2 viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public SurveyApp_HiltComponents.ViewModelC build() {
            // Both requirements are checked in this order, so when neither was set, the error
            // names SavedStateHandle.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.savedStateHandle, this.viewModelLifecycle);
        }
    }

    /**
     * Per-ViewModel component. It holds one provider per supported ViewModel class and exposes
     * them as a map keyed by fully qualified class name.
     */
    private static final class ViewModelComponentImpl extends SurveyApp_HiltComponents.ViewModelC {
        /**
         * Sixteen provider fields, each assigned once in initialize(). The suffix 2 marks the
         * staging-package class whose simple name matches a collect-package class.
         */
        private Provider<AreaViewModel> areaViewModelProvider;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private Provider<com.lorriren.staging.vm.AreaViewModel> areaViewModelProvider2;
        private Provider<HomeMapViewModel> homeMapViewModelProvider;
        private Provider<NoticeHistoryViewModel> noticeHistoryViewModelProvider;
        private Provider<PicsViewModel> picsViewModelProvider;
        private Provider<SettingViewModel> settingViewModelProvider;
        private Provider<ShapeCollectMapViewModel> shapeCollectMapViewModelProvider;
        private Provider<com.lorriren.staging.vm.ShapeCollectMapViewModel> shapeCollectMapViewModelProvider2;
        private Provider<ShapeListMessageViewModel> shapeListMessageViewModelProvider;
        private Provider<com.lorriren.staging.vm.ShapeListMessageViewModel> shapeListMessageViewModelProvider2;
        private Provider<StagingViewModel> stagingViewModelProvider;
        private Provider<SubmitViewModel> submitViewModelProvider;
        private Provider<com.lorriren.staging.vm.SubmitViewModel> submitViewModelProvider2;
        private Provider<TaskMessageViewModel> taskMessageViewModelProvider;
        private Provider<TwonViewModel> twonViewModelProvider;
        private Provider<VertialListViewModel> vertialListViewModelProvider;
        private final SingletonComponentImpl singletonComponent;
        private final ViewModelComponentImpl viewModelComponent = this;

        /**
         * One class serves all sixteen ViewModels. The id fixed at construction selects the case
         * in get().
         */
        private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final int id;
            private final SingletonComponentImpl singletonComponent;
            private final ViewModelComponentImpl viewModelComponent;

            @Override
            public T get() {
                // Nothing is cached here. Every get() builds a new ViewModel and new repository
                // objects, so no two ViewModels share a repository instance. The cast to T is
                // unchecked and holds only while each provider field's type matches the id it was
                // created with.
                switch (this.id) {
                    case 0:
                        // Example: id 0 yields a collect-package AreaViewModel with a new
                        // AreaRepo, and id 1 yields the staging-package AreaViewModel with its own
                        // separate AreaRepo.
                        return (T) new AreaViewModel(new AreaRepo());
                    case 1:
                        return (T) new com.lorriren.staging.vm.AreaViewModel(new AreaRepo());
                    case 2:
                        return (T) new HomeMapViewModel(new LoginRepo());
                    case 3:
                        return (T) new NoticeHistoryViewModel(new TaskRepo());
                    case 4:
                        return (T) new PicsViewModel(new CollcetRepo());
                    case 5:
                        return (T) new SettingViewModel(new TaskRepo(), new CollcetRepo());
                    case 6:
                        return (T) new ShapeCollectMapViewModel(new CollcetRepo(), new CloudQueryRepo());
                    case 7:
                        // This is the only case that passes three repositories. The others pass
                        // one or two.
                        return (T) new com.lorriren.staging.vm.ShapeCollectMapViewModel(new RwzxGdzlRepo(), new DicRepo(), new CloudQueryRepo());
                    case 8:
                        return (T) new ShapeListMessageViewModel(new CollcetRepo(), new TaskRepo());
                    case 9:
                        return (T) new com.lorriren.staging.vm.ShapeListMessageViewModel(new RwzxGdzlRepo(), new TaskRepo());
                    case 10:
                        return (T) new StagingViewModel(new TaskRepo(), new CollcetRepo());
                    case 11:
                        return (T) new SubmitViewModel(new CollcetRepo());
                    case 12:
                        return (T) new com.lorriren.staging.vm.SubmitViewModel(new RwzxGdzlRepo());
                    case 13:
                        return (T) new TaskMessageViewModel(new TaskRepo());
                    case 14:
                        return (T) new TwonViewModel(new AreaRepo());
                    case 15:
                        return (T) new VertialListViewModel(new DicRepo(), new CollcetRepo());
                    // Ids outside 0 to 15 fail fast with an AssertionError carrying the id.
                    default:
                        throw new AssertionError(this.id);
                }
            }

            ViewModelSwitchingProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int i) {
                this.singletonComponent = singletonComponentImpl;
                this.activityRetainedComponent = activityRetainedComponentImpl;
                this.viewModelComponent = viewModelComponentImpl;
                this.id = i;
            }
        }

        /**
         * Assigns ids 0 to 15 in the same order as the switch cases. A provider given the wrong id
         * would hand back a ViewModel class other than its field type claims, and the mismatch
         * would fail only at the caller's cast.
         */
        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.areaViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 0);
            this.areaViewModelProvider2 = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 1);
            this.homeMapViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 2);
            this.noticeHistoryViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 3);
            this.picsViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 4);
            this.settingViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 5);
            this.shapeCollectMapViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 6);
            this.shapeCollectMapViewModelProvider2 = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 7);
            this.shapeListMessageViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 8);
            this.shapeListMessageViewModelProvider2 = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 9);
            this.stagingViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 10);
            this.submitViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 11);
            this.submitViewModelProvider2 = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 12);
            this.taskMessageViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 13);
            this.twonViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 14);
            this.vertialListViewModelProvider = new ViewModelSwitchingProvider(this.singletonComponent, this.activityRetainedComponent, this.viewModelComponent, 15);
        }

        /**
         * singletonComponent and activityRetainedComponent are assigned before initialize(), and
         * the field initializer sets viewModelComponent before this body runs. As a result, every
         * switching provider captures non-null references.
         */
        private ViewModelComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Builds a new immutable map on each call, sized for 16 entries. Keys are fully
            // qualified class names, so same-named classes in the collect and staging packages
            // stay distinct; a duplicate key would make build() throw IllegalArgumentException.
            // The raw Provider casts let the typed fields fit Provider<ViewModel>.
            return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(16).put("com.lorriren.collect.vm.AreaViewModel", (Provider) this.areaViewModelProvider).put("com.lorriren.staging.vm.AreaViewModel", (Provider) this.areaViewModelProvider2).put("com.lorriren.staging.vm.HomeMapViewModel", (Provider) this.homeMapViewModelProvider).put("com.lorriren.staging.vm.NoticeHistoryViewModel", (Provider) this.noticeHistoryViewModelProvider).put("com.lorriren.collect.vm.PicsViewModel", (Provider) this.picsViewModelProvider).put("com.lorriren.cloudcheck.SettingViewModel", (Provider) this.settingViewModelProvider).put("com.lorriren.collect.vm.ShapeCollectMapViewModel", (Provider) this.shapeCollectMapViewModelProvider).put("com.lorriren.staging.vm.ShapeCollectMapViewModel", (Provider) this.shapeCollectMapViewModelProvider2).put("com.lorriren.collect.vm.ShapeListMessageViewModel", (Provider) this.shapeListMessageViewModelProvider).put("com.lorriren.staging.vm.ShapeListMessageViewModel", (Provider) this.shapeListMessageViewModelProvider2).put("com.lorriren.staging.vm.StagingViewModel", (Provider) this.stagingViewModelProvider).put("com.lorriren.collect.vm.SubmitViewModel", (Provider) this.submitViewModelProvider).put("com.lorriren.staging.vm.SubmitViewModel", (Provider) this.submitViewModelProvider2).put("com.lorriren.staging.vm.TaskMessageViewModel", (Provider) this.taskMessageViewModelProvider).put("com.lorriren.collect.vm.TwonViewModel", (Provider) this.twonViewModelProvider).put("com.lorriren.comp.vm.VertialListViewModel", (Provider) this.vertialListViewModelProvider).build();
        }
    }

    /**
     * Builder for a service component. service(...) must be called before build().
     */
    private static final class ServiceComponentBuilder2 implements SurveyApp_HiltComponents.ServiceC.Builder {
        private Service service;
        private final SingletonComponentImpl singletonComponent;

        @Override
        public ServiceComponentBuilder2 service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        private ServiceComponentBuilder2(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
        }

        @Override
        public SurveyApp_HiltComponents.ServiceC build() {
            // Throws IllegalStateException when no Service was set.
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(this.singletonComponent, this.service);
        }
    }

    /**
     * Per-service component linked only to the root. It declares no bindings or inject methods.
     */
    private static final class ServiceComponentImpl extends SurveyApp_HiltComponents.ServiceC {
        private final ServiceComponentImpl serviceComponent = this;
        private final SingletonComponentImpl singletonComponent;

        private ServiceComponentImpl(SingletonComponentImpl singletonComponentImpl, Service service) {
            this.singletonComponent = singletonComponentImpl;
        }
    }
}
