/*
 * Runs the call screen for one telecom call. start() launches it with the call's handle as intent
 * data; onCreate reads the number from it, looks up the contact name and photo, loads ads and, on
 * devices with a flash, opens camera 0 for the torch. onStart subscribes updateUi to
 * OngoingCall.state and adds a second subscription that turns off the torch and closes the screen
 * one second after the state becomes DISCONNECTED; onStop disposes both. Buttons act on the call
 * through OngoingCall's static answer and hangup and switch the speaker through AudioManager.
 */
package com.drarinex.colorscreen.contacts;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;

public class CallActivity extends AppCompatActivity {

    /**
     * Holds drawable resource ids as strings; onCreate fills it and updateUi picks one at random
     * when the caller has no photo. Being static, it is shared by every instance.
     */
    public static ArrayList<String> defaultimage= new ArrayList<>();
    public LinearLayout dialLayout;
    public  ImageView answerButton;
    public  ImageView endCallButton;
    public  Button manageButton;
    public CompositeDisposable disposables;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout mainlayout=null;

    public TextView callInfoText,callNameText,manageText;
    public String name;
    public String number;
    public ImageView contactImage;
    public GifImageView gifImage;
    public Camera camera;

    public boolean deviceHasFlash;
    public Camera.Parameters parameter;
    public static boolean isCalling=false;
    public static TelephonyManager telephonyManager;
    public ImageView speakerOnButton, speakerOffButton;
    public int random_index, random_image;
    public boolean isFlashLightOn = false;
    public RelativeLayout inCallLayout;
    public ImageView hangUpButton;
    public InterstitialAd mInterstitialAd;
    public static ContentResolver contentResolver;
    public com.google.android.gms.ads.AdView mAdView;
    public Random random;
    public Chronometer simpleChronometer;
    public Bitmap contactPhoto;
    public String confrencecallname;
    public Camera.Parameters params;
    public OngoingCall ongoingCall;


    /**
     * MODE_NORMAL is restored along with turning the speaker off, undoing both settings made by
     * turnonspeaker.
     */
    private void turnoffthespeaker() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }


    /**
     * The audio mode is set to MODE_IN_CALL before routing sound to the speakerphone;
     * turnoffthespeaker reverts both.
     */
    private void turnonspeaker() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);

    }

    /**
     * Reuses the parameter object last read from the camera and does nothing when the camera was
     * never opened, as on devices without a flash. The preview is stopped after the torch-off
     * setting is applied.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void turnOffTheFlash() {
        if (camera != null) {
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
            camera.stopPreview();
            isFlashLightOn = false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context; the call's handle URI
     * becomes the intent data that onCreate parses into the number.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void start(Context context, Call call) {
        context.startActivity(new Intent(context, CallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(call.getDetails().getHandle())
        );
    }

    /**
     * Redraws the whole screen for each state emitted by OngoingCall.state: number, name or
     * "Unknown", photo or a random default image, then the controls for that state. Its return
     * value is dropped, since as a method reference it fills Consumer.accept, which returns void.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Consumer<? super Integer> updateUi(Integer state) {

        Log.d("confercallinfgo", "updateUi: "+number);

            callInfoText.setText(number);
            Log.d("bataoonpls", "updateUi: "+Navigation_Activity.manage);
            callInfoText.setTextSize(25);
            callInfoText.setTextColor(Color.WHITE);
            callInfoText.setTypeface(null, Typeface.BOLD);


        Log.d("batao", "updateUi: "+name);
        // getContactName returns an empty string when no contact matches, so unknown callers reach
        // the else branch.
        if(name!=null && !name.isEmpty()) {

                callNameText.setText(name);
                callNameText.setTextSize(25);
                callNameText.setTextColor(Color.WHITE);
                callNameText.setTypeface(null, Typeface.BOLD);

            }

        else{
            callNameText.setText("Unknown");
            callNameText.setTextSize(25);
            callNameText.setTextColor(Color.WHITE);
            callNameText.setTypeface(null, Typeface.BOLD);

        }
// contactPhoto is read once in onCreate, so the choice between photo and default image is the same
// on every state change; without a photo a new random image is picked each time.
if(contactPhoto!=null){
                contactImage.setImageBitmap(contactPhoto);

            Toast.makeText(this, "Working", Toast.LENGTH_SHORT).show();


}

else {
                gifImage.setVisibility(View.VISIBLE);
                contactImage.setVisibility(View.GONE);


                // nextInt gives 0 to size-1; onCreate fills the list before onStart subscribes, so
                // the list is not empty here.
                random_index = random.nextInt(defaultimage.size());
               random_image = getResources().getIdentifier(defaultimage.get(random_index), "drawable", getPackageName());
            gifImage.setImageResource(random_image);
            }


        // Every state other than ringing hides the answer button and stops the chronometer.
        if (state != Call.STATE_RINGING) {
            answerButton.setVisibility(View.GONE);
            simpleChronometer.stop();
        } else {
            answerButton.setVisibility(View.VISIBLE);
            Log.d("pipuuuuuuuukelso", "callisringing");

            // The "On" preference, default true, is read again on each ringing update, so a
            // changed setting applies to the next ring.
            Navigation_Activity.on = Navigation_Activity.spref.getBoolean("On", true);
            if (Navigation_Activity.on)
            {
                turnOnTheFlash();
            }

        }
        // Dialing is checked separately from ringing, so an outgoing call in the dialing state
        // shows the dial layout.
        if(state== Call.STATE_DIALING){

            dialLayout.setVisibility(View.VISIBLE);
            Log.d("pipkelso", "updateUi: dialnumber");

        }
        // Once the call is active the torch is turned off and an activity is started for the
        // ANSWER action; NEW_TASK with CLEAR_TASK clears the task it is launched into before it
        // starts.
        if(state==Call.STATE_ACTIVE)
        {
            Log.d("dfjhjhgkjhv", "updateUi: kljhljlkhjlkh");
            turnOffTheFlash();
            Intent i= new Intent("android.intent.action.ANSWER");

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

        // Ringing shows the end-call button and hides the dial layout; all other states hide the
        // end-call button.
        if (state != Call.STATE_RINGING) {
            endCallButton.setVisibility(View.GONE);
        } else {
            dialLayout.setVisibility(View.GONE);
            endCallButton.setVisibility(View.VISIBLE);
        }

        return null;
    }

    /**
     * Returns the display name of the first PhoneLookup match for the number, or an empty string
     * when nothing matches or the query returns no cursor. The resolver is also kept in the static
     * contentResolver field.
     */
    public String getContactName(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "";
        contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }
        return contactName;
    }




    /**
     * super is not called, so Back never closes this screen; it only swaps the in-call layout for
     * the main layout when the former is showing.
     */
    @Override
    public void onBackPressed() {
        if (inCallLayout.getVisibility() == View.VISIBLE) {
            inCallLayout.setVisibility(View.GONE);
            mainlayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("calleractivity123", "onCreate: aya");
        setContentView(R.layout.activity_call);

        answerButton = findViewById(R.id.answer);
        callInfoText = findViewById(R.id.callInfo);
        callNameText = findViewById(R.id.callname);
        contactImage = findViewById(R.id.contactcallerimage);
        gifImage = findViewById(R.id.gif);
        endCallButton = findViewById(R.id.callend);

        simpleChronometer=findViewById(R.id.simpleChronometer);
        dialLayout = findViewById(R.id.dialmainlayout);
        speakerOnButton = findViewById(R.id.hidespeaker);
        speakerOffButton = findViewById(R.id.hidespeakeroff);
        hangUpButton = findViewById(R.id.hidehangup);
        manageText = findViewById(R.id.managetxt);
        manageButton = findViewById(R.id.managebutton);
        inCallLayout = findViewById(R.id.incalllayout);
        mainlayout = findViewById(R.id.mainlayout);

        // Assigned here, before any subscription exists, so updateUi can read the "On" setting
        // from it.
        Navigation_Activity.spref   = getSharedPreferences(Navigation_Activity.PREF_NAME,MODE_PRIVATE);

        // One Animation object drives both buttons; the interpolator set before the second start
        // replaces the first on that shared object for both views, and both interpolators are
        // built with the same arguments.
        Animation myanimation= AnimationUtils.loadAnimation(this,R.anim.bounce);
        mybounceinterpolotor bounceinterpolotor=new mybounceinterpolotor(0.4, 20);
        myanimation.setInterpolator(bounceinterpolotor);

        answerButton.startAnimation(myanimation);

        mybounceinterpolotor bounceinterpolotor1=new mybounceinterpolotor(0.4, 20);
        myanimation.setInterpolator(bounceinterpolotor1);

        endCallButton.startAnimation(myanimation);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ongoingCall = new OngoingCall();
        disposables = new CompositeDisposable();

        // Lets the screen show over the lock screen, dismiss the keyguard, turn the display on and
        // stay on during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("nora123", "onCreate: false");

        // The data is the handle URI given by start(); for "tel:5551234" the scheme-specific part
        // is "5551234". requireNonNull throws if the activity is launched without data.
        number = Objects.requireNonNull(getIntent().getData()).getSchemeSpecificPart();

        Log.d("chk", "onCreate: "+number);

        // Each call screen appends its number to the list shared through Navigation_Activity.
        Navigation_Activity.manage.add(number);


        Log.d("kelso1", "onCreate: "+Navigation_Activity.manage);
        Log.d("kelso2", "onCreate: "+Navigation_Activity.manage.size());

        // Name and photo are looked up once here, before onStart subscribes, and updateUi reuses
        // them on each state change.
        name = getContactName(number);

        Log.d("jjjj", "onCreate: "+name);



        contactPhoto= retrieveContactPhoto(number);

        Log.d("helo", "onCreate: "+contactPhoto);

        random=new Random();



        defaultimage.add(String.valueOf(R.drawable.gif2));
        defaultimage.add(String.valueOf(R.drawable.gif3));
        defaultimage.add(String.valueOf(R.drawable.gif4));
        defaultimage.add(String.valueOf(R.drawable.gif11));
        defaultimage.add(String.valueOf(R.drawable.gif12));
        defaultimage.add(String.valueOf(R.drawable.gif13));
        defaultimage.add(String.valueOf(R.drawable.gif14));
        defaultimage.add(String.valueOf(R.drawable.gif15));
        defaultimage.add(String.valueOf(R.drawable.gif16));
        defaultimage.add(String.valueOf(R.drawable.gif17));
        defaultimage.add(String.valueOf(R.drawable.gif19));
        defaultimage.add(String.valueOf(R.drawable.gif21));
        defaultimage.add(String.valueOf(R.drawable.gif22));
        defaultimage.add(String.valueOf(R.drawable.gif23));
        defaultimage.add(String.valueOf(R.drawable.gif24));
        defaultimage.add(String.valueOf(R.drawable.gif26));

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading after each close keeps an ad ready for the next hang-up.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        deviceHasFlash = getApplication().getPackageManager()
                .hasSystemFeature(FEATURE_CAMERA_FLASH);
        // Without a flash the camera stays closed, so the torch methods do nothing, and the
        // buttons below still get their click handlers.
        if (!deviceHasFlash) {
            Toast.makeText(CallActivity.this, "Sorry, you device does not have any camera", Toast.LENGTH_LONG).show();
        } else {
            // Opens camera 0 and keeps it until onDestroy; the torch methods reuse this instance.
            camera = android.hardware.Camera.open(0);
            parameter = camera.getParameters();
        }

        // Both hang-up buttons end the call through OngoingCall and show the interstitial only if
        // one has finished loading; the screen itself closes later through the DISCONNECTED
        // subscription in onStart.
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OngoingCall.hangup();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        answerButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                Log.d("fgjkdjkljh", "onClick: ghjkgjlkjkgh");
                // Only asks OngoingCall to answer; any change on screen comes from the state
                // updates handled in updateUi.
                OngoingCall.answer();
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OngoingCall.hangup();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Each speaker button switches audio and swaps itself for the other, so exactly one of the
        // pair is visible after a tap.
        speakerOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                turnonspeaker();
                Log.d("speaker", "onClick: speakeron");
                speakerOnButton.setVisibility(View.GONE);
                speakerOffButton.setVisibility(View.VISIBLE);
            }
        });
        speakerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnoffthespeaker();
                Log.d("speakerof123", "onClick:  speakeroff");
                speakerOffButton.setVisibility(View.GONE);
                speakerOnButton.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Subscribing here and clearing in onStop means state updates reach the UI only while the
     * activity is started, and a restart subscribes again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStart() {
        super.onStart();
        Log.d("skjksjdkjkfjk", "onStart: start123");

        disposables.add(OngoingCall.state
                .subscribe(this::updateUi));

        // Waits for DISCONNECTED and delays one second, during which the last state stays on
        // screen, then takes only that first match, so finish runs once per subscription.
        disposables.add(OngoingCall.state

                .filter(state -> state == Call.STATE_DISCONNECTED)
                .delay(1, TimeUnit.SECONDS)
                .firstElement()
                .subscribe(state -> {
                    turnOffTheFlash();
                    finish();
                    Log.d("workingdisconnected", "accept: disconned");
                }));
    }
        @Override
        public void onStop() {
            super.onStop();
            // clear disposes the subscriptions but leaves the CompositeDisposable usable, so
            // onStart can add to it again.
            disposables.clear();
        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees camera 0 for the next call screen and for other apps.
        if (camera != null) {
            camera.release();
        }
    }


    /**
     * Finds the contact id through PhoneLookup, with the last row winning when several match, then
     * decodes that contact's photo stream, asking for the high-resolution photo when there is one.
     * Returns null when no contact matches or it has no photo.
     */
    public Bitmap retrieveContactPhoto(String number) {

        ContentResolver contentResolver = getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor =
                contentResolver.query(
                        uri,
                        new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts._ID},
                        null,
                        null,
                        null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            }
            cursor.close();
        }

        Bitmap photo = null;

        try {
            InputStream inputStream =null;
            if (contactId != null) {
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                Long.valueOf(contactId)), true);
            }
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                // The stream is closed after decoding; an IOException from close is printed and
                // the bitmap already decoded is still returned.
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return photo;
    }


    /**
     * Reads fresh parameters each time, switches the flash to torch mode and starts the preview;
     * does nothing without an opened camera.
     */
    @SuppressLint("NewApi")
    public void turnOnTheFlash() {
        if (camera != null) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
            camera.startPreview();
            isFlashLightOn = true;
        }
    }
}
