/*
 * Puts a dynamic proxy in place of the audio service object that AudioManager calls into. Every
 * call through the proxy passes through AudioServiceProxyHandler, which traces the method and then
 * forwards it to the real service.
 */
package tb.selmelix.scc.util;

import android.content.Context;
import android.media.AudioManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class AudioServiceHook {
    // Replaces AudioManager's cached service with a proxy that traces every call
    private static void hookAudioService(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            Method getService = AudioManager.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            // Calling getService first makes AudioManager fetch and cache the real service, which
            // then becomes the proxy's delegate.
            Object audioService = getService.invoke(audioManager);
            Class serviceClass = Class.forName("android.media.IAudioService");
            ClassLoader classLoader = context.getClass().getClassLoader();
            Class[] interfaces = new Class[]{serviceClass};
            InvocationHandler handler = new AudioServiceProxyHandler(audioService);
            Object proxy = Proxy.newProxyInstance(classLoader, interfaces, handler);
            Field serviceField = AudioManager.class.getDeclaredField("sService");
            serviceField.setAccessible(true);
            // The field write is the last step, so a reflection failure at any earlier step leaves
            // AudioManager with its original service; such failures are only logged.
            serviceField.set(audioManager, proxy);
        } catch (Exception e) {
            Logger.error("hook AudioManager failed," + e);
        }

    }
}
