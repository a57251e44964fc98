/*
 * Screen fragment with a big record button and an animated status text for the recording service.
 * On resume it registers a receiver for the refresh action and starts a two-second polling loop
 * through RefreshTask. Both the receiver and the loop call updateButtonState, which maps recording
 * state 0 to 3 onto a button image and a status string, and onPause undoes both. Clicks go to
 * RecordButtonListener, which reads and writes recordButton, statusSwitcher and animation
 * directly.
 */
package com.WelreTix.RecLib;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.WelreTix.DigitalCallRecorderFull.R;

public class MainFragment extends Fragment implements ViewSwitcher.ViewFactory {
    /**
     * The current button animation; onResume and RecordButtonListener replace it each time they
     * load an animation resource.
     */
    AnimationDrawable animation;
    /**
     * The most recently posted refresh, kept so onPause can remove it from the handler.
     */
    Runnable refreshRunnable;
    TextSwitcher statusSwitcher;
    ImageButton recordButton;
    /**
     * Listens for the refresh action only between onResume and onPause.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            updateButtonState();
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment, which is the thread that
     * runs the refresh loop.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic, container, false);
        this.recordButton = (ImageButton) rootView.findViewById(R.id.fragment_button);
        this.statusSwitcher = (TextSwitcher) rootView.findViewById(R.id.switcher);
        // The factory must be set before any text is set, since the switcher's two text views come
        // from makeView.
        statusSwitcher.setFactory(this);
        statusSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hyperspace_in));
        statusSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hyperspace_out));
        recordButton.setOnClickListener(new RecordButtonListener(this));
        // setCurrentText changes the text without running the hyperspace animations.
        this.statusSwitcher.setCurrentText(getString(R.string.stopped));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.msettings) {
            getActivity().startActivity(new Intent(getActivity(), Preferences.class));
            return true;
        } else if (item.getItemId() == R.id.mSource) {
            AppDialogFragment.newInstance(8).show(getFragmentManager(), "source");
            return true;
        } else if (item.getItemId() == R.id.mHelp) {
            RecorderUtils.openFaq();
            return true;
        } else {
            // Items other than settings, source and help go to the superclass.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public View makeView() {
        // Each view made here becomes one of the switcher's children, with large, top-centred
        // text.
        TextView t = new TextView(getActivity());
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(50.0f);
        return t;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.WelreTix.RecLib.FragmentMain.Refresh");
        getActivity().registerReceiver(this.refreshReceiver, filter);
        // The static image for the current state is shown when isShowAnim or isAcraDisabled is
        // true, or when the state is non-zero. The br2 animation plays only when both flags are
        // false and the state is 0.
        if (RecorderUtils.isShowAnim() || RecorderUtils.isAcraDisabled()) {
            updateButtonState();
        } else if (RecorderUtils.getRecordingState() == 0) {
            this.recordButton.setImageResource(R.anim.br2);
            this.animation = (AnimationDrawable) this.recordButton.getDrawable();
            // Because start does nothing while the animation is already running, stopping first
            // restarts it from the first frame.
            this.animation.stop();
            this.animation.start();
        } else {
            updateButtonState();
        }
        // Each resume starts a new chain of delayed refreshes, and onPause removes the pending
        // one.
        scheduleRefresh();
        Ini.manager.trackScreen("FragmentMain");
    }

    @Override
    public void onPause() {
        // Must pair with the registration in onResume, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(this.refreshReceiver);
        super.onPause();
        // Each RefreshTask posts one successor and stores it in refreshRunnable, so removing this
        // one stops the chain.
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    final void updateButtonState() {
        // Going by the strings shown, the states are 0 stopped, 1 started, 2 recording and 3
        // saving. States 2 and 3 share the on image, and any other value leaves the view
        // unchanged.
        switch (RecorderUtils.getRecordingState()) {
            case 0:
                this.recordButton.setImageResource(R.drawable.ic_bigrec2_off10);
                this.statusSwitcher.setCurrentText(getString(R.string.stopped));
                return;
            case 1:
                this.recordButton.setImageResource(R.drawable.ic_bigrec2_off00);
                this.statusSwitcher.setCurrentText(getString(R.string.started));
                return;
            case 2:
                this.recordButton.setImageResource(R.drawable.ic_bigrec2on);
                this.statusSwitcher.setCurrentText(getString(R.string.recording_tab));
                return;
            case 3:
                this.recordButton.setImageResource(R.drawable.ic_bigrec2on);
                this.statusSwitcher.setCurrentText(getString(R.string.saving));
                return;
            default:
                return;
        }
    }

    final void scheduleRefresh() {
        this.refreshRunnable = new RefreshTask(this);
        // Re-syncs the button with the recording state every 2000 ms while the fragment is
        // resumed.
        this.handler.postDelayed(this.refreshRunnable, 2000);
    }
}
