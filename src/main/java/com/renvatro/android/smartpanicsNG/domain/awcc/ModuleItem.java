/*
 * One module of the account detail screen as the security tree returns it: its view name (which
 * screen it opens), its caption and the user's profile on it ("0" = no access).
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class ModuleItem {
    @SerializedName("text")
    String text;

    @SerializedName("view")
    String view;

    @SerializedName("profile")
    String profile;

    /**
     * The caption shown for the module: the app's string named "module_" + view when there is
     * one (so it follows the device language), else the text the server sent.
     */
    public String getText(Context context) {
        if (context != null && view != null) {
            int id = context.getResources().getIdentifier("module_" + view, "string", context.getPackageName());
            if (id != 0) return context.getString(id);
        }
        return text;
    }

    public String getView() {
        return view;
    }

    public String getProfile() {
        return profile;
    }
}
