/*
 * Retrofit callback for the language-list request. A successful response with a body is applied to
 * the dialog's rows and then written to the "language" cache that the dialog reads on its next
 * build. Failures and unsuccessful responses are ignored and leave the current rows.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.net.JsonHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LanguageResponseCallback implements Callback<com.google.gson.JsonArray> {
    final LanguageDialogFragment fragment;

    LanguageResponseCallback(LanguageDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonArray> call, Throwable throwable) {
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
        if(response.isSuccessful()) {
            com.google.gson.JsonArray body = response.body();
            if(body != null) {
                this.fragment.applyLanguages(body);
                JsonHelper.saveTextAsync(body.toString(), "language");
            }
        }
    }
}
