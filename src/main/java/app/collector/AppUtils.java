/*
 * Static helpers for the collector app: a version label built from the app's own versionName,
 * one-shot storage of account settings in the "MyPrefsFile3" preferences, the default locale tag,
 * and a punctuation stripper. The class is abstract and keeps no state besides the iconIds array,
 * so its methods are called statically and each call stands alone.
 */
package app.collector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Locale;

public abstract class AppUtils {
    /**
     * Three drawable resource ids in a public, mutable array that all callers share.
     */
    public static final int[] iconIds = {
            2131165310, 2131165309, 2131165311
    };

    /**
     * Looks up the versionName of the app's own package and puts it into a string resource used as
     * a format; if the lookup throws NameNotFoundException, the trace is printed and an empty
     * string is returned.
     */
    public static String getAppVersionName(Context context) {
        String result = "";

        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = String.format(context.getString(2131755404), versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void saveAccountPrefs(Context context, int accountId, String accountName, String branchName, String readCodeOption, String palletOption, String sendEmail, String charsRemove, String listModeOption, String fixedLogo, String handleCode, String handleCodeConfig, String allowDataEdit, String customFunctions) {
        // All values are gathered in one editor and written together by the apply call at the end.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile3", 0).edit();
        editor.putInt("idaccount", accountId);
        editor.putString("accountname", accountName);
        editor.putString("branchname", branchName);
        editor.putString("sendemail", sendEmail);
        editor.putString("charsremove", charsRemove);
        editor.putString("fixedlogo", fixedLogo);
        editor.putString("handlecode", handleCode);
        editor.putString("handlecodeconfig", handleCodeConfig);
        // Each flag is a case-insensitive substring test on customFunctions, e.g.
        // "send_report,reopen_area" sets SEND_REPORT and REOPEN_AREA to true and the other five to
        // false; customFunctions must not be null.
        editor.putBoolean("DIVERGENCE_REPORT", customFunctions.toLowerCase().contains("DIVERGENCE_REPORT".toLowerCase()));
        editor.putBoolean("INVENTORY_SIGNATURE", customFunctions.toLowerCase().contains("INVENTORY_SIGNATURE".toLowerCase()));
        editor.putBoolean("REOPEN_AREA", customFunctions.toLowerCase().contains("REOPEN_AREA".toLowerCase()));
        editor.putBoolean("ALLOW_COUNT_ZERO", customFunctions.toLowerCase().contains("ALLOW_COUNT_ZERO".toLowerCase()));
        editor.putBoolean("SEND_REPORT", customFunctions.toLowerCase().contains("SEND_REPORT".toLowerCase()));
        editor.putBoolean("DELETION_DISABLED", customFunctions.toLowerCase().contains("DELETION_DISABLED".toLowerCase()));
        editor.putBoolean("SEMICOLON_SPLIT", customFunctions.toLowerCase().contains("SEMICOLON_SPLIT".toLowerCase()));
        // These four options are stored twice, under these keys and again under the opc_ and _ca
        // keys below, with the same value in both.
        editor.putString("IDOPTREADCODE", readCodeOption);
        editor.putString("idoptpallet", palletOption);
        editor.putString("allowdataedit", allowDataEdit);
        editor.putString("idoptlistmode", listModeOption);
        editor.putString("opc_lerbase_ca", readCodeOption);
        editor.putString("opc_pallet_ca", palletOption);
        editor.putString("allowdataedit_ca", allowDataEdit);
        editor.putString("idoptlistmode_ca", listModeOption);
        editor.apply();
        Log.d("mk0012:", "salvar_conta_perfil all > p_customfunctions:"+customFunctions);
    }

    public static String getLocaleTag() {
        return Locale.getDefault().toString();
    }

    /**
     * Removes every dot, dash, slash, parenthesis, colon and space, e.g. "12.345-678/9" becomes
     * "123456789"; a null text throws.
     */
    public static String stripFormatting(String text) {
        return text.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[ ]", "").replaceAll("[:]", "").replaceAll("[)]", "");
    }
}
