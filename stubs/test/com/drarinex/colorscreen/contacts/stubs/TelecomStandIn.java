/*
 * Stand-in for the telecom system, for runs under Robolectric. It binds the app's InCallService
 * as the system does, adds and updates calls through IInCallService, and carries out the app's
 * requests that arrive through IInCallAdapter: answer and unhold make a call ACTIVE, hold makes it
 * HOLDING and disconnect DISCONNECTED. The main looper runs what each step posted.
 */
package com.drarinex.colorscreen.contacts.stubs;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import org.robolectric.Robolectric;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class TelecomStandIn implements InvocationHandler {
    public final InCallService service;
    private final IInCallService binder;
    private final Map<String, Uri> handles = new HashMap<>();

    public TelecomStandIn(Class<? extends InCallService> serviceClass) throws Exception {
        service = Robolectric.setupService(serviceClass);
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, this));
        idle();
    }

    /** Adds a call from or to the number, in the given Call.STATE_*. */
    public void addCall(String id, int state, String number) throws Exception {
        handles.put(id, Uri.fromParts("tel", number, null));
        binder.addCall(call(id, state));
        idle();
    }

    public void setState(String id, int state) throws Exception {
        binder.updateCall(call(id, state));
        idle();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        switch (method.getName()) {
            case "answerCall":
            case "unholdCall":
                binder.updateCall(call((String) args[0], Call.STATE_ACTIVE));
                break;
            case "holdCall":
                binder.updateCall(call((String) args[0], Call.STATE_HOLDING));
                break;
            case "disconnectCall":
                binder.updateCall(call((String) args[0], Call.STATE_DISCONNECTED));
                break;
            // Every other request, such as rejectCall or mute, is dropped and changes no call,
            // where telecom would act on it.
            default:
                break;
        }
        return null;
    }

    /**
     * Sets only id, state and handle, with empty child and conferenceable lists; other call
     * details keep the builder's defaults.
     */
    private ParcelableCall call(String id, int state) {
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state).setHandle(handles.get(id))
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
