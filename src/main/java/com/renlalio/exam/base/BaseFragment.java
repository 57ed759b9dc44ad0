/*
 * Base fragment that logs each lifecycle step under the tag "juzi", prefixed with the runtime
 * class name, so every subclass shows up by its own name. The resume log also records native heap
 * allocated and free sizes. On pause it hides the soft keyboard. It also has `getString` helpers
 * that return an empty string instead of failing when the activity is null, for example after the
 * fragment has been detached.
 */
package com.renlalio.exam.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.renlalio.exam.utils.SimpleLog;

public abstract class BaseFragment extends Fragment {

    /**
     * Read from `getClass()` at construction, so it holds the concrete subclass name, not
     * "BaseFragment".
     */
    protected final String mClassName;

    public BaseFragment() {
        super();
        mClassName = getClass().getSimpleName();
        SimpleLog.d("juzi", String.format("%s.%s()", mClassName, mClassName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SimpleLog.d("juzi", String.format("%s.onAttach()", mClassName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleLog.d("juzi", String.format("%s.onCreate()", mClassName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SimpleLog.d("juzi", String.format("%s.onCreateView()", mClassName));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SimpleLog.d("juzi", String.format("%s.onActivityCreated()", mClassName));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleLog.d("juzi", String.format("%s.onActivityResult(requestCode=%d, resultCode=%d)", mClassName, requestCode, resultCode));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The native heap figures are taken on every resume, so comparing successive logs shows
        // memory growth across screens.
        SimpleLog.d("juzi", String.format("%s.onResume(NativeHeapAllocatedSize:%d, NativeHeapFreeSize:%d)", mClassName, Debug.getNativeHeapAllocatedSize(), Debug.getNativeHeapFreeSize()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SimpleLog.d("juzi", String.format("%s.onHiddenChanged(%s)", mClassName, hidden));
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
        SimpleLog.d("juzi", String.format("%s.setRetainInstance(%s)", mClassName, retain));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SimpleLog.d("juzi", String.format("%s.onSaveInstanceState()", mClassName));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        SimpleLog.d("juzi", String.format("%s.onPause()", mClassName));
        super.onPause();
        // Runs after `super.onPause()` while the fragment is still attached; `hideIM` calls
        // `getActivity()` without a null check, so it relies on the fragment being attached.
        hideIM();
    }

    /**
     * 隐藏输入法
     * */
    protected void hideIM() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // `hideSoftInputFromWindow` needs the window token of a focused view; if nothing has
        // focus, the keyboard is left as it is.
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        SimpleLog.d("juzi", String.format("%s.onStop()", mClassName));
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        SimpleLog.d("juzi", String.format("%s.onDestroyView()", mClassName));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        SimpleLog.d("juzi", String.format("%s.onDestroy()", mClassName));
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        SimpleLog.d("juzi", String.format("%s.onDetach()", mClassName));
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        SimpleLog.d("juzi", String.format("%s.onLowMemory()", mClassName));
        super.onLowMemory();
    }

    /**
     * 取得给定的activity的resource string
     *
     * @param activity
     *            activity
     * @param resId
     *            resId
     * @return String
     */
    public String getString(Activity activity, int resId) {
        // The default is "" rather than null, so callers can use the result directly even when
        // `getActivity()` returned null.
        String result = "";
        if (activity != null) {
            result = activity.getString(resId);
        }
        return result;
    }

    /**
     * For an argument whose static type is `FragmentActivity`, Java picks this more specific
     * overload; the result is the same as the `Activity` version.
     */
    public String getString(FragmentActivity activity, int resId) {
        String result = "";
        if (activity != null) {
            result = activity.getString(resId);
        }
        return result;
    }

    /**
     * 取得给定的activity的resource string
     *
     * @param activity
     *            activity
     * @param resId
     *            resId
     * @param objects
     *            params
     * @return String
     */
    public String getString(Activity activity, int resId, Object objects) {
        // Because the parameter is a single `Object`, it is passed as the only format argument.
        // For example, a resource "%1$s km" with `objects` "5" gives "5 km".
        String result = "";
        if (activity != null) {
            result = activity.getString(resId, objects);
        }
        return result;
    }

    public String getString(FragmentActivity activity, int resId, Object objects) {
        String result = "";
        if (activity != null) {
            result = activity.getString(resId, objects);
        }
        return result;
    }
}
