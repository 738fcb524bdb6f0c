// Stand-in for Google's consent SDK (an ad service).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {

    private Context context;
    private URL privacyPolicyUrl;
    private ConsentFormListener listener;
    private boolean personalized, nonPersonalized;

    public void load() {
        // Reports the form as loaded at once, whereas the consent SDK loads its form into a web
        // view first.
        listener.onConsentFormLoaded();
    }

    public void show() {
        // Shows a plain AlertDialog whose message is the policy URL, whereas the SDK shows a
        // web-view form.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(privacyPolicyUrl.toString());
        if (personalized) dialog.setPositiveButton("Personalized ads", pick(ConsentStatus.PERSONALIZED));
        if (nonPersonalized) dialog.setNegativeButton("Non-personalized ads", pick(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener pick(ConsentStatus status) {
        return (d, which) -> {
            ConsentInformation.getInstance(context).setConsentStatus(status);
            // Always passes false for preferring ad-free, whereas the SDK reports the user's
            // choice.
            listener.onConsentFormClosed(status, false);
        };
    }

    public static class Builder {

        private final ConsentForm form = new ConsentForm();

        public Builder(Context context, URL privacyPolicyUrl) {
            form.context = context;
            form.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            form.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            form.personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            form.nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return form;
        }
    }
}
