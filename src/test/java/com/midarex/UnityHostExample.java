/*
 * A JUnit test used as a command-line driver that takes its calls from a file. Each line holds a
 * method name, optionally followed by a JSON array of arguments. Reflection finds the public
 * UnityWrapper methods with that name and argument count and invokes each one statically. Each
 * call is printed with "> " and any result with "< ", interleaved with the log, which goes to
 * stdout.
 */
package com.midarex;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part, calling UnityWrapper by name as Unity's CallStatic does,
 * one call a line of the file that the system property calls names (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // setup() runs the activity through create, start and resume before any call is made.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String name = line.split(" ", 2)[0];
            // The text after the name is the argument array, so `showBanner [4, "{}"]` yields 4
            // and "{}". A line holding only a name gets "[]", so only methods with no parameters
            // match it.
            JSONArray args = new JSONArray(line.length() > name.length() ? line.substring(name.length()) : "[]");
            // Every method whose name and parameter count both match is invoked, so overloads with
            // the same number of parameters each run.
            for (Method method : UnityWrapper.class.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length())
                    continue;
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++)
                    values[i] = method.getParameterTypes()[i] == String.class ? args.get(i).toString() : args.get(i);
                System.out.println("> " + line);
                Object result = method.invoke(null, values);
                if (result instanceof List)
                    for (Object ad : (List<?>) result)
                        System.out.println("< " + ((MidaRexAd) ad).toJSONObject());
                else if (result != null)
                    System.out.println("< " + result);
            }
        }
    }
}
