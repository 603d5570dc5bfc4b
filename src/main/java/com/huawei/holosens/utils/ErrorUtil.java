/*
 * Turns server result codes into message text for the user and decides which failures are shown at
 * all. Two lookup tables are built once, when the enum singleton is constructed. One is keyed by
 * integer codes and one by exact string codes such as "IVM.20000036"; their text mostly comes from
 * the App's string resources. A response goes through getResponseErrorMessage, which returns an
 * empty string on success, prefers the string code when the response has one, falls back to the
 * integer code otherwise, and gives a generic unknown-error text for anything missing.
 * mapErrorCodeToCode copies a few string codes onto integer codes, so the integer-only
 * shouldShowError can suppress the same cases that isSilentIvmErrorCode flags.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * An enum with one constant gives a single shared instance, built by the JVM the first time
 * ErrorUtil.INSTANCE is touched. The constructor resolves every table entry at that moment through
 * App, so the application must be able to supply its resources before the first access.
 */
public enum ErrorUtil {
    /**
     * The only instance. Every lookup and every table below belongs to it, so all callers share
     * the same maps.
     */
    INSTANCE;

    /**
     * Integer-keyed table. It is a public, unsynchronised HashMap that initHttpErrorMessages
     * replaces wholesale, so a reference a caller kept to an earlier map does not see entries from
     * a later re-init.
     */
    public Map<Integer, String> httpErrorMessages;
    /**
     * String-keyed table. Keys match exactly and case-sensitively, prefix included, so
     * "IVM.10000003", "UMS.10000003" and "EUMS.10000003" are three separate entries even where
     * they share text.
     */
    public Map<String, String> ivmErrorMessages;

    /**
     * Both tables are filled before INSTANCE can be used, so every lookup method below can read
     * the maps without a null check. Resource text is resolved in whatever configuration is active
     * at construction; only calling the init methods again resolves it afresh.
     */
    ErrorUtil() {
        // Neither init method reads the other's map, so the two calls are independent and their
        // order does not affect the result.
        initHttpErrorMessages();
        initIvmErrorMessages();
    }

    /**
     * Adds or overwrites one string-coded entry at runtime. HashMap.put replaces an existing
     * value, so passing a key that initIvmErrorMessages already lists changes the text returned
     * for it. Entries added here are lost if initIvmErrorMessages runs again, because that method
     * swaps in a fresh map.
     */
    public void addIvmErrorMessage(String ivmErrorCode, String message) {
        // Logs both code and text at debug level, so runtime additions can be traced next to the
        // error logs that getIvmErrorMessage writes on misses.
        Timber.d("add IVM error: %s, %s", ivmErrorCode, message);
        // Nothing is checked before the put. A null message stored here makes containsKey true, so
        // getIvmErrorMessage would return that null instead of the unknown-error text.
        ivmErrorMessages.put(ivmErrorCode, message);
    }

    /**
     * Decides visibility from the integer code alone. Worked cases: 1000 gives false, 0 gives
     * false, 21016 gives false through the silent list, 404 gives true. A code absent from both
     * lists, such as 55555, also gives true, and getErrorMessage then shows the generic unknown
     * text for it.
     */
    public boolean shouldShowError(int code) {
        return code != 1000 &&
                code != 0 &&
                !isSilentErrorCode(code);
    }

    /**
     * Three conditions are combined with short-circuit AND, so the map is never queried for null
     * or empty input. For example, "IVM.10000002" is in the table but silent, so the result is
     * false; "IVM.20000036" gives true; null gives false; "IVM.20050003" gives false because no
     * entry is put for it here.
     */
    public boolean isKnownErrorCode(String ivmErrorCode) {
        return !TextUtils.isEmpty(ivmErrorCode) &&
                !isSilentIvmErrorCode(ivmErrorCode) &&
                ivmErrorMessages.containsKey(ivmErrorCode);
    }

    /**
     * Resolves text for an integer code. A code in the table gets its stored string; any other
     * code is logged and gets the shared unknown-error text, so the result is a string resolved
     * from the table or from resources rather than an empty value.
     */
    public String getErrorMessage(int code) {
        String message;
        // The containsKey test keeps a missing key separate from a present one. Only missing codes
        // reach the fallback branch and its log line.
        if (httpErrorMessages.containsKey(code)) {
            message = httpErrorMessages.get(code);
        } else {
            // Logged at error level so that codes the server sends but the table lacks show up in
            // logs.
            Timber.e("unknown error %s", code);
            // Unlike table entries, which are fixed at init, the fallback text is resolved again
            // on every miss and so follows the current resource configuration.
            message = App.getInstance().getResources().getString(R.string.unknown_error);
        }
        return message;
    }

    /**
     * Worked traces. If either success flag is set, the result is "". If code is 404 and errorCode
     * is "IVM.20000043", the result is "通道离线" and the 404 text is ignored. If errorCode is null
     * and code is 21016, the result is the error_21016 text. Silent codes are not filtered here,
     * so callers check visibility separately with shouldShowError or isKnownErrorCode.
     */
    public String getResponseErrorMessage(final ResponseData<?> response) {
        String message;
        // Either success flag short-circuits before any lookup, so on this branch the method
        // returns an empty string, never null.
        if (response.isSuccess() || response.hasIVMSuccess()) {
            message = "";
        } else {
            // Only null is tested. Any non-null string, including one the table lacks, goes down
            // the string path and yields the unknown-error text; it does not fall back to the
            // integer code.
            if (response.getErrorCode() != null) {
                // mapErrorCodeToCode leaves errorCode in place, so the string path is still taken
                // after it runs; the mapping changes visibility checks, not the message chosen
                // here.
                message = getIvmErrorMessage(response.getErrorCode());
            } else {
                // Reached only when the response carries no string code, so the integer table is
                // the sole source of text in this case.
                message = getErrorMessage(response.getCode());
            }

        }
        return message;
    }

    /**
     * HashMap allows null lookups, and none of the init puts uses a null key. A null argument
     * therefore misses, is logged, and returns the unknown-error text.
     */
    public String getIvmErrorMessage(final String ivmErrorCode) {
        String message;
        // Same containsKey-then-get pattern as the integer lookup. A key stored with a null value
        // through addIvmErrorMessage would return null here, not the fallback.
        if (ivmErrorMessages.containsKey(ivmErrorCode)) {
            message = ivmErrorMessages.get(ivmErrorCode);
        } else {
            // The same unknown-error log as for integer codes, so misses from both tables appear
            // together in the logs.
            Timber.e("unknown error %s", ivmErrorCode);
            message = App.getInstance().getResources().getString(R.string.unknown_error);
        }
        return message;
    }

    /**
     * Checks raw presence only. Unlike isKnownErrorCode, it applies no silent or empty filter, so
     * "IVM.10000002" gives true here but false there.
     */
    public boolean hasIvmErrorCode(String ivmCode) {
        return ivmErrorMessages.containsKey(ivmCode);
    }

    /**
     * Builds a new map on every call and drops the previous one, so calling it again re-resolves
     * every string in the current configuration. Each value is read from resources once and stored
     * as a plain string.
     */
    public final void initHttpErrorMessages() {
        // Assigned before the puts. On the first call, a resource lookup that throws leaves
        // INSTANCE unconstructed; on a later re-init it leaves a partly filled map in the field.
        httpErrorMessages = new HashMap<>();

        // Every entry repeats the App resource lookup, so adding a code means adding a put here
        // and a matching string resource.
        httpErrorMessages.put(404, App.getInstance().getResources().getString(R.string.error_404));
        httpErrorMessages.put(500, App.getInstance().getResources().getString(R.string.error_500));
        httpErrorMessages.put(501, App.getInstance().getResources().getString(R.string.error_501));
        httpErrorMessages.put(999, App.getInstance().getResources().getString(R.string.error_999));
        httpErrorMessages.put(1002, App.getInstance().getResources().getString(R.string.error_1002));
        httpErrorMessages.put(1003, App.getInstance().getResources().getString(R.string.error_1003));
        httpErrorMessages.put(1005, App.getInstance().getResources().getString(R.string.error_1005));
        httpErrorMessages.put(1006, App.getInstance().getResources().getString(R.string.error_1006));
        httpErrorMessages.put(1007, App.getInstance().getResources().getString(R.string.error_1007));
        httpErrorMessages.put(2040, App.getInstance().getResources().getString(R.string.error_2040));
        httpErrorMessages.put(2000, App.getInstance().getResources().getString(R.string.error_2000));
        // 无网络情况下显示提示信息
        httpErrorMessages.put(3000, App.getInstance().getResources().getString(R.string.error_no_net));
        // Integer 3000 and the string key "APP.NO.NETWORK" in the other table resolve the same
        // error_no_net resource, so both paths show identical no-network text.
        httpErrorMessages.put(4000, App.getInstance().getResources().getString(R.string.error_4000));
        httpErrorMessages.put(20001, App.getInstance().getResources().getString(R.string.error_20001));
        httpErrorMessages.put(20002, App.getInstance().getResources().getString(R.string.error_20002));
        httpErrorMessages.put(20003, App.getInstance().getResources().getString(R.string.error_20003));
        httpErrorMessages.put(20004, App.getInstance().getResources().getString(R.string.error_20004));
        httpErrorMessages.put(21001, App.getInstance().getResources().getString(R.string.error_21001));
        httpErrorMessages.put(21002, App.getInstance().getResources().getString(R.string.error_21002));
        httpErrorMessages.put(21004, App.getInstance().getResources().getString(R.string.error_21004));
        httpErrorMessages.put(21005, App.getInstance().getResources().getString(R.string.error_21005));
        httpErrorMessages.put(21006, App.getInstance().getResources().getString(R.string.error_21006));
        httpErrorMessages.put(21007, App.getInstance().getResources().getString(R.string.error_21007));
        httpErrorMessages.put(21008, App.getInstance().getResources().getString(R.string.error_21008));
        httpErrorMessages.put(21009, App.getInstance().getResources().getString(R.string.error_21009));
        httpErrorMessages.put(21010, App.getInstance().getResources().getString(R.string.error_21010));
        httpErrorMessages.put(21011, App.getInstance().getResources().getString(R.string.error_21011));
        httpErrorMessages.put(21012, App.getInstance().getResources().getString(R.string.error_21012));
        httpErrorMessages.put(21013, App.getInstance().getResources().getString(R.string.error_21013));
        httpErrorMessages.put(21014, App.getInstance().getResources().getString(R.string.error_21014));
        httpErrorMessages.put(21015, App.getInstance().getResources().getString(R.string.error_21015));
        httpErrorMessages.put(21016, App.getInstance().getResources().getString(R.string.error_21016));
        httpErrorMessages.put(21017, App.getInstance().getResources().getString(R.string.error_21017));
        httpErrorMessages.put(21018, App.getInstance().getResources().getString(R.string.error_21018));
        httpErrorMessages.put(21019, App.getInstance().getResources().getString(R.string.error_21019));
        httpErrorMessages.put(21020, App.getInstance().getResources().getString(R.string.error_21020));
        httpErrorMessages.put(21021, App.getInstance().getResources().getString(R.string.error_21021));
        httpErrorMessages.put(21022, App.getInstance().getResources().getString(R.string.error_21022));
        httpErrorMessages.put(21023, App.getInstance().getResources().getString(R.string.error_21023));
        httpErrorMessages.put(21024, App.getInstance().getResources().getString(R.string.error_21024));
        httpErrorMessages.put(21025, App.getInstance().getResources().getString(R.string.error_21025));
        httpErrorMessages.put(21028, App.getInstance().getResources().getString(R.string.error_21028));
        httpErrorMessages.put(21029, App.getInstance().getResources().getString(R.string.error_21029));
        httpErrorMessages.put(21030, App.getInstance().getResources().getString(R.string.error_21030));
        httpErrorMessages.put(21031, App.getInstance().getResources().getString(R.string.error_21031));
        httpErrorMessages.put(21032, App.getInstance().getResources().getString(R.string.error_21032));
        httpErrorMessages.put(21033, App.getInstance().getResources().getString(R.string.error_21033));
        httpErrorMessages.put(21036, App.getInstance().getResources().getString(R.string.error_21036));
        // A HashMap has no order, so putting 21096 among the 2103x codes changes nothing about
        // lookup.
        httpErrorMessages.put(21096, App.getInstance().getResources().getString(R.string.error_21096));
        httpErrorMessages.put(21037, App.getInstance().getResources().getString(R.string.error_21037));
        httpErrorMessages.put(21040, App.getInstance().getResources().getString(R.string.error_21040));
        httpErrorMessages.put(21044, App.getInstance().getResources().getString(R.string.error_21044));
        httpErrorMessages.put(21082, App.getInstance().getResources().getString(R.string.error_21082));
        httpErrorMessages.put(21083, App.getInstance().getResources().getString(R.string.error_21083));
        httpErrorMessages.put(21084, App.getInstance().getResources().getString(R.string.error_21084));
        httpErrorMessages.put(21085, App.getInstance().getResources().getString(R.string.error_21085));
        httpErrorMessages.put(21086, App.getInstance().getResources().getString(R.string.error_21086));
        httpErrorMessages.put(22001, App.getInstance().getResources().getString(R.string.error_22001));
        httpErrorMessages.put(22002, App.getInstance().getResources().getString(R.string.error_22002));
        httpErrorMessages.put(22003, App.getInstance().getResources().getString(R.string.error_22003));
        httpErrorMessages.put(22004, App.getInstance().getResources().getString(R.string.error_22004));
        httpErrorMessages.put(22005, App.getInstance().getResources().getString(R.string.error_22005));
        httpErrorMessages.put(22006, App.getInstance().getResources().getString(R.string.error_22006));
        httpErrorMessages.put(22007, App.getInstance().getResources().getString(R.string.error_22007));
        httpErrorMessages.put(22008, App.getInstance().getResources().getString(R.string.error_22008));
        httpErrorMessages.put(22009, App.getInstance().getResources().getString(R.string.error_22009));
        httpErrorMessages.put(22010, App.getInstance().getResources().getString(R.string.error_22010));
        httpErrorMessages.put(22011, App.getInstance().getResources().getString(R.string.error_22011));
        httpErrorMessages.put(22012, App.getInstance().getResources().getString(R.string.error_22012));
        httpErrorMessages.put(22013, App.getInstance().getResources().getString(R.string.error_22013));
        httpErrorMessages.put(22014, App.getInstance().getResources().getString(R.string.error_22014));
        httpErrorMessages.put(22015, App.getInstance().getResources().getString(R.string.error_22015));
        httpErrorMessages.put(22016, App.getInstance().getResources().getString(R.string.error_22016));
        httpErrorMessages.put(22017, App.getInstance().getResources().getString(R.string.error_22017));
        httpErrorMessages.put(22018, App.getInstance().getResources().getString(R.string.error_22018));
        httpErrorMessages.put(22019, App.getInstance().getResources().getString(R.string.error_22019));
        httpErrorMessages.put(22020, App.getInstance().getResources().getString(R.string.error_22020));
        httpErrorMessages.put(22022, App.getInstance().getResources().getString(R.string.error_22022));
        httpErrorMessages.put(22023, App.getInstance().getResources().getString(R.string.error_22023));
        httpErrorMessages.put(22024, App.getInstance().getResources().getString(R.string.error_22024));
        httpErrorMessages.put(22025, App.getInstance().getResources().getString(R.string.error_22025));
        httpErrorMessages.put(22026, App.getInstance().getResources().getString(R.string.error_22026));
        httpErrorMessages.put(22027, App.getInstance().getResources().getString(R.string.error_22027));
        httpErrorMessages.put(22028, App.getInstance().getResources().getString(R.string.error_22028));
        httpErrorMessages.put(22115, App.getInstance().getResources().getString(R.string.error_22115));
        httpErrorMessages.put(22135, App.getInstance().getResources().getString(R.string.error_22135));
        httpErrorMessages.put(22150, App.getInstance().getResources().getString(R.string.error_22150));
        httpErrorMessages.put(23000, App.getInstance().getResources().getString(R.string.error_23000));
        // Keys need not be in numeric order; 17001 and 17002 are put here after the 23000 entry
        // and are looked up the same way.
        httpErrorMessages.put(17001, App.getInstance().getResources().getString(R.string.error_17001));
        httpErrorMessages.put(17002, App.getInstance().getResources().getString(R.string.error_17002));
        httpErrorMessages.put(21038, App.getInstance().getResources().getString(R.string.error_21038));
        httpErrorMessages.put(21039, App.getInstance().getResources().getString(R.string.error_21039));
        httpErrorMessages.put(21041, App.getInstance().getResources().getString(R.string.error_21041));
        httpErrorMessages.put(21042, App.getInstance().getResources().getString(R.string.error_21042));
        httpErrorMessages.put(21043, App.getInstance().getResources().getString(R.string.error_21043));
        httpErrorMessages.put(21045, App.getInstance().getResources().getString(R.string.error_21045));
        httpErrorMessages.put(21046, App.getInstance().getResources().getString(R.string.error_21046));
        httpErrorMessages.put(21047, App.getInstance().getResources().getString(R.string.error_21047));
        httpErrorMessages.put(21048, App.getInstance().getResources().getString(R.string.error_21048));
        httpErrorMessages.put(21049, App.getInstance().getResources().getString(R.string.error_21049));
        httpErrorMessages.put(21050, App.getInstance().getResources().getString(R.string.error_21050));
        httpErrorMessages.put(21051, App.getInstance().getResources().getString(R.string.error_21051));
        httpErrorMessages.put(21052, App.getInstance().getResources().getString(R.string.error_21052));
        httpErrorMessages.put(21053, App.getInstance().getResources().getString(R.string.error_21053));
        httpErrorMessages.put(21054, App.getInstance().getResources().getString(R.string.error_21054));
        httpErrorMessages.put(21055, App.getInstance().getResources().getString(R.string.error_21055));
        httpErrorMessages.put(21056, App.getInstance().getResources().getString(R.string.error_21056));
        httpErrorMessages.put(21057, App.getInstance().getResources().getString(R.string.error_21057));
        httpErrorMessages.put(21058, App.getInstance().getResources().getString(R.string.error_21058));
        httpErrorMessages.put(21059, App.getInstance().getResources().getString(R.string.error_21059));
        httpErrorMessages.put(21060, App.getInstance().getResources().getString(R.string.error_21060));
        httpErrorMessages.put(21061, App.getInstance().getResources().getString(R.string.error_21061));
        httpErrorMessages.put(21062, App.getInstance().getResources().getString(R.string.error_21062));
        httpErrorMessages.put(21063, App.getInstance().getResources().getString(R.string.error_21063));
        httpErrorMessages.put(21064, App.getInstance().getResources().getString(R.string.error_21064));
        httpErrorMessages.put(21065, App.getInstance().getResources().getString(R.string.error_21065));
        httpErrorMessages.put(21066, App.getInstance().getResources().getString(R.string.error_21066));
        httpErrorMessages.put(21067, App.getInstance().getResources().getString(R.string.error_21067));
        httpErrorMessages.put(21068, App.getInstance().getResources().getString(R.string.error_21068));
        httpErrorMessages.put(21069, App.getInstance().getResources().getString(R.string.error_21069));
        httpErrorMessages.put(21070, App.getInstance().getResources().getString(R.string.error_21070));
        httpErrorMessages.put(21071, App.getInstance().getResources().getString(R.string.error_21071));
        httpErrorMessages.put(21072, App.getInstance().getResources().getString(R.string.error_21072));
        httpErrorMessages.put(21073, App.getInstance().getResources().getString(R.string.error_21073));
        httpErrorMessages.put(21074, App.getInstance().getResources().getString(R.string.error_21074));
        httpErrorMessages.put(21075, App.getInstance().getResources().getString(R.string.error_21075));
        httpErrorMessages.put(21076, App.getInstance().getResources().getString(R.string.error_21076));
        httpErrorMessages.put(21077, App.getInstance().getResources().getString(R.string.error_21077));
        httpErrorMessages.put(21078, App.getInstance().getResources().getString(R.string.error_21078));
        httpErrorMessages.put(21079, App.getInstance().getResources().getString(R.string.error_21079));
        httpErrorMessages.put(21080, App.getInstance().getResources().getString(R.string.error_21080));
        // The 22029–22085 run continues after the 2104x–2108x run; position in this method has no
        // effect on lookup.
        httpErrorMessages.put(22029, App.getInstance().getResources().getString(R.string.error_22029));
        httpErrorMessages.put(22030, App.getInstance().getResources().getString(R.string.error_22030));
        httpErrorMessages.put(22031, App.getInstance().getResources().getString(R.string.error_22031));
        httpErrorMessages.put(22032, App.getInstance().getResources().getString(R.string.error_22032));
        httpErrorMessages.put(22033, App.getInstance().getResources().getString(R.string.error_22033));
        httpErrorMessages.put(22034, App.getInstance().getResources().getString(R.string.error_22034));
        httpErrorMessages.put(22035, App.getInstance().getResources().getString(R.string.error_22035));
        httpErrorMessages.put(22036, App.getInstance().getResources().getString(R.string.error_22036));
        httpErrorMessages.put(22037, App.getInstance().getResources().getString(R.string.error_22037));
        httpErrorMessages.put(22038, App.getInstance().getResources().getString(R.string.error_22038));
        httpErrorMessages.put(22039, App.getInstance().getResources().getString(R.string.error_22039));
        httpErrorMessages.put(22040, App.getInstance().getResources().getString(R.string.error_22040));
        httpErrorMessages.put(22041, App.getInstance().getResources().getString(R.string.error_22041));
        httpErrorMessages.put(22042, App.getInstance().getResources().getString(R.string.error_22042));
        httpErrorMessages.put(22043, App.getInstance().getResources().getString(R.string.error_22043));
        httpErrorMessages.put(22044, App.getInstance().getResources().getString(R.string.error_22044));
        httpErrorMessages.put(22045, App.getInstance().getResources().getString(R.string.error_22045));
        httpErrorMessages.put(22046, App.getInstance().getResources().getString(R.string.error_22046));
        httpErrorMessages.put(22047, App.getInstance().getResources().getString(R.string.error_22047));
        httpErrorMessages.put(22048, App.getInstance().getResources().getString(R.string.error_22048));
        httpErrorMessages.put(22049, App.getInstance().getResources().getString(R.string.error_22049));
        httpErrorMessages.put(22050, App.getInstance().getResources().getString(R.string.error_22050));
        httpErrorMessages.put(22051, App.getInstance().getResources().getString(R.string.error_22051));
        httpErrorMessages.put(22052, App.getInstance().getResources().getString(R.string.error_22052));
        httpErrorMessages.put(22053, App.getInstance().getResources().getString(R.string.error_22053));
        httpErrorMessages.put(22054, App.getInstance().getResources().getString(R.string.error_22054));
        httpErrorMessages.put(22055, App.getInstance().getResources().getString(R.string.error_22055));
        httpErrorMessages.put(22056, App.getInstance().getResources().getString(R.string.error_22056));
        httpErrorMessages.put(22057, App.getInstance().getResources().getString(R.string.error_22057));
        httpErrorMessages.put(22058, App.getInstance().getResources().getString(R.string.error_22058));
        httpErrorMessages.put(22059, App.getInstance().getResources().getString(R.string.error_22059));
        httpErrorMessages.put(22060, App.getInstance().getResources().getString(R.string.error_22060));
        httpErrorMessages.put(22061, App.getInstance().getResources().getString(R.string.error_22061));
        httpErrorMessages.put(22062, App.getInstance().getResources().getString(R.string.error_22062));
        httpErrorMessages.put(22063, App.getInstance().getResources().getString(R.string.error_22063));
        httpErrorMessages.put(22064, App.getInstance().getResources().getString(R.string.error_22064));
        httpErrorMessages.put(22065, App.getInstance().getResources().getString(R.string.error_22065));
        httpErrorMessages.put(22066, App.getInstance().getResources().getString(R.string.error_22066));
        httpErrorMessages.put(22067, App.getInstance().getResources().getString(R.string.error_22067));
        httpErrorMessages.put(22068, App.getInstance().getResources().getString(R.string.error_22068));
        httpErrorMessages.put(22069, App.getInstance().getResources().getString(R.string.error_22069));
        httpErrorMessages.put(22070, App.getInstance().getResources().getString(R.string.error_22070));
        httpErrorMessages.put(22071, App.getInstance().getResources().getString(R.string.error_22071));
        httpErrorMessages.put(22072, App.getInstance().getResources().getString(R.string.error_22072));
        httpErrorMessages.put(22073, App.getInstance().getResources().getString(R.string.error_22073));
        httpErrorMessages.put(22074, App.getInstance().getResources().getString(R.string.error_22074));
        httpErrorMessages.put(22075, App.getInstance().getResources().getString(R.string.error_22075));
        httpErrorMessages.put(22076, App.getInstance().getResources().getString(R.string.error_22076));
        httpErrorMessages.put(22077, App.getInstance().getResources().getString(R.string.error_22077));
        httpErrorMessages.put(22078, App.getInstance().getResources().getString(R.string.error_22078));
        httpErrorMessages.put(22079, App.getInstance().getResources().getString(R.string.error_22079));
        httpErrorMessages.put(22080, App.getInstance().getResources().getString(R.string.error_22080));
        httpErrorMessages.put(22081, App.getInstance().getResources().getString(R.string.error_22081));
        httpErrorMessages.put(22082, App.getInstance().getResources().getString(R.string.error_22082));
        httpErrorMessages.put(22083, App.getInstance().getResources().getString(R.string.error_22083));
        httpErrorMessages.put(22084, App.getInstance().getResources().getString(R.string.error_22084));
        httpErrorMessages.put(22085, App.getInstance().getResources().getString(R.string.error_22085));
        httpErrorMessages.put(22092, App.getInstance().getResources().getString(R.string.error_22092));
        // Integer 22094 shares device_status_is_abnormal with the string key IVM.90000010, so both
        // paths give the same text for it.
        httpErrorMessages.put(22094, App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        // The key is negative while the resource name has no minus sign. Lookup is exact, so a
        // server code of 32001 would miss this entry.
        httpErrorMessages.put(-32001, App.getInstance().getResources().getString(R.string.error_32001));
        httpErrorMessages.put(22130, App.getInstance().getResources().getString(R.string.error_22130));
        // Integer 22151 reuses the resource of the string key IVM.20070006, the same key
        // isErrorCode20070006 tests for, so both report identical text.
        httpErrorMessages.put(22151, App.getInstance().getResources().getString(R.string.error_IVM_20070006));
        // Integer 3201 reuses the resource of the string key IVM.10022011, so the two code
        // families give the same message.
        httpErrorMessages.put(3201, App.getInstance().getResources().getString(R.string.error_IVM_10022011));
        httpErrorMessages.put(16001, App.getInstance().getResources().getString(R.string.error_16001));
        httpErrorMessages.put(21111, App.getInstance().getResources().getString(R.string.error_21111));
        httpErrorMessages.put(22109, App.getInstance().getResources().getString(R.string.error_22109));
        httpErrorMessages.put(21110, App.getInstance().getResources().getString(R.string.error_21110));
        // Two negative codes, -32603 here and -32010 next, share one resource, so they display
        // identical text.
        httpErrorMessages.put(-32603, App.getInstance().getResources().getString(R.string.error_32603));
        httpErrorMessages.put(-32010, App.getInstance().getResources().getString(R.string.error_32603));
        httpErrorMessages.put(16004, App.getInstance().getResources().getString(R.string.error_16004));
        httpErrorMessages.put(16005, App.getInstance().getResources().getString(R.string.error_16005));
        httpErrorMessages.put(22120, App.getInstance().getResources().getString(R.string.error_22120));
        httpErrorMessages.put(22098, App.getInstance().getResources().getString(R.string.error_22098));
        httpErrorMessages.put(21106, App.getInstance().getResources().getString(R.string.error_21106));
        httpErrorMessages.put(22118, App.getInstance().getResources().getString(R.string.error_22118));
        httpErrorMessages.put(11404, App.getInstance().getResources().getString(R.string.error_11404));
        httpErrorMessages.put(12012, App.getInstance().getResources().getString(R.string.error_12012));
        httpErrorMessages.put(21105, App.getInstance().getResources().getString(R.string.error_21105));
        // 33001 points to a resource not named after its number, so find the entry by key, not by
        // resource name, before changing its text.
        httpErrorMessages.put(33001, App.getInstance().getResources().getString(R.string.channel_unallocated));
        // The key 33002 uses the resource named error_32002, another place where key number and
        // resource name differ.
        httpErrorMessages.put(33002, App.getInstance().getResources().getString(R.string.error_32002));
    }

    /**
     * Builds a fresh map on every call and drops entries added through addIvmErrorMessage. Keys
     * come from several prefixes (IVM, UMS, EUMS, UDMS, APP) plus one bare number. Some values are
     * fixed string literals, which stay the same whatever the device language, unlike values read
     * with getString.
     */
    public final void initIvmErrorMessages() {
        // Assigned first, so a resource lookup that throws partway through on a re-init leaves a
        // partly filled map behind.
        ivmErrorMessages = new HashMap<>();
        // Resolved through App.getContext().getString instead of the
        // App.getInstance().getResources() chain used elsewhere; both return text from the app's
        // string resources.
        ivmErrorMessages.put("IVM.40000000", App.getContext().getString(R.string.net_error));
        // A fixed literal rather than a resource, so this text does not change with the device
        // language.
        ivmErrorMessages.put("IVM.10000001", "用户认证失败");
        // IVM.10000002 takes the text of integer 21016, the same integer mapErrorCodeToCode
        // assigns to this code, so the string and integer paths agree.
        ivmErrorMessages.put("IVM.10000002", App.getInstance().getResources().getString(R.string.error_21016));
        // IVM.10000003 takes the text of integer 21032, which mapErrorCodeToCode also assigns to
        // it. Both codes are still silent, so this text is reached only through direct lookups.
        ivmErrorMessages.put("IVM.10000003", App.getInstance().getResources().getString(R.string.error_21032));
        // From here the table mixes fixed literals and resource lookups; only the resource-backed
        // entries follow the device language.
        ivmErrorMessages.put("IVM.10000008", "当前设备不存在或无操作权限");
        ivmErrorMessages.put("IVM.10022007", "通道不存在");
        ivmErrorMessages.put("IVM.10022011", App.getInstance().getResources().getString(R.string.error_IVM_10022011));
        // IVM 设备版本过低，仅支持下发4s语音
        ivmErrorMessages.put("IVM.10026007", "设备版本过低，仅支持下发4s语音");
        //无效文件
        ivmErrorMessages.put("IVM.10026008", "无效文件");

        //设备离线
        ivmErrorMessages.put("IVM.20000036", "设备离线");
        //通道离线
        ivmErrorMessages.put("IVM.20000043", "通道离线");

        //库不存在
        ivmErrorMessages.put("IVM.20090018", "库不存在");

        //库数量已达上限
        ivmErrorMessages.put("IVM.20090023", "库数量已达上限");

        //库不可被修改
        ivmErrorMessages.put("IVM.20090024", "库不可被修改");

        // A literal entry with no comment above it, unlike its neighbours; it behaves the same as
        // the others.
        ivmErrorMessages.put("IVM.20090025", "库名已存在");

        // A literal entry, looked up by exact match like every other key in this table.
        ivmErrorMessages.put("IVM.20090026", "库中有人员数据，无法删除");

        //人员不存在
        ivmErrorMessages.put("IVM.20090027", "人员不存在");
        //库中无人员数据，不允许启用
        ivmErrorMessages.put("IVM.20090028", "库中无人员数据，不允许启用");

        //库中人员已达上限
        ivmErrorMessages.put("IVM.20090029", "库中人员已达上限");

        //告警声音名称已被占用
        ivmErrorMessages.put("IVM.10027011", "告警声音名称已被占用");

        //最大支持6条自定义语音
        ivmErrorMessages.put("IVM.10027012", "最大支持6条自定义语音");

        //告警声音不存在
        ivmErrorMessages.put("IVM.10027013", "告警声音不存在");

        //周界检测未开启
        ivmErrorMessages.put("IVM.10027014", "周界检测未开启");

        //设备不支持电瓶车检测
        ivmErrorMessages.put("IVM.10027015", "设备不支持电瓶车检测");

        //设备不支持离岗检测
        ivmErrorMessages.put("IVM.10027016", "设备不支持离岗检测");

        // 区域个数超过最大值
        ivmErrorMessages.put("IVM.10027017", "区域个数超过最大值");

        // 区域内点的个数超过最大值
        ivmErrorMessages.put("IVM.10027018", "区域内点的个数超过最大值");

        // 设备不支持周界检测
        ivmErrorMessages.put("IVM.10027019", "设备不支持周界检测");

        // 区域索引异常
        ivmErrorMessages.put("IVM.10027020", "区域索引异常");

        // 默认告警声音不允许删除
        ivmErrorMessages.put("IVM.10027021", "默认告警声音不允许删除");

        // The 1002204x codes sit apart from their numeric neighbours; order of puts matters only
        // if a key repeats.
        ivmErrorMessages.put("IVM.10022041", "对象不在置顶列表中不可取消置顶");
        // The isErrorCode10022042 check tests this same key, and this entry gives it display text.
        ivmErrorMessages.put("IVM.10022042", "用户无此设备");
        ivmErrorMessages.put("IVM.10022043", "对象已经置顶");
        // IVM.10022030 and IVM.10022043 above carry the same literal, so both codes display the
        // same message.
        ivmErrorMessages.put("IVM.10022030", "对象已经置顶");
        ivmErrorMessages.put("IVM.10020001", "请求参数不合法");
        ivmErrorMessages.put("IVM.10022000", "设备ID不合法");
        ivmErrorMessages.put("IVM.10022001", "通道ID不合法");
        ivmErrorMessages.put("IVM.20000014", "该企业下无该设备");
        ivmErrorMessages.put("IVM.20120002", "群组不存在");
        ivmErrorMessages.put("IVM.20120003", "群组不属于用户");
        ivmErrorMessages.put("IVM.20000030", "没有权限进行此操作");
        ivmErrorMessages.put("IVM.10020052", "文件不存在");
        // Another entry resolved through App.getContext().getString, giving resource text like the
        // getResources() chain.
        ivmErrorMessages.put("IVM.20000045", App.getContext().getString(R.string.error_IVM_20000045));

        // The success code itself has an entry, so getIvmErrorMessage("IVM.0") returns the
        // opration_success text and isKnownErrorCode("IVM.0") returns true; mapErrorCodeToCode
        // also turns it into integer 1000.
        ivmErrorMessages.put("IVM.0", App.getInstance().getResources().getString(R.string.opration_success));

        // A bare key with no prefix. It matches only a string errorCode that is exactly "20002";
        // the integer 20002 is looked up in the other table, which uses the same error_20002
        // resource.
        ivmErrorMessages.put("20002", App.getInstance().getResources().getString(R.string.error_20002));

        // Keys with the UMS prefix share this map with IVM keys; the prefix is part of the key, so
        // "UMS.10000015" and "IVM.10000015" are distinct.
        ivmErrorMessages.put("UMS.10000015", App.getInstance().getResources().getString(R.string.error_UMS_10000015));
        ivmErrorMessages.put("UMS.10000016", App.getInstance().getResources().getString(R.string.error_UMS_10000016));
        ivmErrorMessages.put("UMS.10000017", App.getInstance().getResources().getString(R.string.error_UMS_10000017));
        ivmErrorMessages.put("UMS.10000018", App.getInstance().getResources().getString(R.string.error_UMS_10000018));
        ivmErrorMessages.put("IVM.10000004", App.getInstance().getResources().getString(R.string.error_IVM_10000004));
        ivmErrorMessages.put("IVM.10000005", App.getInstance().getResources().getString(R.string.error_IVM_10000005));
        // IVM.10000007 reuses the EUMS.10000017 resource, so the two codes show the same text.
        ivmErrorMessages.put("IVM.10000007", App.getInstance().getResources().getString(R.string.error_EUMS_10000017));
        ivmErrorMessages.put("IVM.10028010", App.getInstance().getResources().getString(R.string.error_IVM_10028010));
        // UMS.10000009 reuses the text of integer 20001.
        ivmErrorMessages.put("UMS.10000009", App.getInstance().getResources().getString(R.string.error_20001));

        ivmErrorMessages.put("IVM.90000001", App.getInstance().getResources().getString(R.string.error_1006));
        ivmErrorMessages.put("IVM.20000003", App.getInstance().getResources().getString(R.string.error_21007));
        // UMS.10000003 and EUMS.10000003 on the next line share one resource. Both are in the
        // silent list, and both are mapped to integer 21039.
        ivmErrorMessages.put("UMS.10000003", App.getInstance().getResources().getString(R.string.error_UMS_10000003));
        ivmErrorMessages.put("EUMS.10000003", App.getInstance().getResources().getString(R.string.error_UMS_10000003));
        // UMS.10000005 borrows the text of integer 21013, another string key that reuses an
        // integer-code resource.
        ivmErrorMessages.put("UMS.10000005", App.getInstance().getResources().getString(R.string.error_21013));
        ivmErrorMessages.put("UMS.10000002", App.getInstance().getResources().getString(R.string.error_21004));
        // UMS.10000019 and IVM.10020048 further down both resolve error_22087 and so display the
        // same text.
        ivmErrorMessages.put("UMS.10000019", App.getInstance().getResources().getString(R.string.error_22087));
        ivmErrorMessages.put("IVM.10028012", App.getInstance().getResources().getString(R.string.error_IVM_10028012));
        ivmErrorMessages.put("IVM.10028013", App.getInstance().getResources().getString(R.string.error_IVM_10028013));
        ivmErrorMessages.put("IVM.10028014", App.getInstance().getResources().getString(R.string.error_IVM_10028014));
        ivmErrorMessages.put("IVM.10028015", App.getInstance().getResources().getString(R.string.error_IVM_10028015));
        // IVM.10020049 is silent and is mapped to integer 21016, so this alert_info text is
        // returned only when a caller looks the code up directly.
        ivmErrorMessages.put("IVM.10020049", App.getInstance().getResources().getString(R.string.alert_info));
        ivmErrorMessages.put("IVM.10028020", App.getInstance().getResources().getString(R.string.please_login_with_hw_account));
        ivmErrorMessages.put("IVM.10028021", App.getInstance().getResources().getString(R.string.please_login_with_phone));
        ivmErrorMessages.put("IVM.10028022", App.getInstance().getResources().getString(R.string.please_login_with_china_account));
        ivmErrorMessages.put("IVM.10028024", App.getInstance().getResources().getString(R.string.the_only_manager_of_the_enterprise_cannot_be_deleted));

        // Shares error_no_net with integer 3000, so both the string and integer paths give the
        // same no-network text.
        ivmErrorMessages.put("APP.NO.NETWORK", App.getInstance().getResources().getString(R.string.error_no_net));

        // This block reuses integer-code resources (21036, 21007, 21006, 21085, 21005), so string
        // and integer codes for these cases read the same.
        ivmErrorMessages.put("IVM.10028002", App.getInstance().getResources().getString(R.string.error_21036));
        // IVM.10020034 and IVM.20000003 above both resolve error_21007.
        ivmErrorMessages.put("IVM.10020034", App.getInstance().getResources().getString(R.string.error_21007));
        ivmErrorMessages.put("IVM.10028003", App.getInstance().getResources().getString(R.string.error_21006));
        ivmErrorMessages.put("IVM.10020035", App.getInstance().getResources().getString(R.string.error_21085));
        ivmErrorMessages.put("IVM.10028004", App.getInstance().getResources().getString(R.string.error_21005));

        // IVM.20100016 and IVM.20001011 below each point to their own resource.
        ivmErrorMessages.put("IVM.20100016", App.getInstance().getResources().getString(R.string.register_fail));
        ivmErrorMessages.put("IVM.20001011", App.getInstance().getResources().getString(R.string.add_register_device_fail));

        ivmErrorMessages.put("IVM.10028005", App.getInstance().getResources().getString(R.string.error_IVM_10028005));
        // IVM.10028006 and UMS.10000002 above both resolve error_21004.
        ivmErrorMessages.put("IVM.10028006", App.getInstance().getResources().getString(R.string.error_21004));
        ivmErrorMessages.put("IVM.20100017", App.getInstance().getResources().getString(R.string.error_21088));
        // This key was already put above with
        // the_only_manager_of_the_enterprise_cannot_be_deleted. HashMap.put replaces the value, so
        // after init this key returns error_IVM_10028024.
        ivmErrorMessages.put("IVM.10028024", App.getInstance().getResources().getString(R.string.error_IVM_10028024));
        ivmErrorMessages.put("IVM.10020036", App.getInstance().getResources().getString(R.string.error_21089));
        ivmErrorMessages.put("IVM.10028007", App.getInstance().getResources().getString(R.string.error_21090));
        ivmErrorMessages.put("IVM.10028008", App.getInstance().getResources().getString(R.string.error_21091));
        ivmErrorMessages.put("IVM.10028009", App.getInstance().getResources().getString(R.string.error_21092));
        ivmErrorMessages.put("IVM.10020037", App.getInstance().getResources().getString(R.string.error_21028));
        ivmErrorMessages.put("IVM.10020038", App.getInstance().getResources().getString(R.string.error_21093));
        ivmErrorMessages.put("IVM.10020039", App.getInstance().getResources().getString(R.string.error_21086));
        ivmErrorMessages.put("IVM.10020040", App.getInstance().getResources().getString(R.string.error_21017));
        ivmErrorMessages.put("IVM.10020003", App.getInstance().getResources().getString(R.string.error_21094));

        ivmErrorMessages.put("IVM.10020041", App.getInstance().getResources().getString(R.string.error_21008));
        ivmErrorMessages.put("UMS.10000020", App.getInstance().getResources().getString(R.string.error_21015));

        // This run maps string codes onto resources named after the integer codes 22086–22093.
        ivmErrorMessages.put("IVM.10020000", App.getInstance().getResources().getString(R.string.error_22086));
        ivmErrorMessages.put("IVM.10020048", App.getInstance().getResources().getString(R.string.error_22087));
        ivmErrorMessages.put("IVM.10020047", App.getInstance().getResources().getString(R.string.error_22088));
        ivmErrorMessages.put("IVM.10020054", App.getInstance().getResources().getString(R.string.error_22089));
        ivmErrorMessages.put("IVM.10020051", App.getInstance().getResources().getString(R.string.error_22090));
        // This key was already put above with a fixed literal. This later put replaces it, so
        // after init the key returns the error_22091 text.
        ivmErrorMessages.put("IVM.10020052", App.getInstance().getResources().getString(R.string.error_22091));
        ivmErrorMessages.put("IVM.10020053", App.getInstance().getResources().getString(R.string.error_22093));
        // IVM.10020050 uses account_not_exist, a resource not named after its code.
        ivmErrorMessages.put("IVM.10020050", App.getInstance().getResources().getString(R.string.account_not_exist));

        ivmErrorMessages.put("IVM.90000000", App.getInstance().getResources().getString(R.string.error_IVM_90000000));
        // Shares device_status_is_abnormal with integer 22094, so both paths give the same text.
        ivmErrorMessages.put("IVM.90000010", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        ivmErrorMessages.put("IVM.10020032", App.getInstance().getResources().getString(R.string.error_IVM_10020032));
        ivmErrorMessages.put("IVM.20130004", App.getInstance().getResources().getString(R.string.error_IVM_20130004));
        // IVM.20000053 reuses the resource of IVM.20130004 on the line above, so the two codes
        // read the same.
        ivmErrorMessages.put("IVM.20000053", App.getInstance().getResources().getString(R.string.error_IVM_20130004));
        ivmErrorMessages.put("IVM.20130001", App.getInstance().getResources().getString(R.string.error_IVM_20130001));
        ivmErrorMessages.put("IVM.20130002", App.getInstance().getResources().getString(R.string.error_IVM_20130002));

        // IVM.10022022 uses access_subscription_service_not_enabled, a resource not named after
        // its code.
        ivmErrorMessages.put("IVM.10022022", App.getInstance().getResources().getString(R.string.access_subscription_service_not_enabled));
        ivmErrorMessages.put("IVM.10022014", App.getInstance().getResources().getString(R.string.error_IVM_10022014));

        ivmErrorMessages.put("IVM.20020011", App.getInstance().getResources().getString(R.string.error_IVM_20020011));

        // The run of IVM.20140001–20140009 has each code mapped to its own resource.
        ivmErrorMessages.put("IVM.20140001", App.getInstance().getResources().getString(R.string.error_IVM_20140001));
        ivmErrorMessages.put("IVM.20140002", App.getInstance().getResources().getString(R.string.error_IVM_20140002));
        ivmErrorMessages.put("IVM.20140003", App.getInstance().getResources().getString(R.string.error_IVM_20140003));
        ivmErrorMessages.put("IVM.20140004", App.getInstance().getResources().getString(R.string.error_IVM_20140004));
        ivmErrorMessages.put("IVM.20140005", App.getInstance().getResources().getString(R.string.error_IVM_20140005));
        ivmErrorMessages.put("IVM.20140006", App.getInstance().getResources().getString(R.string.error_IVM_20140006));
        ivmErrorMessages.put("IVM.20140007", App.getInstance().getResources().getString(R.string.error_IVM_20140007));
        ivmErrorMessages.put("IVM.20140008", App.getInstance().getResources().getString(R.string.error_IVM_20140008));
        ivmErrorMessages.put("IVM.20140009", App.getInstance().getResources().getString(R.string.error_IVM_20140009));

        ivmErrorMessages.put("IVM.10022036", App.getInstance().getResources().getString(R.string.error_IVM_10022036));

        // IVM.20000055–20000057 each resolve their own resource.
        ivmErrorMessages.put("IVM.20000055", App.getInstance().getResources().getString(R.string.error_IVM_20000055));
        ivmErrorMessages.put("IVM.20000056", App.getInstance().getResources().getString(R.string.error_IVM_20000056));
        ivmErrorMessages.put("IVM.20000057", App.getInstance().getResources().getString(R.string.error_IVM_20000057));

        ivmErrorMessages.put("IVM.20040007", App.getInstance().getResources().getString(R.string.error_IVM_20040007));

        ivmErrorMessages.put("IVM.10020059", App.getInstance().getResources().getString(R.string.error_IVM_10020059));
        ivmErrorMessages.put("IVM.10020060", App.getInstance().getResources().getString(R.string.error_IVM_10020060));
        ivmErrorMessages.put("IVM.10020061", App.getInstance().getResources().getString(R.string.error_IVM_10020061));

        // This batch of IVM.2013007x–2013008x codes maps each one to its own resource.
        ivmErrorMessages.put("IVM.10020013", App.getInstance().getResources().getString(R.string.error_IVM_10020013));
        ivmErrorMessages.put("IVM.20000037", App.getInstance().getResources().getString(R.string.error_IVM_20000037));
        ivmErrorMessages.put("IVM.10022044", App.getInstance().getResources().getString(R.string.error_IVM_10022044));
        ivmErrorMessages.put("IVM.20130077", App.getInstance().getResources().getString(R.string.error_IVM_20130077));
        ivmErrorMessages.put("IVM.20130078", App.getInstance().getResources().getString(R.string.error_IVM_20130078));
        ivmErrorMessages.put("IVM.20130079", App.getInstance().getResources().getString(R.string.error_IVM_20130079));
        ivmErrorMessages.put("IVM.20130080", App.getInstance().getResources().getString(R.string.error_IVM_20130080));
        ivmErrorMessages.put("IVM.20130081", App.getInstance().getResources().getString(R.string.error_IVM_20130081));
        ivmErrorMessages.put("IVM.20130082", App.getInstance().getResources().getString(R.string.error_IVM_20130082));

        // The run of IVM.2013009x codes and IVM.20130100 each resolve their own resource.
        ivmErrorMessages.put("IVM.20130091", App.getInstance().getResources().getString(R.string.error_IVM_20130091));
        ivmErrorMessages.put("IVM.20130092", App.getInstance().getResources().getString(R.string.error_IVM_20130092));
        ivmErrorMessages.put("IVM.20130093", App.getInstance().getResources().getString(R.string.error_IVM_20130093));
        ivmErrorMessages.put("IVM.20130094", App.getInstance().getResources().getString(R.string.error_IVM_20130094));
        ivmErrorMessages.put("IVM.20130095", App.getInstance().getResources().getString(R.string.error_IVM_20130095));
        ivmErrorMessages.put("IVM.20130096", App.getInstance().getResources().getString(R.string.error_IVM_20130096));
        ivmErrorMessages.put("IVM.20130100", App.getInstance().getResources().getString(R.string.error_IVM_20130100));

        ivmErrorMessages.put("IVM.20100020", App.getInstance().getResources().getString(R.string.error_IVM_20100020));
        ivmErrorMessages.put("IVM.20040003", App.getInstance().getResources().getString(R.string.error_IVM_20040003));

        // IVM.20000010 reuses the text of integer 22039.
        ivmErrorMessages.put("IVM.20000010", App.getInstance().getResources().getString(R.string.error_22039));
        ivmErrorMessages.put("IVM.20160001", App.getInstance().getResources().getString(R.string.error_IVM_20160001));
        ivmErrorMessages.put("IVM.20090016", App.getInstance().getResources().getString(R.string.error_IVM_20090016));
        ivmErrorMessages.put("IVM.20070011", App.getInstance().getResources().getString(R.string.error_IVM_20070011));
        ivmErrorMessages.put("IVM.20000034", App.getInstance().getResources().getString(R.string.error_IVM_20000034));
        ivmErrorMessages.put("IVM.20070014", App.getInstance().getResources().getString(R.string.error_IVM_20070014));
        ivmErrorMessages.put("IVM.20070015", App.getInstance().getResources().getString(R.string.error_IVM_20070015));
        ivmErrorMessages.put("IVM.20070017", App.getInstance().getResources().getString(R.string.error_IVM_20070017));
        ivmErrorMessages.put("IVM.20070021", App.getInstance().getResources().getString(R.string.error_IVM_20070021));
        ivmErrorMessages.put("IVM.20070022", App.getInstance().getResources().getString(R.string.error_IVM_20070022));
        ivmErrorMessages.put("IVM.20070024", App.getInstance().getResources().getString(R.string.error_IVM_20070024));
        ivmErrorMessages.put("IVM.20070025", App.getInstance().getResources().getString(R.string.error_IVM_20070025));
        ivmErrorMessages.put("IVM.20070026", App.getInstance().getResources().getString(R.string.error_IVM_20070026));
        ivmErrorMessages.put("IVM.20070018", App.getInstance().getResources().getString(R.string.error_IVM_20070018));
        ivmErrorMessages.put("IVM.20070019", App.getInstance().getResources().getString(R.string.error_IVM_20070019));
        ivmErrorMessages.put("IVM.20070023", App.getInstance().getResources().getString(R.string.error_IVM_20070023));
        // UMS.10000021 has its own resource rather than borrowing an integer-code one.
        ivmErrorMessages.put("UMS.10000021", App.getInstance().getResources().getString(R.string.error_UMS_10000021));
        // The only UDMS-prefixed key; it is found only when errorCode carries exactly this prefix.
        ivmErrorMessages.put("UDMS.10020001", App.getInstance().getResources().getString(R.string.error_UDMS_10020001));
        ivmErrorMessages.put("IVM.20000054", App.getInstance().getResources().getString(R.string.error_IVM_20000054));

        ivmErrorMessages.put("IVM.10022045", App.getInstance().getResources().getString(R.string.error_IVM_10022045));

        ivmErrorMessages.put("IVM.90000007", App.getInstance().getResources().getString(R.string.error_IVM_90000007));

        // Same resource as integer 22151, and the key isErrorCode20070006 tests for.
        ivmErrorMessages.put("IVM.20070006", App.getInstance().getResources().getString(R.string.error_IVM_20070006));
        ivmErrorMessages.put("IVM.20000052", App.getInstance().getResources().getString(R.string.error_IVM_20000052));

        // EUMS.10000017 shares its resource with IVM.10000007 above.
        ivmErrorMessages.put("EUMS.10000017", App.getInstance().getResources().getString(R.string.error_EUMS_10000017));
        ivmErrorMessages.put("EUMS.10000018", App.getInstance().getResources().getString(R.string.error_EUMS_10000018));
        ivmErrorMessages.put("IVM.10020068", App.getInstance().getResources().getString(R.string.error_IVM_10020068));
        ivmErrorMessages.put("IVM.10020065", App.getInstance().getResources().getString(R.string.error_IVM_10020065));
        ivmErrorMessages.put("IVM.10020066", App.getInstance().getResources().getString(R.string.error_IVM_10020066));
        ivmErrorMessages.put("IVM.10020062", App.getInstance().getResources().getString(R.string.error_IVM_10020062));
        ivmErrorMessages.put("IVM.10020063", App.getInstance().getResources().getString(R.string.error_IVM_10020063));
        ivmErrorMessages.put("IVM.10020064", App.getInstance().getResources().getString(R.string.error_IVM_10020064));

        // IVM.20010017 and IVM.20010015 are put here. They are the two numbers missing from the
        // 20010000–20010029 run below, so that range is complete across both places.
        ivmErrorMessages.put("IVM.20010017", App.getInstance().getResources().getString(R.string.error_IVM_20010017));
        ivmErrorMessages.put("IVM.20010015", App.getInstance().getResources().getString(R.string.error_IVM_20010015));
        ivmErrorMessages.put("IVM.10022028", App.getInstance().getResources().getString(R.string.error_IVM_10022028));

        // IVM.10024000–10024013 form a contiguous run, each with its own resource.
        ivmErrorMessages.put("IVM.10024000", App.getInstance().getResources().getString(R.string.error_IVM_10024000));
        ivmErrorMessages.put("IVM.10024001", App.getInstance().getResources().getString(R.string.error_IVM_10024001));
        ivmErrorMessages.put("IVM.10024002", App.getInstance().getResources().getString(R.string.error_IVM_10024002));
        ivmErrorMessages.put("IVM.10024003", App.getInstance().getResources().getString(R.string.error_IVM_10024003));
        ivmErrorMessages.put("IVM.10024004", App.getInstance().getResources().getString(R.string.error_IVM_10024004));
        ivmErrorMessages.put("IVM.10024005", App.getInstance().getResources().getString(R.string.error_IVM_10024005));
        ivmErrorMessages.put("IVM.10024006", App.getInstance().getResources().getString(R.string.error_IVM_10024006));
        ivmErrorMessages.put("IVM.10024007", App.getInstance().getResources().getString(R.string.error_IVM_10024007));
        ivmErrorMessages.put("IVM.10024008", App.getInstance().getResources().getString(R.string.error_IVM_10024008));
        ivmErrorMessages.put("IVM.10024009", App.getInstance().getResources().getString(R.string.error_IVM_10024009));
        ivmErrorMessages.put("IVM.10024010", App.getInstance().getResources().getString(R.string.error_IVM_10024010));
        ivmErrorMessages.put("IVM.10024011", App.getInstance().getResources().getString(R.string.error_IVM_10024011));
        ivmErrorMessages.put("IVM.10024012", App.getInstance().getResources().getString(R.string.error_IVM_10024012));
        ivmErrorMessages.put("IVM.10024013", App.getInstance().getResources().getString(R.string.error_IVM_10024013));

        // IVM.10026000–10026004 here, with 10026007 and 10026008 earlier as literals; 10026005 and
        // 10026006 are not put in this method.
        ivmErrorMessages.put("IVM.10026000", App.getInstance().getResources().getString(R.string.error_IVM_10026000));
        ivmErrorMessages.put("IVM.10026001", App.getInstance().getResources().getString(R.string.error_IVM_10026001));
        ivmErrorMessages.put("IVM.10026002", App.getInstance().getResources().getString(R.string.error_IVM_10026002));
        ivmErrorMessages.put("IVM.10026003", App.getInstance().getResources().getString(R.string.error_IVM_10026003));
        ivmErrorMessages.put("IVM.10026004", App.getInstance().getResources().getString(R.string.error_IVM_10026004));
        // The 20010000–20010029 run, skipping 15 and 17, which are put above.
        ivmErrorMessages.put("IVM.20010000", App.getInstance().getResources().getString(R.string.error_IVM_20010000));
        ivmErrorMessages.put("IVM.20010001", App.getInstance().getResources().getString(R.string.error_IVM_20010001));
        ivmErrorMessages.put("IVM.20010002", App.getInstance().getResources().getString(R.string.error_IVM_20010002));
        ivmErrorMessages.put("IVM.20010003", App.getInstance().getResources().getString(R.string.error_IVM_20010003));
        ivmErrorMessages.put("IVM.20010004", App.getInstance().getResources().getString(R.string.error_IVM_20010004));
        ivmErrorMessages.put("IVM.20010005", App.getInstance().getResources().getString(R.string.error_IVM_20010005));
        ivmErrorMessages.put("IVM.20010006", App.getInstance().getResources().getString(R.string.error_IVM_20010006));
        ivmErrorMessages.put("IVM.20010007", App.getInstance().getResources().getString(R.string.error_IVM_20010007));
        ivmErrorMessages.put("IVM.20010008", App.getInstance().getResources().getString(R.string.error_IVM_20010008));
        ivmErrorMessages.put("IVM.20010009", App.getInstance().getResources().getString(R.string.error_IVM_20010009));
        ivmErrorMessages.put("IVM.20010010", App.getInstance().getResources().getString(R.string.error_IVM_20010010));
        ivmErrorMessages.put("IVM.20010011", App.getInstance().getResources().getString(R.string.error_IVM_20010011));
        ivmErrorMessages.put("IVM.20010012", App.getInstance().getResources().getString(R.string.error_IVM_20010012));
        ivmErrorMessages.put("IVM.20010013", App.getInstance().getResources().getString(R.string.error_IVM_20010013));
        ivmErrorMessages.put("IVM.20010014", App.getInstance().getResources().getString(R.string.error_IVM_20010014));
        ivmErrorMessages.put("IVM.20010016", App.getInstance().getResources().getString(R.string.error_IVM_20010016));
        ivmErrorMessages.put("IVM.20010018", App.getInstance().getResources().getString(R.string.error_IVM_20010018));
        ivmErrorMessages.put("IVM.20010019", App.getInstance().getResources().getString(R.string.error_IVM_20010019));
        ivmErrorMessages.put("IVM.20010020", App.getInstance().getResources().getString(R.string.error_IVM_20010020));
        ivmErrorMessages.put("IVM.20010021", App.getInstance().getResources().getString(R.string.error_IVM_20010021));
        ivmErrorMessages.put("IVM.20010022", App.getInstance().getResources().getString(R.string.error_IVM_20010022));
        ivmErrorMessages.put("IVM.20010023", App.getInstance().getResources().getString(R.string.error_IVM_20010023));
        ivmErrorMessages.put("IVM.20010024", App.getInstance().getResources().getString(R.string.error_IVM_20010024));
        ivmErrorMessages.put("IVM.20010025", App.getInstance().getResources().getString(R.string.error_IVM_20010025));
        ivmErrorMessages.put("IVM.20010026", App.getInstance().getResources().getString(R.string.error_IVM_20010026));
        ivmErrorMessages.put("IVM.20010027", App.getInstance().getResources().getString(R.string.error_IVM_20010027));
        ivmErrorMessages.put("IVM.20010028", App.getInstance().getResources().getString(R.string.error_IVM_20010028));
        ivmErrorMessages.put("IVM.20010029", App.getInstance().getResources().getString(R.string.error_IVM_20010029));
        // IVM.20020008 and 20020009 each map to their own resource.
        ivmErrorMessages.put("IVM.20020008", App.getInstance().getResources().getString(R.string.error_IVM_20020008));
        ivmErrorMessages.put("IVM.20020009", App.getInstance().getResources().getString(R.string.error_IVM_20020009));

        ivmErrorMessages.put("IVM.20060001", App.getInstance().getResources().getString(R.string.error_IVM_20060001));

        // IVM.10024015 continues the 10024xxx codes put above; 10024014 is not put here.
        ivmErrorMessages.put("IVM.10024015", App.getInstance().getResources().getString(R.string.error_IVM_10024015));
        ivmErrorMessages.put("IVM.10022018", App.getInstance().getResources().getString(R.string.error_IVM_10022018));
        ivmErrorMessages.put("IVM.20002001", App.getInstance().getResources().getString(R.string.error_IVM_20002001));

        ivmErrorMessages.put("IVM.20000029", App.getInstance().getResources().getString(R.string.error_IVM_20000029));
        ivmErrorMessages.put("IVM.10020057", App.getInstance().getResources().getString(R.string.error_IVM_10020057));

        ivmErrorMessages.put("IVM.20060013", App.getInstance().getResources().getString(R.string.error_IVM_20060013));
        ivmErrorMessages.put("IVM.20060002", App.getInstance().getResources().getString(R.string.error_IVM_20060002));
        ivmErrorMessages.put("IVM.20000002", App.getInstance().getResources().getString(R.string.error_IVM_20000002));

        // IVM.20130101, followed by the run of IVM.20120010–20120023, each code with its own
        // resource.
        ivmErrorMessages.put("IVM.20130101", App.getInstance().getResources().getString(R.string.error_IVM_20130101));
        ivmErrorMessages.put("IVM.20120010", App.getInstance().getResources().getString(R.string.error_IVM_20120010));
        ivmErrorMessages.put("IVM.20120011", App.getInstance().getResources().getString(R.string.error_IVM_20120011));
        ivmErrorMessages.put("IVM.20120012", App.getInstance().getResources().getString(R.string.error_IVM_20120012));
        ivmErrorMessages.put("IVM.20120013", App.getInstance().getResources().getString(R.string.error_IVM_20120013));
        ivmErrorMessages.put("IVM.20120014", App.getInstance().getResources().getString(R.string.error_IVM_20120014));
        ivmErrorMessages.put("IVM.20120015", App.getInstance().getResources().getString(R.string.error_IVM_20120015));
        ivmErrorMessages.put("IVM.20120016", App.getInstance().getResources().getString(R.string.error_IVM_20120016));
        ivmErrorMessages.put("IVM.20120017", App.getInstance().getResources().getString(R.string.error_IVM_20120017));
        ivmErrorMessages.put("IVM.20120018", App.getInstance().getResources().getString(R.string.error_IVM_20120018));
        ivmErrorMessages.put("IVM.20120019", App.getInstance().getResources().getString(R.string.error_IVM_20120019));
        ivmErrorMessages.put("IVM.20120020", App.getInstance().getResources().getString(R.string.error_IVM_20120020));
        ivmErrorMessages.put("IVM.20120021", App.getInstance().getResources().getString(R.string.error_IVM_20120021));
        ivmErrorMessages.put("IVM.20120022", App.getInstance().getResources().getString(R.string.error_IVM_20120022));
        ivmErrorMessages.put("IVM.20120023", App.getInstance().getResources().getString(R.string.error_IVM_20120023));

        // IVM.20060058 and 20060059 are put apart from the other 20060xxx keys; HashMap order does
        // not matter.
        ivmErrorMessages.put("IVM.20060058", App.getInstance().getResources().getString(R.string.error_IVM_20060058));
        ivmErrorMessages.put("IVM.20060059", App.getInstance().getResources().getString(R.string.error_IVM_20060059));

        // IVM.20100021–20100024, then IVM.20060004. These are the last entries, and nothing
        // overwrites them afterwards.
        ivmErrorMessages.put("IVM.20100021", App.getInstance().getResources().getString(R.string.error_IVM_20100021));
        ivmErrorMessages.put("IVM.20100022", App.getInstance().getResources().getString(R.string.error_IVM_20100022));
        ivmErrorMessages.put("IVM.20100023", App.getInstance().getResources().getString(R.string.error_IVM_20100023));
        ivmErrorMessages.put("IVM.20100024", App.getInstance().getResources().getString(R.string.error_IVM_20100024));
        ivmErrorMessages.put("IVM.20060004", App.getInstance().getResources().getString(R.string.error_IVM_20060004));
    }

    /**
     * Four integers are suppressed. Three of them (21032, 21016, 21039) are the targets of
     * mapErrorCodeToCode; 21031 has no string code mapped onto it there, so it is suppressed only
     * when the server sends 21031 as the integer.
     */
    public boolean isSilentErrorCode(int code) {
        // A chain of equality tests on the int. Adding a silent code means adding a case here, and
        // also a mapping in mapErrorCodeToCode if it arrives as a string code.
        return code == 21032 ||
                code == 21016 ||
                code == 21039 ||
                code == 21031;
    }

    /**
     * Five string codes are silent, and each is turned by mapErrorCodeToCode into a code in
     * isSilentErrorCode: IVM.10000003 to 21032, IVM.10000002 and IVM.10020049 to 21016,
     * UMS.10000003 and EUMS.10000003 to 21039. Keep the two lists in step, or one path shows what
     * the other hides.
     */
    public boolean isSilentIvmErrorCode(String ivmErrorCode) {
        // The empty check returns false for null or "" before any comparison; TextUtils.equals
        // would also return false for null against these literals.
        return !TextUtils.isEmpty(ivmErrorCode) &&
                (TextUtils.equals(ivmErrorCode, "IVM.10000003") ||
                        TextUtils.equals(ivmErrorCode, "IVM.10000002") ||
                        TextUtils.equals(ivmErrorCode, "UMS.10000003") ||
                        TextUtils.equals(ivmErrorCode, "EUMS.10000003") ||
                        TextUtils.equals(ivmErrorCode, "IVM.10020049"));
    }

    /**
     * Putting the literal first makes a null argument return false without a call on null. No
     * table entry is put for this key here, so getIvmErrorMessage gives the unknown text for it.
     */
    public boolean isErrorCode20050003(String code) {
        return "IVM.20050003".equals(code);
    }

    /**
     * The same literal-first pattern. Unlike the previous check, this key has a table entry, so it
     * also has display text.
     */
    public boolean isErrorCode10022042(String code) {
        return "IVM.10022042".equals(code);
    }

    /**
     * The same literal-first pattern. IVM.20070006 has a table entry whose resource integer 22151
     * also uses.
     */
    public boolean isErrorCode20070006(String code) {
        return "IVM.20070006".equals(code);
    }

    /**
     * Rewrites only the integer code and never touches errorCode; with no match, the code stays as
     * it was. For the integer-only shouldShowError to hide these cases, this must run on the
     * response before that check reads getCode().
     */
    public void mapErrorCodeToCode(ResponseData<?> responseData) {
        // A null errorCode matches none of the literal-first equals calls below, so the response
        // is left unchanged.
        String errorCode = responseData.getErrorCode();
        // The string success code becomes 1000, one of the two integers shouldShowError never
        // shows.
        if ("IVM.0".equals(errorCode)) {
            responseData.setCode(1000);
        } else if ("IVM.10000002".equals(errorCode)) {
            responseData.setCode(21016);
        } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003".equals(errorCode)) {
            responseData.setCode(21039);
        } else if ("IVM.10000003".equals(errorCode)) {
            responseData.setCode(21032);
        } else if ("IVM.10020049".equals(errorCode)) {
            responseData.setCode(21016);
        }
    }
}
