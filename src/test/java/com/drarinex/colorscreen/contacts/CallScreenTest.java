/*
 * Drives the call flow under Robolectric. TelecomStandIn adds calls to CallService, and the
 * activity intent the service starts is used to build CallActivity. Assertions read the static
 * OngoingCall state and the screen's views. RxJava's computation scheduler is swapped for a
 * TestScheduler, so a delayed finish happens only when a test advances the clock. Every test
 * starts from the same setUp: flash present and one known contact with a photo.
 */
package com.drarinex.colorscreen.contacts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.telecom.Call;
import android.view.View;
import android.widget.TextView;

import com.drarinex.colorscreen.contacts.stubs.ContactsStandIn;
import com.drarinex.colorscreen.contacts.stubs.TelecomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    Application app;
    TelecomStandIn telecom;
    /**
     * Virtual time: nothing scheduled on it runs until advanceTimeBy reaches its due time.
     */
    TestScheduler clock = new TestScheduler();
    ActivityController<CallActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must be set before any screen subscribes, since later computation-scheduler lookups all
        // return clock. tearDown resets it so other test classes get the real scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(app.getPackageManager()).setSystemFeature(FEATURE_CAMERA_FLASH, true);
        // Only 5550100 has a name and photo; any other number is unknown to the screen.
        ContactsStandIn.install().add("Anna", "5550100", ContactsTest.photo());
        telecom = new TelecomStandIn(CallService.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The call screen that the app's InCallService opened for a new call. */
    CallActivity open(int state, String number) throws Exception {
        // The id joins number and state, so several calls opened in one test get different ids.
        telecom.addCall(number + state, state, number);
        // Reading the started intent removes it from the queue, so later checks see only newer
        // starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The controller is kept so a test can later destroy this screen.
        controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        return controller.get();
    }

    static void click(View view) {
        view.performClick();
        // Work the click posted to the main thread runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addedCallOpensTheCallScreenAndRemovedCallIsCleared() throws Exception {
        telecom.addCall("1", Call.STATE_RINGING, "5550100");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // The call screen is started with the number as a tel: URI.
        assertEquals("tel:5550100", intent.getDataString());
        assertEquals(Call.STATE_RINGING, (int) OngoingCall.state.getValue());
        telecom.setState("1", Call.STATE_HOLDING);
        assertEquals(Call.STATE_HOLDING, (int) OngoingCall.state.getValue());
        telecom.setState("1", Call.STATE_DISCONNECTED);
        // A disconnected call leaves OngoingCall.call null, the value onCallRemoved stores.
        assertNull(OngoingCall.call);
    }

    @Test
    public void showsNumberNameAndPhotoOrAPlaceholder() throws Exception {
        CallActivity known = open(Call.STATE_RINGING, "5550100");
        assertEquals("5550100", text(known, R.id.callInfo));
        assertEquals("Anna", text(known, R.id.callname));
        // A known contact shows contactImage and hides gifImage; an unknown one is the reverse.
        assertEquals(View.VISIBLE, known.contactImage.getVisibility());
        assertEquals(View.GONE, known.gifImage.getVisibility());

        CallActivity unknown = open(Call.STATE_RINGING, "5550199");
        assertEquals("Unknown", text(unknown, R.id.callname));
        assertEquals(View.GONE, unknown.contactImage.getVisibility());
        assertEquals(View.VISIBLE, unknown.gifImage.getVisibility());
        // The placeholder's resource id, written as text, must appear in defaultimage.
        int placeholder = shadowOf(unknown.gifImage.getDrawable()).getCreatedFromResId();
        assertTrue(CallActivity.defaultimage.contains(String.valueOf(placeholder)));
    }

    @Test
    public void ringingShowsAnswerAndEndAndTheTorchFollowsTheOnPreference() throws Exception {
        CallActivity ringing = open(Call.STATE_RINGING, "5550100");
        assertEquals(View.VISIBLE, ringing.answerButton.getVisibility());
        assertEquals(View.VISIBLE, ringing.endCallButton.getVisibility());
        assertEquals(View.GONE, ringing.dialLayout.getVisibility());
        // With no On preference stored, a ringing call turns the torch on.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ringing.camera.getParameters().getFlashMode());

        click(ringing.answerButton);
        assertEquals(Call.STATE_ACTIVE, (int) OngoingCall.state.getValue());
        // Answering turns the torch off, keeps the process alive and starts an ANSWER activity.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ringing.camera.getParameters().getFlashMode());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("android.intent.action.ANSWER", shadowOf(app).getNextStartedActivity().getAction());

        // commit writes before returning, so the next screen opened reads On as false.
        app.getSharedPreferences(Navigation_Activity.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("On", false).commit();
        // A new number gives the call a new id in open.
        assertFalse(open(Call.STATE_RINGING, "5550199").isFlashLightOn);
    }

    @Test
    public void dialingShowsSpeakerButtonsThatSwitchAudioAndHangUp() throws Exception {
        CallActivity dialing = open(Call.STATE_DIALING, "5550100");
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(View.VISIBLE, dialing.dialLayout.getVisibility());
        assertEquals(View.GONE, dialing.answerButton.getVisibility());
        assertEquals(View.GONE, dialing.endCallButton.getVisibility());

        click(dialing.speakerOnButton);
        // Speaker on sets in-call audio mode with speakerphone, and speaker off restores normal
        // mode. Each tap swaps which of the two buttons shows.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(View.GONE, dialing.speakerOnButton.getVisibility());
        assertEquals(View.VISIBLE, dialing.speakerOffButton.getVisibility());
        click(dialing.speakerOffButton);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, dialing.speakerOnButton.getVisibility());

        click(dialing.hangUpButton);
        assertEquals(Call.STATE_DISCONNECTED, (int) OngoingCall.state.getValue());
        click(dialing.hangUpButton); // a second tap while the ended call's screen still shows
    }

    @Test
    public void endDisconnectsWithoutAnAdAndTheScreenFinishesASecondLater() throws Exception {
        CallActivity ringing = open(Call.STATE_RINGING, "5550100");
        click(ringing.endCallButton);
        assertEquals(Call.STATE_DISCONNECTED, (int) OngoingCall.state.getValue());
        // Ending from the ringing screen loads no interstitial and starts no activity.
        assertFalse(ringing.mInterstitialAd.isLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The finish is due at 1000 ms: after 999 ms the screen is still open, and one more
        // millisecond finishes it.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        assertFalse(ringing.isFinishing());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertTrue(ringing.isFinishing());
        // By then the torch is off, and destroying the screen releases the camera.
        assertFalse(ringing.isFlashLightOn);
        controller.destroy();
        assertTrue(shadowOf(ringing.camera).isReleased());
    }

    @Test
    public void backSwitchesFromTheInCallLayoutToTheMainLayout() throws Exception {
        CallActivity screen = open(Call.STATE_RINGING, "5550100");
        screen.onBackPressed();
        assertEquals(View.GONE, screen.inCallLayout.getVisibility());
        // mainlayout is static, so its visibility is read from the class. The second back press,
        // after the in-call layout is restored by hand, must switch again.
        assertEquals(View.VISIBLE, CallActivity.mainlayout.getVisibility());
        screen.inCallLayout.setVisibility(View.VISIBLE);
        CallActivity.mainlayout.setVisibility(View.GONE);
        screen.onBackPressed();
        assertEquals(View.GONE, screen.inCallLayout.getVisibility());
        assertEquals(View.VISIBLE, CallActivity.mainlayout.getVisibility());
    }

    @Test
    public void withoutAFlashItSaysSoAndTheButtonsStillWork() throws Exception {
        // Overrides setUp's flash feature before the screen opens.
        shadowOf(app.getPackageManager()).setSystemFeature(FEATURE_CAMERA_FLASH, false);
        CallActivity screen = open(Call.STATE_RINGING, "5550100");
        // The exact toast text is compared, so rewording it breaks this test.
        assertTrue(ShadowToast.showedToast("Sorry, you device does not have any camera"));
        assertNull(screen.camera);
        // With camera null, answering must still reach the call.
        click(screen.answerButton);
        assertEquals(Call.STATE_ACTIVE, (int) OngoingCall.state.getValue());
    }

    @Test
    public void holdAndUnholdReachTelecom() throws Exception {
        telecom.addCall("1", Call.STATE_ACTIVE, "5550100");
        // The CallService instance TelecomStandIn created, so hold and unHold act on the call
        // added above.
        OngoingCall ongoingCall = ((CallService) telecom.service).ongoingCall;
        ongoingCall.hold();
        // Idles the main looper so the state change reaches OngoingCall.state before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Call.STATE_HOLDING, (int) OngoingCall.state.getValue());
        ongoingCall.unHold();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Call.STATE_ACTIVE, (int) OngoingCall.state.getValue());
    }
}
