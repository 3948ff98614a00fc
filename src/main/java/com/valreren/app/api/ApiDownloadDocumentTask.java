package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Openable;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a document file to open it: the file at url is saved as fileName in the app's
 * "documents" cache folder. The result is the File; a failed download is an IOException.
 */
public class ApiDownloadDocumentTask extends ApiTask {
    private final String url;
    private final String fileName;
    private final Openable document;

    public ApiDownloadDocumentTask(ApiTaskListener apiTaskListener, String url, String fileName, Openable document) {
        super(apiTaskListener);
        this.url = url;
        this.fileName = fileName;
        this.document = document;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_DOWNLOAD_DOCUMENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        File dir = new File(valrerenContext.getContext().getCacheDir(), "documents");
        dir.mkdirs();
        File file = new File(dir, fileName != null ? fileName : "document" + document.getSuffix());
        valrerenContext.getPhotoManager().download(url, file);
        return file;
    }
}
