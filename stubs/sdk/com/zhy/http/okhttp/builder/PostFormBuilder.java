/*
 * Stand-in for zhy okhttputils' PostFormBuilder: collects form fields and files for one POST.
 * A form without files is url-encoded, a form with files is multipart.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final MultipartBody.Builder mFiles = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean mHasFiles;
    private String mUrl;

    public PostFormBuilder addParams(String key, String val) {
        mParams.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.guessContentTypeFromName(filename);
        mFiles.addFormDataPart(name, filename,
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        mHasFiles = true;
        return this;
    }

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (mHasFiles) {
            // The fields are added after the files here, so in the multipart body they come after
            // the file parts; okhttputils' own PostFormRequest adds the fields first and then the
            // files.
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                mFiles.addFormDataPart(entry.getKey(), entry.getValue());
            }
            body = mFiles.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return new RequestCall(new Request.Builder().url(mUrl).post(body).build());
    }
}
