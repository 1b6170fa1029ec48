/*
 * Drives MainActivity's method channel under Robolectric as the Dart side would, and checks each
 * reply. The tests cover key generation and signing, the device level, APN and carrier lookups,
 * manifest version info, key-pair parsing and unknown methods. The call helper turns the callback
 * reply into a return value, so each test reads like a plain method call. An error reply fails the
 * test with an AssertionError that carries the error code.
 */
package cu.xetid.apk.enzona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The value call returns for a not-implemented reply; it is compared by identity, so no real
     * reply can equal it.
     */
    private static final Object NOT_IMPLEMENTED = new Object();

    private MainActivity activity;
    private MethodChannel channel;

    @Before
    public void start() {
        // Each test gets a fresh activity and channel, started from the resolved launcher intent,
        // so the manifest's entry point is what runs.
        activity = Robolectric.buildActivity(MainActivity.class, activityLauncher()).setup().get();
        channel = new MethodChannel(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "cu.xetid.apk.enzona/methods");
    }

    private static Intent activityLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when no activity matches, so a manifest without a launcher
        // activity makes setup throw here.
        return intent.setComponent(context.getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
    }

    private Object call(String method, Object arguments) {
        // The one-element array lets the anonymous callback pass its reply out; this works only
        // because the channel answers before invokeMethod returns.
        Object[] reply = new Object[1];
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Turns an error reply into a test failure whose message is the error code; the
                // parseKeyPair test reads that message.
                throw new AssertionError(errorCode);
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        // Stays null if no callback ran.
        return reply[0];
    }

    @Test
    public void launcherStartsMainActivityAndItsChannelAnswers() {
        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertTrue(call("getSdkNumber", null) instanceof Integer);
    }

    private static PublicKey publicKeyOf(List<String> pair) throws Exception {
        // The first list item must be a base64 X.509 EC public key without line breaks.
        return KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.decode(pair.get(0), Base64.NO_WRAP)));
    }

    @Test
    public void keyValidateGivesMatchingPair() throws Exception {
        List<String> pair = (List<String>) call("getKeyValidate", null);
        assertEquals("EC", publicKeyOf(pair).getAlgorithm());
        // The second item, a hex PKCS#8 private key, must survive a decode, re-encode and hex
        // round trip unchanged, the same form bytesToHex writes.
        assertEquals(pair.get(1),
                MainActivity.bytesToHex(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(
                        MainActivity.hexStringToByteArray(pair.get(1)))).getEncoded()));
    }

    @Test
    public void fingerPrintSignsUsernameOrIsEmptyWithoutKey() throws Exception {
        List<String> pair = (List<String>) call("getKeyValidate", null);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("username", "ana");
        // Without pvKey the reply is the empty string rather than an error.
        assertEquals("", call("getFingerPrint", arguments));

        // Signing with the private half of the pair fetched above means its public half must
        // verify the result.
        arguments.put("pvKey", pair.get(1));
        String signed = (String) call("getFingerPrint", arguments);
        // The base64 reply must be a SHA256withECDSA signature over the username's UTF-8 bytes.
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKeyOf(pair));
        verifier.update("ana".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(signed, Base64.NO_WRAP)));
    }

    @Test
    public void sdkNumberIsTheDevicesLevel() {
        // The reply must equal the API level Robolectric emulates, expected here to be 35.
        assertEquals(35, call("getSdkNumber", null));
    }

    /**
     * A minimal provider that answers every query with one row holding a fixed name column; its
     * other operations do nothing.
     */
    public static class Apns extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"name"});
            cursor.addRow(new Object[] {"nauta"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void activeApnNameNeedsPermissionAndAPreferredApn() {
        // Without READ_PHONE_STATE the reply is permission_denied, even before any provider
        // exists.
        assertEquals("permission_denied", call("getActiveApnName", null));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission but no telephony provider, the reply is no_active_apn.
        assertEquals("no_active_apn", call("getActiveApnName", null));
        // Once Apns serves the telephony authority, the reply is the name from its single row.
        Robolectric.setupContentProvider(Apns.class, "telephony");
        assertEquals("nauta", call("getActiveApnName", null));
    }

    @Test
    public void carrierNameIsTheOperatorsOrUnknown() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name must come back as unknown_carrier, while a non-empty one is
        // returned unchanged.
        shadowOf(telephony).setNetworkOperatorName("");
        assertEquals("unknown_carrier", call("getCarrierName", null));
        shadowOf(telephony).setNetworkOperatorName("CUBACEL");
        assertEquals("CUBACEL", call("getCarrierName", null));
    }

    @Test
    public void versionInfoComesFromTheManifest() {
        Map<String, String> info = (Map<String, String>) call("getVersionInfo", null);
        // The version name, package name and version code all come back as strings taken from the
        // manifest.
        assertEquals("1.11.0", info.get("versionName"));
        assertEquals("cu.xetid.apk.enzona", info.get("nameApp"));
        assertEquals("20003", info.get("versionCode"));
    }

    @Test
    public void parseKeyPairGivesBothKeysAsJsonTextOrAnError() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        KeyPair keyPair = generator.generateKeyPair();
        // The KeyPair object itself is the argument, which the in-memory channel passes through
        // without any codec; the reply is JSON text.
        JSONObject json = new JSONObject((String) call("parseKeyPair", keyPair));
        // The public key is expected in base64 without line breaks and the private key in hex,
        // matching how getKeyValidate's pair is checked.
        assertEquals(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP), json.getString("public"));
        assertEquals(MainActivity.bytesToHex(keyPair.getPrivate().getEncoded()), json.getString("private"));
        // A map instead of a key pair must get the error code invalid_arguments, which surfaces as
        // the AssertionError raised by call.
        assertEquals("invalid_arguments",
                assertThrows(AssertionError.class, () -> call("parseKeyPair", new HashMap<>())).getMessage());
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // Any unknown method must get the not-implemented reply, checked by identity against the
        // sentinel.
        assertSame(NOT_IMPLEMENTED, call("getSomethingElse", null));
    }
}
