/*
 * Takes calls from the telecom system: an added call is stored in the one OngoingCall before the
 * call screen starts, replacing any earlier call; a removed call stores null.
 */
package com.drarinex.colorscreen.contacts;

import android.telecom.Call;
import android.telecom.InCallService;

/**
 * The in-call service the telecom system binds: each added call goes to the one OngoingCall and
 * opens the call screen; a removed call is cleared.
 */
public class CallService extends InCallService {
    public OngoingCall ongoingCall = new OngoingCall();

    @Override
    public void onCallAdded(Call call) {
        ongoingCall.setCall(call);
        CallActivity.start(this, call);
    }

    @Override
    public void onCallRemoved(Call call) {
        ongoingCall.setCall(null);
    }
}
