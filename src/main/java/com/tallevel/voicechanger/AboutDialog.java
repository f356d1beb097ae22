package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.ac;
import android.support.v7.app.ad;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buddy.voicechanger.R;

public class AboutDialog {
    public static void show(Activity activity){
        // Inflated against a throwaway LinearLayout with attachToRoot false, so layout params
        // resolve without attaching the view.
        View aboutView = LayoutInflater.from(activity).inflate(R.layout.about,new LinearLayout(activity),false);

        // Stays empty if the package lookup fails, which leaves a title ending in " v".
        String versionName = "";
        try {
            // Debug builds get a "d" suffix; for example, "1.2" becomes "1.2d".
            versionName =  activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + (AppConfig.DEBUG ? "d" : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ac dialog = new ad(activity).b(aboutView)
                .c(R.drawable.ic_launcher)
                .a(activity.getString(R.string.app_name) + " v" + versionName)
                .a(true)
                .a(android.R.string.ok,  new AboutOkListener())
                .b();
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        // Built as HTML so that Html.fromHtml renders the <br/> and <b> tags.
        String s = "";

        s += "Developed by<br/>";

        s += "<b>Sample Studio</b><br />";

        LinearLayout moreGamesLayout = (LinearLayout)aboutView.findViewById(R.id.moreGamesLayout);
        moreGamesLayout.setVisibility(View.GONE);

        TextView textView = (TextView)aboutView.findViewById(R.id.text);
        textView.setText(Html.fromHtml(s));

        dialog.show();
    }

}
