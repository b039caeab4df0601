/*
 * Shows the lock view full screen and acts on what it reports through the PassResult callbacks
 * onDone, onCancel, onOver and onForgot, each leading to a service call, another screen or a photo
 * capture. In unlock mode, with the stored fingerprint setting on, onCreate prepares an Android
 * Keystore AES key and cipher. onResume then starts a fingerprint request that ends in the same
 * onDone as a typed pass, and onPause cancels it. Captured photos are appended to the stored
 * camera list along with the guarded app's name and package. The isDone flag, set before
 * finishing, tells onBackPressed whether leaving should send the user home.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.custom.PassResult;
import com.zalvabex.lockapp.lockfree.item.ItemApp;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;
import com.zalvabex.lockapp.lockfree.utils.APictureCapturingService;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;
import com.zalvabex.lockapp.lockfree.utils.PictureCapturingListener;
import com.zalvabex.lockapp.lockfree.utils.PictureCapturingServiceImpl;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Full-screen lock view. The status extra picks the mode: START_PASS unlocks with an existing pass,
 * NEW_PASS is sent by SplashActivity when no pass is stored, and CHANGE_PASS is sent by
 * SettingActivity to change the pass. A non-empty pkg means the screen guards another app.
 */
public class PassAppActivity extends AppCompatActivity implements PassResult, PictureCapturingListener {

    /**
     * Intent extra keys: STATUS carries a LockApp mode constant, and PKG and NAME identify the
     * guarded app.
     */
    public static String STATUS = "status";
    public static String PKG = "pkg";
    public static String NAME = "name";
    private LockApp lockApp;
    private String pkg, name;
    private int status;
    private APictureCapturingService pictureService;
    /**
     * Loaded from MyShare in onCreate; onCaptureDone appends to it (creating it if the load gave
     * null) and writes the whole list back.
     */
    private ArrayList<ItemCamera> arrCamera;
    private FingerprintManager fingerprintManager;
    /**
     * Alias under which createKey stores the AES key and initCipher reads it back.
     */
    static final String DEFAULT_KEY_NAME = "default_key";
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private Cipher defaultCipher;
    /**
     * Non-null only while a fingerprint request may be running; onPause cancels and clears it, and
     * onResume recreates it.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Set just before finish in onDone and onForgot, so onBackPressed lets the activity close
     * instead of sending the user home.
     */
    private boolean isDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        Intent intent = getIntent();
        // A missing extra falls back to the unlock mode.
        status = intent.getIntExtra(STATUS, LockApp.START_PASS);
        pkg = intent.getStringExtra(PKG);
        name = intent.getStringExtra(NAME);
        lockApp = findViewById(R.id.view_lock);
        lockApp.setPassResult(this);
        lockApp.setStatus(status);
        // Only a non-empty package shows the guarded app's icon and label; when getApp returns
        // null, the view keeps its default look.
        if (pkg != null && !pkg.isEmpty()) {
            ItemApp app = OtherUtils.getApp(this, pkg, name);
            if (app != null) lockApp.setApp(app.getIcon(), app.getAppName());
        }
        // The capture service is bound to this pkg and name and is used only when onOver fires.
        pictureService = PictureCapturingServiceImpl.getInstance(this, pkg, name);
        arrCamera = MyShare.getArrCamera(this);

        // Fingerprint unlock is set up only when the user turned it on, the device is on Android M
        // or later, and the screen is in unlock mode, so create and change modes always need the
        // typed pass.
        if (MyShare.getFingerprint(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && status == LockApp.START_PASS) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                mCancellationSignal = new CancellationSignal();

                // Each of these three lookups catches its exception and carries on, so a failed
                // step leaves its field null; onResume tests defaultCipher before use.
                try {
                    mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                } catch (KeyStoreException e) {
                }

                try {
                    mKeyGenerator = KeyGenerator
                            .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                }

                try {
                    // AES/CBC/PKCS7 matches the block mode and padding createKey gives the key;
                    // Cipher.init rejects a keystore key used with a mode it was not made for.
                    defaultCipher = Cipher.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES + "/"
                                    + KeyProperties.BLOCK_MODE_CBC + "/"
                                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                } catch (Exception e) {
                }

                // A key is generated on every onCreate under the same alias, replacing the
                // previous one; true makes it invalid once new fingerprints are enrolled, on
                // Android N and later.
                createKey(DEFAULT_KEY_NAME, true);
            }
        }

    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request starts only when setup produced a cipher and initCipher bound it to the key;
        // a key invalidated by new enrollment makes initCipher return false, so no request starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && defaultCipher != null && initCipher(defaultCipher)) {
            // the signal is dropped in onPause, so a fresh one is needed to cancel this request later
            if (mCancellationSignal == null) mCancellationSignal = new CancellationSignal();
            // Only success is handled, leading to the same onDone as a typed pass; the
            // CryptoObject ties the request to the key that requires user authentication, and
            // failures fall to the callback's empty defaults.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(defaultCipher), mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    onDone();
                }
            }, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the sensor while the screen is hidden; clearing the field makes
        // onResume build a new signal, since a cancelled signal stays cancelled.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onOver() {
        // Starts a picture capture with this activity as listener; each photo taken then arrives
        // in onCaptureDone.
        pictureService.startCapturing(this);
    }

    @Override
    public void onForgot() {
        startActivity(new Intent(this, ForgotActivity.class));
        // Marked done like onDone, so the forgot path leaves this screen without the home
        // redirect.
        isDone = true;
        finish();
    }

    @Override
    public void onDone() {
        // When guarding an app, the service is told "done" so it lets that app through. When
        // changing the pass, the screen just closes. Otherwise the first unlock leads
        // to the security question while no answer is saved, and later unlocks lead to
        // MainActivity.
        if (pkg != null && !pkg.isEmpty()) {
            Intent service = new Intent(this, ServiceLockApp.class);
            service.setAction(ServiceLockApp.A_DONE);
            startService(service);
        } else if (status != LockApp.CHANGE_PASS) {
            if (MyShare.getAnswer(this).isEmpty())
                startActivity(new Intent(this, QuestionActivity.class));
            else startActivity(new Intent(this, MainActivity.class));
        }
        isDone = true;
        finish();
    }

    @Override
    public void onCaptureDone(String picturePath, byte[] pictureData) {
        // Each photo is logged with the guarded app's name and package and the current time in
        // milliseconds.
        ItemCamera item = new ItemCamera(picturePath, name, pkg, System.currentTimeMillis());
        if (arrCamera == null)
            arrCamera = new ArrayList<>();
        arrCamera.add(item);
        MyShare.putArrCamera(this, arrCamera);
    }

    /**
     * All handling happens per photo in onCaptureDone, so the final batch map is not used.
     */
    @Override
    public void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken) {

    }

    @Override
    public void onBackPressed() {
        // While unlocking a guarded app (pkg non-null) that is not yet done, back goes to the home
        // screen instead of closing onto that app; every other case, including onCancel, closes
        // normally.
        if (status == LockApp.START_PASS && pkg != null && !isDone)
            OtherUtils.goHome(this);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads the keystore and binds the cipher to the stored key for encryption. Returns false
     * only when the key was permanently invalidated, such as by a new fingerprint enrollment; any
     * other keystore or key failure is rethrown as a RuntimeException.
     */
    private boolean initCipher(Cipher cipher) {
        try {
            mKeyStore.load(null);
            SecretKey secretKey = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Generates an AES key under keyName in the Android Keystore for CBC with PKCS7 padding,
     * usable only after user authentication, which is why it goes through a fingerprint
     * CryptoObject. The enrollment flag is applied only on Android N and later, where the builder
     * has it, and generation failures are rethrown unchecked.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

}
