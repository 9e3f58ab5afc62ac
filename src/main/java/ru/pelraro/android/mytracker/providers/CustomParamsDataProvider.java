/*
 * Holds user and app identifiers given by callers and writes them out in two forms: as string
 * entries in a parameter map through putDataToMap, or onto a JSONBuilder through putDataToBuilder.
 * Unset values are left out of both: null strings and arrays are skipped, age is written only when
 * non-negative, and gender only when it is 0, 1 or 2. Scalar fields are volatile, while the array
 * fields are read and written under the instance lock. Both output methods are synchronized, so
 * they read the arrays under the same lock as their setters. collectData gathers nothing, so all
 * data comes from the setters.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.builders.JSONBuilder;
import ru.pelraro.android.mytracker.utils.ArrayUtils;

public final class CustomParamsDataProvider extends AbstractFPDataProvider {
    private volatile String mrgsAppId = null;
    private volatile String mrgsUserId = null;
    private volatile String mrgsDeviceId = null;
    /**
     * Each list is replaced whole by its setters. Single-value setters wrap the value in a
     * one-element array, and single-value getters return element 0, or null when the array is null
     * or empty.
     */
    private String[] emails = null,
    okIds = null,
    vkIds = null,
    icqIds = null;
    /**
     * -1 is the unset default, which both output methods leave out.
     */
    private volatile int age = -1,
    gender = -1;
    private volatile String lang = null;
    private String[] customUserIds = null;

    public void setMrgsAppId(String value) {
        mrgsAppId = value;
    }

    public void setMrgsUserId(String value) {
        mrgsUserId = value;
    }

    /**
     * Whatever the name, this sets the value written out as mrgs_device_id, and getMrgsId reads it
     * back.
     */
    public void setMrgsId(String value) {
        mrgsDeviceId = value;
    }

    public String getMrgsAppId() {
        return mrgsAppId;
    }

    public String getMrgsUserId() {
        return mrgsUserId;
    }

    public String getMrgsId() {
        return mrgsDeviceId;
    }

    public synchronized void setEmail(String value) {
        emails = new String[]{value};
    }

    public synchronized void setEmails(String[] value) {
        emails = value;
    }

    public synchronized void setIcqId(String value) {
        icqIds = new String[]{value};
    }

    public synchronized void setIcqIds(String[] value) {
        icqIds = value;
    }

    public synchronized void setOkId(String value) {
        okIds = new String[]{value};
    }

    public synchronized void setOkIds(String[] value) {
        okIds = value;
    }

    public synchronized void setVKId(String value) {
        vkIds = new String[]{value};
    }

    public synchronized void setVKIds(String[] value) {
        vkIds = value;
    }

    public synchronized String getEmail() {
        return (emails != null) && (emails.length > 0) ? emails[0] : null;
    }

    public synchronized String[] getEmails() {
        return emails;
    }

    public synchronized String getIcqId() {
        return (icqIds != null) && (icqIds.length > 0) ? icqIds[0] : null;
    }

    public synchronized String[] getIcqIds() {
        return icqIds;
    }

    public synchronized String getOkId() {
        return (okIds != null) && (okIds.length > 0) ? okIds[0] : null;
    }

    public synchronized String[] getOkIds() {
        return okIds;
    }

    public synchronized String getVKId() {
        return (vkIds != null) && (vkIds.length > 0) ? vkIds[0] : null;
    }

    public synchronized String[] getVKIds() {
        return vkIds;
    }

    public void setLang(String value) {
        lang = value;
    }

    public String getLang() {
        return lang;
    }

    public void setGender(int value) {
        gender = value;
    }

    public int getGender() {
        return gender;
    }

    public void setAge(int value) {
        age = value;
    }

    public int getAge() {
        return age;
    }

    public synchronized String[] getCustomUserIds() {
        return customUserIds;
    }

    public synchronized String getCustomUserId() {
        return (customUserIds != null) && (customUserIds.length > 0) ? customUserIds[0] : null;
    }

    public synchronized void setCustomUserIds(String[] value) {
        customUserIds = value;
    }

    public synchronized void setCustomUserId(String value) {
        customUserIds = new String[]{value};
    }

    /**
     * Empty, because values arrive only through the setters, not from the Context.
     */
    @Override
    public void collectData(Context context) {
    }

    /**
     * Null mrgs ids and a null lang are dropped by the null check in addParam, so only the array
     * and numeric fields need explicit guards here. Arrays are flattened with ArrayUtils.toString.
     * Example: age 0 is written as a=0 while age -1 is omitted, and gender 3 is omitted.
     */
    public synchronized void putDataToMap(Map params) {
        addParam(params, "mrgs_app_id", mrgsAppId);
        addParam(params, "mrgs_user_id", mrgsUserId);
        addParam(params, "mrgs_device_id", mrgsDeviceId);
        if (emails != null) {
            addParam(params, "email", ArrayUtils.toString(emails));
        }
        if (okIds != null) {
            addParam(params, "ok_id", ArrayUtils.toString(okIds));
        }
        if (vkIds != null) {
            addParam(params, "vk_id", ArrayUtils.toString(vkIds));
        }
        if (icqIds != null) {
            addParam(params, "icq_id", ArrayUtils.toString(icqIds));
        }
        if (age >= 0) {
            addParam(params, "a", String.valueOf(age));
        }
        if ((gender == 0) || (gender == 1) || (gender == 2)) {
            addParam(params, "g", String.valueOf(gender));
        }
        addParam(params, "lang", lang);
        if (customUserIds != null) {
            addParam(params, "custom_user_id", ArrayUtils.toString(customUserIds));
        }
    }

    /**
     * Mirrors putDataToMap, but arrays and ints go straight to the builder without addParam, so
     * every field, the strings included, needs its own null or range check here.
     */
    public synchronized void putDataToBuilder(JSONBuilder jsonBuilder) {
        if (mrgsAppId != null) {
            jsonBuilder.setMrgsAppId(mrgsAppId);
        }
        if (mrgsUserId != null) {
            jsonBuilder.setMrgsUserId(mrgsUserId);
        }
        if (mrgsDeviceId != null) {
            jsonBuilder.setMrgsDeviceId(mrgsDeviceId);
        }
        if (emails != null) {
            jsonBuilder.setEmail(emails);
        }
        if (okIds != null) {
            jsonBuilder.setOkId(okIds);
        }
        if (vkIds != null) {
            jsonBuilder.setVKId(vkIds);
        }
        if (icqIds != null) {
            jsonBuilder.setIcqId(icqIds);
        }
        if (age >= 0) {
            jsonBuilder.setAge(age);
        }
        if ((gender == 0) || (gender == 1) || (gender == 2)) {
            jsonBuilder.setGender(gender);
        }
        if (lang != null) {
            jsonBuilder.setLang(lang);
        }
        if (customUserIds != null) {
            jsonBuilder.setCustomUserId(customUserIds);
        }
    }
}
