/*
 * Shows a modal about box. It inflates the about layout, titles it with the app name and version,
 * fills its text view with a short HTML credit, hides the more-games section and then shows it;
 * OK, back or a tap outside closes it.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buddy.voicechanger.R;

public class AboutDialog {
    public static void show(Activity activity){
        // The throwaway LinearLayout gives inflate layout parameters to resolve against. Because
        // attachToRoot is false, the view stays unattached so the dialog can own it.
        View aboutView = LayoutInflater.from(activity).inflate(R.layout.about,new LinearLayout(activity),false);

        // Stays empty if the package lookup fails, so the title then ends in " v".
        String versionName = "";
        try {
            // Debug builds get a "d" suffix, so a version name of 1.2 shows as "1.2d".
            versionName =  activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + (AppConfig.DEBUG ? "d" : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(aboutView)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(activity.getString(R.string.app_name) + " v" + versionName)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok,  new AboutOkListener())
                .create();
        dialog.setCanceledOnTouchOutside(true);

        String s = "";

        s += "Developed by<br/>";

        s += "<b>Sample Studio</b><br />";

        LinearLayout moreGamesLayout = (LinearLayout)aboutView.findViewById(R.id.moreGamesLayout);
        moreGamesLayout.setVisibility(View.GONE);

        TextView textView = (TextView)aboutView.findViewById(R.id.text);
        // Html.fromHtml turns the br and b tags into line breaks and bold text.
        textView.setText(Html.fromHtml(s));

        dialog.show();
    }

}
