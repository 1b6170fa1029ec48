/*
 * Runs MainActivity under Robolectric and plays the Dart side of its method channel. It sends a
 * scripted list of calls and prints each success, error or not-implemented answer instead of
 * asserting anything. The calls come from the calls system property and default to a single
 * getSdkNumber.
 */
package cu.xetid.apk.enzona;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric launches MainActivity, then this plays the Dart side, sending each
 * call of -Dcalls (comma-separated, arguments as name:key=value:key=value) and printing each
 * reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so anything it registers in
        // onCreate is in place before the first call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name must match the one MainActivityTest uses; under any other name the messenger
        // finds no handler and every call reports not implemented.
        MethodChannel channel = new MethodChannel(
                activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "cu.xetid.apk.enzona/methods");
        for (String call : System.getProperty("calls", "getSdkNumber").split(",")) {
            // For example, getFingerPrint:username=ana:pvKey=ab gives the method name and two
            // arguments; a call with no colon sends an empty map, never null.
            String[] parts = call.trim().split(":");
            Map<String, String> arguments = new HashMap<>();
            for (int i = 1; i < parts.length; i++) {
                // Limit 2 keeps any further = inside the value, such as base64 padding; each
                // argument part must contain an =.
                String[] pair = parts[i].split("=", 2);
                arguments.put(pair[0], pair[1]);
            }
            // The method name is captured in each callback, so every printed line is labelled with
            // the call it answers.
            channel.invokeMethod(parts[0], arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println(parts[0] + " -> " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println(parts[0] + " -> error " + errorCode + ": " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    System.out.println(parts[0] + " -> not implemented");
                }
            });
        }
    }
}
