/*
 * Loads the terms text for the app's current language from a remote JSON file, reads its TERMS
 * field, and delivers the text once to a SingleObserver. loadTerms builds a Single whose body is
 * fetchTerms, runs it on the io scheduler and observes on the main thread. fetchTerms stores the
 * raw body and the extracted text in the loader's two fields, logs the URL and body, then emits
 * the text.
 */
package legal.terms;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import http.HttpSyncGetRequest;

import kotlin.jvm.internal.Intrinsics;
import app.eventlog.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;
public final class TermsLoader {
    private String response;
    private String terms;

    private static final void fetchTerms(TermsLoader loader, SingleEmitter<String> emitter) throws Exception {
        Intrinsics.checkNotNullParameter(loader, "loader");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // The language code replaces the ¿? marker in the URL template.
        String code = RenvaTroApplication.getAppContext().getLanguage().getCode();
        Intrinsics.checkNotNullExpressionValue(code, "getAppContext().language.code");
        String url = StringsKt.replace("https://vendor.example/applicense/¿?/terms.json", "¿?", code, false);
        String result = null;
        try {
            String body = new HttpSyncGetRequest(url, true).execute();
            Intrinsics.checkNotNullExpressionValue(body, "HttpSyncGetRequest(url, true).execute()");
            loader.response = body;
            if (body == null) {
                Intrinsics.throwUninitializedPropertyAccessException("response");
                body = null;
            }
            // Any exception here, from the request or from JSON parsing such as a missing TERMS
            // key, switches to the English fallback.
            loader.terms = new JSONObject(body).get("TERMS").toString();
        } catch (Exception exception) {
            // fall back to the English terms
            url = StringsKt.replace("https://vendor.example/applicense/¿?/terms.json", "¿?", "en-us", false);
            // The fallback has no catch, so a failure here leaves fetchTerms by exception and
            // Single.create passes it to the observer's onError.
            String fallbackBody = new HttpSyncGetRequest(url, true).execute();
            Intrinsics.checkNotNullExpressionValue(fallbackBody, "HttpSyncGetRequest(url, true).execute()");
            loader.response = fallbackBody;
            if (fallbackBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("response");
                fallbackBody = null;
            }
            loader.terms = new JSONObject(fallbackBody).get("TERMS").toString();
        }
        // url holds whichever address was used last, so after a fallback the English one is
        // logged.
        new EventLogger().i("Terms SP : " + url);
        EventLogger logger = new EventLogger();
        String savedResponse = loader.response;
        if (savedResponse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            savedResponse = null;
        }
        logger.i("Terms SP : " + savedResponse);
        String savedTerms = loader.terms;
        if (savedTerms == null) {
            Intrinsics.throwUninitializedPropertyAccessException("result");
        } else {
            result = savedTerms;
        }
        // Emitted once per subscription; each new loadTerms call repeats the requests.
        emitter.onSuccess(result);
    }

    public final void loadTerms(SingleObserver<String> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The fetch runs off the calling thread and the result is delivered to the observer on the
        // main thread.
        Single.<String>create(emitter -> fetchTerms(this, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
