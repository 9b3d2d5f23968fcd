/*
 * Sends log messages from native code to a Unity game object, one Unity method per log level. Each
 * public level method packs the enum type, tag and message into a JSON string and passes it to
 * UnityPlayer.UnitySendMessage. The target object name is shared static state. SetListener can
 * replace it at any time, and every later call uses the new name. The capitalised methods are
 * deprecated aliases that delegate to the lowercase ones.
 */
package com.soldelin.core.corelogger;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the logged messages to the unity logger listener.
 */
public class CoreLogger {
    public static Object ver;
    /**
     * Name of the Unity game object that receives every message; it is read at send time, so a
     * change through SetListener affects only messages sent after it.
     */
    private static String UnityListener = "(singleton) Modularity/LoggerNativeModule";
    /**
     * Each of these five names is the Unity method invoked on the listener, one per log level, so
     * the Unity side must define a method with each exact name.
     */
    private static final String Verbose = "Native_CoreLogger_Verbose";
    private static final String Log = "Native_CoreLogger_Log";
    private static final String Info = "Native_CoreLogger_Info";
    private static final String Warning = "Native_CoreLogger_Warning";
    private static final String Error = "Native_CoreLogger_Error";

    /**
     * JSON keys of the payload; the Unity receiver must parse these same three names.
     */
    private static final String UnityEnumTypePropertyName = "unityEnumType";
    private static final String TagPropertyName = "tag";
    private static final String MessagePropertyName = "message";

    /**
     * Sets the listener to which the messages should be forwarded
     */
    public static void SetListener(String unityListener) {
        // The listener is assigned before the confirmation is logged, so the "CoreLogger Native
        // set." message already reaches the new listener rather than the old one.
        UnityListener = unityListener;
        verbose( "Com.Soldelin.Core.Frontend.Logger.CoreLoggerTags", "CoreLogger_Native", "CoreLogger Native set." );
    }

    /**
     * Logs a message and forwards with the unity event "Native_CoreLogger_Verbose".
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    public static void verbose(String unityEnumType, String tag, String message) {
        // The level methods differ only in the Unity method name passed as the second argument;
        // the payload is built the same way for each.
        String jsonString = createJsonStringFromEnumTypeTagAndMessage( unityEnumType, tag, message );

        // UnitySendMessage takes the object name, the method name and a single string argument,
        // which is why the three fields are folded into one JSON string.
        UnityPlayer.UnitySendMessage( UnityListener, Verbose, jsonString );
    }

    /**
     * Logs a message and forwards with the unity event "Native_CoreLogger_Log".
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    public static void log(String unityEnumType, String tag, String message) {
        String jsonString = createJsonStringFromEnumTypeTagAndMessage( unityEnumType, tag, message );

        UnityPlayer.UnitySendMessage( UnityListener, Log, jsonString );
    }

    /**
     * Logs a message and forwards with the unity event "Native_CoreLogger_Info".
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    public static void info(String unityEnumType, String tag, String message) {
        String jsonString = createJsonStringFromEnumTypeTagAndMessage( unityEnumType, tag, message );

        UnityPlayer.UnitySendMessage( UnityListener, Info, jsonString );
    }

    /**
     * Logs a message and forwards with the unity event "Native_CoreLogger_Warning".
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    public static void warning(String unityEnumType, String tag, String message) {
        String jsonString = createJsonStringFromEnumTypeTagAndMessage( unityEnumType, tag, message );

        UnityPlayer.UnitySendMessage( UnityListener, Warning, jsonString );
    }

    /**
     * Logs a message and forwards with the unity event "Native_CoreLogger_Error".
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    public static void error(String unityEnumType, String tag, String message) {
        String jsonString = createJsonStringFromEnumTypeTagAndMessage( unityEnumType, tag, message );

        UnityPlayer.UnitySendMessage( UnityListener, Error, jsonString );
    }

    /**
     * (Deprecated) Writes verbose.
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    @Deprecated()
    public static void Verbose(String unityEnumType, String tag, String message) {
        // Delegates to the lowercase method, so old callers produce exactly the same Unity
        // message.
        verbose(unityEnumType, tag, message);
    }

    /**
     * (Deprecated) Writes log.
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    @Deprecated()
    public static void Log(String unityEnumType, String tag, String message) {
        log(unityEnumType, tag, message);
    }

    /**
     * (Deprecated) Writes info.
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    @Deprecated()
    public static void Info(String unityEnumType, String tag, String message) {
        info(unityEnumType, tag, message);
    }

    /**
     * (Deprecated) Writes warning.
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    @Deprecated()
    public static void Warning(String unityEnumType, String tag, String message) {
        warning(unityEnumType, tag, message);
    }

    /**
     * (Deprecated) Writes error.
     *
     * @param unityEnumType unity enum type the tag belongs to
     * @param tag tag name
     * @param message message data
     */
    @Deprecated()
    public static void Error(String unityEnumType, String tag, String message) {
        error(unityEnumType, tag, message);
    }

    /**
     * Builds a flat JSON object with three string properties; for example ("Tags", "Net", "hi")
     * becomes {"unityEnumType":"Tags","tag":"Net","message":"hi"}, and Gson escapes any quotes or
     * control characters in the message.
     */
    private static String createJsonStringFromEnumTypeTagAndMessage(String unityEnumType, String tag, String message) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(UnityEnumTypePropertyName, unityEnumType);
        jsonObject.addProperty(TagPropertyName, tag);
        jsonObject.addProperty(MessagePropertyName, message);

        // Gson's JsonObject keeps insertion order, so the keys always appear in the order they
        // were added above.
        return jsonObject.toString();
    }
}
