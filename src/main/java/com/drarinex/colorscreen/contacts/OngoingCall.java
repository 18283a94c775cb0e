/*
 * Keeps one current telecom Call in a static field and publishes its state through a
 * BehaviorSubject, so a subscriber gets the latest state as soon as it subscribes and each change
 * after that. setCall moves the state callback from the old call to the new one, and the static
 * controls act on whatever call is stored.
 */
package com.drarinex.colorscreen.contacts;

import android.os.Build;
import android.telecom.Call;
import android.telecom.VideoProfile;

import androidx.annotation.RequiresApi;

import io.reactivex.subjects.BehaviorSubject;

import org.jetbrains.annotations.Nullable;

public class OngoingCall {
    /**
     * Replays the most recent state to each new subscriber.
     */
    public static BehaviorSubject<Integer> state = BehaviorSubject.create();
    public static Call call;
    public Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            OngoingCall.state.onNext(state);
        }
    };

    /**
     * Unregistering before registering keeps only one call feeding the subject; passing null
     * detaches the old call without emitting anything.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void setCall(@Nullable Call value) {
        if (OngoingCall.call != null) {
            OngoingCall.call.unregisterCallback(this.callback);
        }

        if (value != null) {
            value.registerCallback(this.callback);
            OngoingCall.state.onNext(value.getState());
        }

        OngoingCall.call = value;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void hangup() {
        // The call is cleared once telecom removes it, while the screen still shows for a second.
        if (OngoingCall.call != null) {
            OngoingCall.call.disconnect();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void answer() {
        OngoingCall.call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void hold() {
        OngoingCall.call.hold();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void unHold() {
        OngoingCall.call.unhold();
    }
}
