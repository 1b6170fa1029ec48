/*
 * Runs the Flutter UI and answers calls on one method channel with device, app and key data.
 * getKeyValidated makes a P-256 key pair and returns the public key as Base64 X.509 and the
 * private key as PKCS#8 hex. getFingerPrint decodes that same hex form to sign a username, and
 * parseKeyPair writes any KeyPair in those two encodings as JSON. Other calls report the SDK
 * level, preferred APN, network operator name and package version. The APN, carrier and version
 * lookups catch their own failures and return placeholder strings or an empty map.
 */
package cu.xetid.apk.enzona;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterFragmentActivity {
    private static final String PREFS_NAME = "MyAppPrefs";
    private static final String METHOD_EXECUTED_KEY = "method_executed";
    /**
     * Uppercase digits, indexed by a 4-bit nibble in bytesToHex.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex characters per byte, high nibble first. The & 0xFF makes negative
     * bytes positive, so byte -1 becomes FF and 10 becomes 0A; an empty array gives an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Name the Dart side must use to reach the handler set up in configureFlutterEngine.
     */
    private static final String CHANNEL = "cu.xetid.apk.enzona/methods";

    /**
     * Returns the name column of the first row of the preferred-APN content URI. It returns one of
     * the fixed strings instead when permission is missing, there is no row, there is no name
     * column, or an exception is thrown.
     */
    private String getActiveApnName() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "permission_denied";
            }
            Uri APN_CURRENT_URI = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cursor = getContentResolver().query(APN_CURRENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                String apnName = nameIndex >= 0 ? cursor.getString(nameIndex) : "no_apn_name";
                // The cursor is closed on both the found and the not-found paths before returning.
                cursor.close();
                return apnName;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return "no_active_apn";
            }
        } catch (Exception e) {
            // Any exception comes back as text with the exception message appended, not as a
            // thrown error.
            return "error_getting_apn: " + e.getMessage();
        }
    }

    private String getCarrierName() {
        try {
            // Null and empty operator names both map to unknown_carrier. An exception, including
            // one from a null service, gives error_getting_carrier.
            String operatorName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            return (operatorName != null && !operatorName.isEmpty()) ? operatorName : "unknown_carrier";
        } catch (Exception e) {
            return "error_getting_carrier";
        }
    }

    /**
     * Reads two hex digits per byte, in either case, so "0A1f" gives {0x0A, 0x1F}. An odd-length
     * string throws when it reads the missing last digit.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        super.configureFlutterEngine(flutterEngine);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        // Each method name maps to one helper whose return value goes straight back through
        // result.success; unknown names get notImplemented.
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "getFingerPrint":
                    String username = call.argument("username");
                    String pvKey = call.argument("pvKey");
                    // getFingerPrint runs only on API 23 (M) or higher; older devices get null.
                    result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getFingerPrint(username, pvKey) : null);
                    break;
                case "getKeyValidate":
                    // Sends the two-element key list, or null if key generation failed.
                    result.success(getKeyValidated());
                    break;
                case "getSdkNumber":
                    result.success(Build.VERSION.SDK_INT);
                    break;
                case "getActiveApnName":
                    result.success(getActiveApnName());
                    break;
                case "getCarrierName":
                    result.success(getCarrierName());
                    break;
                case "getVersionInfo":
                    result.success(getVersionInfo());
                    break;
                case "parseKeyPair":
                    // Arguments that are not a KeyPair get an invalid_arguments error instead of a
                    // result.
                    if (!(call.arguments() instanceof KeyPair)) {
                        result.error("invalid_arguments", "parseKeyPair needs a key pair", null);
                        break;
                    }
                    KeyPair kp = call.arguments();
                    JSONObject json = null;
                    // A JSONException is rethrown unchecked, so it leaves the handler before
                    // result is called.
                    try { json = parseKeyPair(kp); } catch (JSONException e) { throw new RuntimeException(e); }
                    result.success(json.toString());
                    break;
                default:
                    result.notImplemented();
            }
        });
    }

    /**
     * Signs the UTF-8 bytes of username with SHA256withECDSA, using an EC key given as PKCS#8
     * hex. The result is Base64 without line breaks. A missing key or any failure, including a
     * null username, returns "".
     */
    public String getFingerPrint(String username, String pvKey) {
        String encSigned = "";
        try {
            // the private key itself is never written to the log
            Log.i("getFingerPrint", "getFingerPrint: key " + (pvKey == null || pvKey.equals("") ? "missing" : "present"));
            // A null or empty key returns the initial value without touching the key factory.
            if (pvKey == null || pvKey.equals("")) return encSigned;
            // The hex must decode to a PKCS#8 EC private key, such as the one getKeyValidated
            // returns.
            byte[] privBytes = hexStringToByteArray(pvKey);
            PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(privBytes);
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                PrivateKey privKey = keyFactory.generatePrivate(keySpecPKCS8);
                Signature signature = initSignature(privKey);
                signature.update(username.getBytes(StandardCharsets.UTF_8));
                byte[] signed = signature.sign();
                encSigned = Base64.encodeToString(signed, Base64.NO_WRAP);
            } catch (SignatureException | NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
                Log.i("Biometric", "SignatureException = " + e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("getFingerPrint", "dataBaseHelperException = " + e.getMessage());
        }
        return encSigned;
    }

    /**
     * Generates a fresh secp256r1 pair on each call and returns the public key as Base64 X.509
     * followed by the private key as uppercase PKCS#8 hex. Nothing is kept in this class, and on a
     * generation failure the method returns null.
     */
    public List<String> getKeyValidated() {
        Log.i("getKeyValited", "getKeyValited: init");
        List<String> lista = null;
        try {
            lista = new ArrayList<>();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
            ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");
            keyPairGenerator.initialize(ecGenParameterSpec, new SecureRandom());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            String pubKecX509 = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
            String privKeyPKCS8 = bytesToHex(keyPair.getPrivate().getEncoded());
            lista.add(pubKecX509);
            lista.add(privKeyPKCS8);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }

        return lista;
    }

    /**
     * Returns versionName, nameApp (the package name) and versionCode as strings. If the package
     * lookup fails the map comes back empty, because the exception is thrown before any put.
     */
    public Map<String, String> getVersionInfo() {
        Map<String, String> versiones = new HashMap<>();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versiones.put("versionName", packageInfo.versionName);
            versiones.put("nameApp", getPackageName());
            versiones.put("versionCode", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versiones;
    }

    /**
     * Returns a SHA256withECDSA signer already initialised with key, ready for update and sign.
     */
    public Signature initSignature(PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(key);
        return signature;
    }

    /**
     * Uses the same encodings as getKeyValidated, Base64 X.509 under public and PKCS#8 hex under
     * private. A JSONException from the first put becomes unchecked, while one from the second
     * propagates as declared.
     */
    public JSONObject parseKeyPair(KeyPair k) throws JSONException {
        JSONObject json = new JSONObject();
        String pubKecX509 = Base64.encodeToString(k.getPublic().getEncoded(), Base64.NO_WRAP);
        String privKeyPKCS8 = bytesToHex(k.getPrivate().getEncoded());
        try {
            json.put("public", pubKecX509);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        json.put("private", privKeyPKCS8);

        return json;
    }
}
