package legal.terms;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import ei.i_2;
import ei.j_2;

import gi.a_2;

import http.HttpSyncGetRequest;

import internal.Intrinsics;

import app.eventlog.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import uj.l_2;

public final class TermsLoader {
    private String response;
    private String terms;

    /**
     * Runs on the emitter's thread: loads terms for the app language and emits the TERMS value as
     * a string.
     */
    private static final void fetchTerms(TermsLoader this$0, j_2 e) throws JSONException {
        Intrinsics.e(this$0, "this$0");
        Intrinsics.e(e, "e");
        String code = RenvaTroApplication.getAppContext().getLanguage().getCode();
        Intrinsics.d(code, "getAppContext().language.code");
        // The marker is replaced by the language code to build the per-language URL.
        String url = l_2.replace$default("https://vendor.example/applicense/¿?/terms.json", "¿?", code, false, 4, (Object) null);
        String result = null;
        try {
            HttpSyncGetRequest request = new HttpSyncGetRequest(url, true);
            String body = request.execute();
            Intrinsics.d(body, "HttpSyncGetRequest(url, true).execute()");
            this$0.response = body;
            if (body == null) {
                Intrinsics.o("response");
                body = null;
            }
            Object termsValue = new JSONObject(body).get("TERMS");
            this$0.terms = termsValue.toString();
        } catch (Exception exception) {
            // fall back to the English terms
            url = l_2.replace$default("https://vendor.example/applicense/¿?/terms.json", "¿?", "en-us", false, 4, (Object) null);
            HttpSyncGetRequest fallbackRequest = new HttpSyncGetRequest(url, true);
            String fallbackBody = fallbackRequest.execute();
            Intrinsics.d(fallbackBody, "HttpSyncGetRequest(url, true).execute()");
            this$0.response = fallbackBody;
            if (fallbackBody == null) {
                Intrinsics.o("response");
                fallbackBody = null;
            }
            Object fallbackTermsValue = new JSONObject(fallbackBody).get("TERMS");
            this$0.terms = fallbackTermsValue.toString();
        }
        // Logs whichever URL was used last, the fallback one if the first try failed.
        new EventLogger().i("Terms SP : " + url);
        EventLogger logger = new EventLogger();
        String savedResponse = this$0.response;
        if (savedResponse == null) {
            Intrinsics.o("response");
            savedResponse = null;
        }
        logger.i("Terms SP : " + savedResponse);
        String savedTerms = this$0.terms;
        if (savedTerms == null) {
            Intrinsics.o("result");
        } else {
            result = savedTerms;
        }
        e.b(result);
    }

    public final void loadTerms(ui.b_2<String> observer) {
        Intrinsics.e(observer, "observer");
        // The fetch runs off the calling thread and the result is delivered to the observer on the
        // scheduler from a_2.a().
        i_2.<String>b(emitter -> fetchTerms(this, emitter)).e(wi.a_2.a()).c(a_2.a()).a(observer);
    }
}
