/*
 * Posts a new comment, optionally as a reply and with an attached image, to an event's comment
 * endpoint or its agenda variant. doAction starts from the event's basic request data and adds the
 * thread, the optional parent and body, and any base64 image fields. It sends them with the
 * client's global access token and returns the parsed response.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCreateCommentTask extends ApiTask {

  AppEvent appEvent;
  String body;
  String agendaId;
  File image;
  private String threadId;
  private String responseID;

  public ApiCreateCommentTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String body, String agendaId, File image, String threadId, String responseID) {
    super(apiTaskListener);
    this.appEvent = appEvent;
    this.body = body;
    this.agendaId = agendaId;
    this.image = image;
    this.threadId = threadId;
    this.responseID = responseID;
  }

  @Override
  protected Integer getAction() {
    return 9;
  }

  @Override
  protected Object doAction() throws ApiException, IOException {
    OAuth2Client client = valrerenContext.getApiManager().getClient();
    Token token = client.getGlobalAccessToken();
    List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
    // The thread id is added on every call, while parent_id and the body appear only when they are
    // non-null.
    parameters.add(new BasicNameValuePair("thread_id", this.threadId));

    if (responseID != null) {
      parameters.add(new BasicNameValuePair("parent_id", String.valueOf(this.responseID)));
    }

    if (body != null) {
      parameters.add(new BasicNameValuePair("comment[body]", String.valueOf(body)));
    }
    try {
      // If encoding the file throws IOException, the trace is printed, neither image field is
      // added, and the comment is still posted.
      if (image != null) {
        parameters.add(new BasicNameValuePair("comment[image][data]", FileUtils.fileToBase64(image)));
        parameters.add(new BasicNameValuePair("comment[image][mime_type]", Tools.getMimeType(image.getAbsolutePath())));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    String url = null;
    // A non-null agendaId selects the agenda path. Event id "12" with agenda id "7" gives
    // /api/comment/12/create/7; without an agenda id it gives /api/comment/12/create.
    if(agendaId != null){
      url = String.format(ApiConst.URL_COMMENT_CREATE_AGENDA, appEvent.id,agendaId);
    }else{
      url = String.format(ApiConst.URL_COMMENT_CREATE, appEvent.id);
    }

    String response = token.postResource(client, token, url, parameters);
    CommentCreateParser commentCreateParser = new CommentCreateParser(response, appEvent);
    // The parser object itself, after parsing, is the task's result.
    commentCreateParser.parser();

    return commentCreateParser;
  }

}
