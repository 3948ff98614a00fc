package com.valreren.app.model;

/**
 * A file that can be downloaded and opened with another app (see ApiDownloadDocumentTask).
 */
public interface Openable {

    /**
     * File extension with its dot, e.g. ".pdf", taken from the url or the file name.
     */
    String getSuffix();

    String url();

    String filename();

    /**
     * Extension of the file name, with its dot.
     */
    String getExtension();
}
