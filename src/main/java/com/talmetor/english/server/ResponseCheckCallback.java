/*
 * Receives a response string whose code is 200; a thrown JsonSyntaxException becomes a parse
 * error.
 */
package com.talmetor.english.server;

import com.google.gson.JsonSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface ResponseCheckCallback {
    void onCheckedOk(Call<ResponseBody> call, String responseString) throws JsonSyntaxException;
}
