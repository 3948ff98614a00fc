/*
 * A tap only starts downloadDocument with the item's url, filename and the item itself. Opening
 * happens later, in processTaskFinish, when ACTION_DOWNLOAD_DOCUMENT returns the local File.
 * Subclasses can replace getItems and keep this flow.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Document;

import java.io.File;
import java.util.List;

/**
 * Screen of the "documentation" section: a tap downloads the document and opens the file with
 * the app that shows its type.
 */
public class DocumentListActivity extends SectionListActivity<Document> {

    @Override
    protected List<Document> getItems() {
        return eventItems(Document.class);
    }

    @Override
    protected String getItemTitle(Document item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Document item) {
        return item.description;
    }

    @Override
    protected String getItemTags(Document item) {
        return item.tags;
    }

    @Override
    protected void onItemClick(Document item) {
        if (existsConnectionOrAlertUser()) {
            apiTaskFragment.downloadDocument(item.url, item.filename, item);
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_DOWNLOAD_DOCUMENT) {
            File file = (File) result;
            // The MIME type comes from the file's extension, e.g. report.pdf gives pdf and then
            // application/pdf; an unknown extension yields a null type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file is shared as a FileProvider content Uri under the authority packageName +
            // ".documents", which has to match the provider the app declares.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".documents", file),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            // Without this read grant, the viewer app could not open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}
