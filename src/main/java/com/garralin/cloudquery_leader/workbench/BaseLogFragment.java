/*
 * Logs every lifecycle callback at info level under the tag "BaseLogFragment" together with the
 * instance's toString, so a subclass shows its attach, create, view, start, resume, pause, stop,
 * destroy and detach order in logcat without code of its own. A subclass that overrides one of
 * these callbacks keeps the log line only if it calls super.
 */
package com.garralin.cloudquery_leader.workbench;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseLogFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("BaseLogFragment", "onActivityCreated: " + this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("BaseLogFragment", "onAttach: " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseLogFragment", "onCreate: " + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs before delegating, unlike the other callbacks, because the super result is returned
        // directly; this class adds no view, and NoticeFragment calls it only for the log and
        // inflates its own layout.
        Log.i("BaseLogFragment", "onCreateView: " + this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaseLogFragment", "onDestroy: " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("BaseLogFragment", "onDestroyView: " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("BaseLogFragment", "onDetach: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BaseLogFragment", "onPause: " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BaseLogFragment", "onResume: " + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("BaseLogFragment", "onStart: " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BaseLogFragment", "onStop: " + this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("BaseLogFragment", "onViewCreated: " + this);
    }
}
