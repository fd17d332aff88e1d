/*
 * Hilt entry point installed in FragmentComponent; the component implements
 * injectNoticeDetailFragment to fill that fragment's injected members.
 */
package com.lorriren.staging.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NoticeDetailFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface NoticeDetailFragment_GeneratedInjector {
  void injectNoticeDetailFragment(NoticeDetailFragment noticeDetailFragment);
}
