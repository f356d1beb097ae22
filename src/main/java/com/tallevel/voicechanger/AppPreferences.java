/*
 * Reads and writes the app's settings through PreferenceHelper: first-run defaults, the download
 * directory, ad and extra-seconds flags kept in encrypted form, reward identifiers and the
 * text-to-speech locale. Each flag getter encrypts a fixed name to find its key, then decrypts and
 * parses the stored value. It returns false when nothing is stored or any step throws. Locales are
 * stored as "language-country-variant" strings with "null" for an empty part; formatLocale writes
 * that shape and parseLocale reads it back.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tallevel.voicechanger.utils.CryptoHelper;
import com.tallevel.voicechanger.utils.PreferenceHelper;
import com.buddy.voicechanger.R;

import java.io.File;
import java.util.Locale;

public class AppPreferences {
    private static final String SHARED_PREFERENCES_BUID_KEY = "buid";

    public static void initDefaults(Context context){
        // With readAgain true the XML defaults are applied on every call, while values already set
        // are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, true);

        String currentDownloadDir = PreferenceHelper.get(context, "downloads", null);
        // Only a missing entry is filled, so a directory already stored survives restarts. The
        // value written comes from getDownloadDir, which falls back to the default directory and
        // creates it.
        if (currentDownloadDir == null) {
            PreferenceHelper.put(context, "downloads", AppPreferences.getDownloadDir(context));
        }
    }

    public static String getDownloadDir(Context context){
        String dir = PreferenceHelper.get(context, "downloads", "");
        // An empty stored path falls back to the default directory.
        if ("".equals(dir)){
            dir = AppKeys.DEFAULT_DOWNLOAD_DIR;
        }

        File d = new File(dir);
        // Creates the directory, and any missing parents, before the path is handed back.
        if (!d.exists()){
            d.mkdirs();
        }

        return dir;
    }

    private static boolean isBannerAdsEnabled(Context context){
        boolean result = false;
        try{
            // The key name and the value are encrypted with the same extra argument and number
            // that setBannerAdsEnabled uses. The two must stay identical or this read will not
            // find the written entry.
            String key = CryptoHelper.encrypt(context, "arb", "ads_voice", 1);
            String enc = PreferenceHelper.get(context, key, "");
            // An empty string means the flag was never written. A decryption error is caught and
            // also yields false.
            if (!"".equals(enc)){
                result = Boolean.parseBoolean(CryptoHelper.decrypt(context, enc, "ads_voice", 1));
            }
        }catch(Exception e){}
        return result;
    }

    public static void setBannerAdsEnabled(Context context, boolean enabled){
        try {
            String key = CryptoHelper.encrypt(context, "arb", "ads_voice", 1);

            // The flag is encrypted as the text "true" or "false", which the getters turn back
            // with Boolean.parseBoolean.
            String value = CryptoHelper.encrypt(context, String.valueOf(enabled), "ads_voice", 1);

            PreferenceHelper.put(context,key,value);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isRewardAdsEnabled(Context context){
        boolean result = false;
        try{
            String key = CryptoHelper.encrypt(context, "aru", "ads_voice", 1);
            String enc = PreferenceHelper.get(context, key, "");
            if (!"".equals(enc)){
                result = Boolean.parseBoolean(CryptoHelper.decrypt(context, enc, "ads_voice", 1));
            }
        }catch(Exception e){}
        return result;
    }

    public static boolean isBannerExtraSecondsEnabled(Context context) {
        boolean result = false;
        try {
            String key = CryptoHelper.encrypt(context, "ersb", "extra_seconds", 1);
            String enc = PreferenceHelper.get(context, key, "");
            if (!"".equals(enc)) {
                result = Boolean.parseBoolean(CryptoHelper.decrypt(context, enc, "extra_seconds", 1));
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isRewardExtraSecondsEnabled(Context context) {
        boolean result = true;
        // When the config flag forces the feature, the stored value is not read and the result
        // stays true.
        if (!AppConfig.FORCE_REWARD_EXTRA_SECONDS) {
            result = false;
            try {
                String key = CryptoHelper.encrypt(context, "ersu", "extra_seconds", 1);
                String enc = PreferenceHelper.get(context, key, "");
                if (!"".equals(enc)) {
                    result = Boolean.parseBoolean(CryptoHelper.decrypt(context, enc, "extra_seconds", 1));
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    public static String getBuid(Context context){
        return PreferenceHelper.get(context, SHARED_PREFERENCES_BUID_KEY, "");
    }


    /**
     * Always returns false, so isFreeVersion always returns true and AdManager.init receives
     * false.
     */
    public static boolean isPremium(Context context){
        return false;
    }

    public static boolean isFreeVersion(Context context){
        return !isPremium(context);
    }


    public static String getRewardBuid(Context context) {
        return PreferenceHelper.get(context, "rbuid", "");
    }

    public static void setRewardBuid(Context context, String rewardBuid) {
        PreferenceHelper.put(context,"rbuid", rewardBuid);
    }

    public static boolean isRewardBuidStored(Context context){
        // Stored as a boolean, which reads as false when it was never set.
        return PreferenceHelper.get(context,"rbuidstbs",false);
    }

    public static void setRewardBuidStored(Context context, boolean buidStored){
        PreferenceHelper.put(context,"rbuidstbs", buidStored);
    }



    public static Locale getTtsLocale(Context context){
        // With no stored tag the default tag is used, which parseLocale resolves to the device's
        // default locale.
        String tag = PreferenceHelper.get(context, "tts_lang", defaultLanguageTag());
        return parseLocale(tag);
    }

    /**
     * For example, "en-US-null" gives Locale("en", "US") and "fr-null-null" gives Locale("fr"). A
     * tag that does not split into exactly three parts keeps the device default, as does one with
     * a variant but a "null" country.
     */
    public static Locale parseLocale(String tag){
        Locale l = Locale.getDefault();
        if(tag != null){
            String[] language_country_variant = tag.split("-");
            if(language_country_variant.length == 3){
                if(language_country_variant[1].equals("null") && language_country_variant[2].equals("null")){
                    l = new Locale(language_country_variant[0]);
                } else if (!language_country_variant[1].equals("null") && language_country_variant[2].equals("null")){
                    l = new Locale(language_country_variant[0], language_country_variant[1]);
                } else if (!language_country_variant[1].equals("null") && !language_country_variant[2].equals("null")){
                    l = new Locale(language_country_variant[0], language_country_variant[1], language_country_variant[2]);
                }
            }
        }
        return l;
    }

    /**
     * This tag has no "-", so it splits into one part and parseLocale returns the device default
     * locale.
     */
    public static String defaultLanguageTag(){
        return ".";
    }

    /**
     * An empty country or variant becomes the "null" placeholder, so Locale("de") formats as
     * "de-null-null", which parseLocale maps back to Locale("de").
     */
    public static String formatLocale(Locale l){
        return l.getLanguage() + "-"
                + ((l.getCountry() != null && l.getCountry().length() > 0)? l.getCountry() : "null") + "-"
                + ((l.getVariant() != null && l.getVariant().length() > 0) ? l.getVariant() : "null");
    }
}
