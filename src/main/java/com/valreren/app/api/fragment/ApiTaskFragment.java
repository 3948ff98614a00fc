/*
 * Queues API requests on the application-wide task manager and relays each task's progress and
 * result to a progress dialog and to the hosting activity. Each request method builds one task,
 * usually with this fragment as its listener, adds it to the manager and then calls launch. Tasks
 * call back through onTaskStarted, setMessage, setProgress and onTaskFinished. The fragment is
 * retained across activity recreation and keeps the last message, progress and running flag, so a
 * dialog rebuilt for a new activity shows the same state. The host activity must implement
 * ApiTaskFragmentListener to receive results.
 */
package com.valreren.app.api.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.WindowManager;

import com.valreren.app.R;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.ApiAttendeeSyncTask;
import com.valreren.app.api.ApiCheckNotificationsTask;
import com.valreren.app.api.ApiCheckRedeemEventTask;
import com.valreren.app.api.ApiCommentsChannelsTask;
import com.valreren.app.api.ApiCommentsListTask;
import com.valreren.app.api.ApiCommentsNewCommentsTask;
import com.valreren.app.api.ApiCreateCommentTask;
import com.valreren.app.api.ApiDeviceRegisterAppEventTask;
import com.valreren.app.api.ApiDeviceUnRegisterAppEventTask;
import com.valreren.app.api.ApiDownloadDocumentTask;
import com.valreren.app.api.ApiEventAttendTask;
import com.valreren.app.api.ApiEventInfoTask;
import com.valreren.app.api.ApiEventSyncTask;
import com.valreren.app.api.ApiEventUnAttendTask;
import com.valreren.app.api.ApiGetAgendaQuestionsTask;
import com.valreren.app.api.ApiGlobalLoginTask;
import com.valreren.app.api.ApiLoginOtherServiceTask;
import com.valreren.app.api.ApiLoginTask;
import com.valreren.app.api.ApiMessageCreateTask;
import com.valreren.app.api.ApiMessageMarkReadTask;
import com.valreren.app.api.ApiMessageReplayTask;
import com.valreren.app.api.ApiProfileUpdateMatchesTask;
import com.valreren.app.api.ApiProfileUpdateTask;
import com.valreren.app.api.ApiRedeemEventTask;
import com.valreren.app.api.ApiRegisterTask;
import com.valreren.app.api.ApiSendAgendaQuestionTask;
import com.valreren.app.api.ApiSendSurveyTask;
import com.valreren.app.api.ApiSurveySyncTask;
import com.valreren.app.api.ApiSyncTask;
import com.valreren.app.api.AppContainerDataTask;
import com.valreren.app.api.AppPrivateConfigTask;
import com.valreren.app.api.AppsTask;
import com.valreren.app.api.CreateRatingTask;
import com.valreren.app.api.DeviceAppsTask;
import com.valreren.app.api.DownloadAppTask;
import com.valreren.app.api.ValrerenAccesssTask;
import com.valreren.app.api.ResendActivationTask;
import com.valreren.app.api.UninstallAppTask;
import com.valreren.app.api.VoteAgendaQuestionTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Openable;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Survey;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.profile.Register;
import com.valreren.app.ui.dialog.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ApiTaskFragment extends Fragment implements ApiTaskListener {

	/**
	 * Distinct action codes from 0 through 47, one per kind of request. Nothing in this class
	 * reads them, so changing a value only affects outside code that compares against it.
	 */
	public static final int ACTION_APP_INSTALL = 0;
	public static final int ACTION_SYNC = 1;
	public static final int ACTION_DOWNLOAD_DOCUMENT = 2;
	public static final int ACTION_SYNC_EVENT = 3;
	public static final int ACTION_SYNC_ATTENDEE = 4;
	public static final int ACTION_LOGIN = 5;
	public static final int ACTION_REGISTER = 6;
	public static final int ACTION_SEND_SURVEY = 7;
	public static final int ACTION_COMMENT_LIST = 8;
	public static final int ACTION_COMMENT_CREATE = 9;
	public static final int ACTION_COMMENT_NEW_COMMENTS = 10;
	public static final int ACTION_MESSAGE_THREADS = 11;
	public static final int ACTION_MESSAGE_MARK_READ = 12;
	public static final int ACTION_MESSAGE_REPLY = 13;
	public static final int ACTION_MESSAGE_CREATE = 14;
	public static final int ACTION_UPDATE_PROFILE = 15;
	public static final int ACTION_EVENT_ATTEND = 16;
	public static final int ACTION_DEVICE_REGISTER_APP_EVENT = 17;
	public static final int ACTION_ATTENDEE_PROFILE = 18;
	public static final int ACTION_APP_CONFIG = 19;
	public static final int ACTION_SYNC_CHECK_EVENT = 20;
	public static final int ACTION_CHECK_NOTIFICATION = 21;
	public static final int ACTION_MESSAGE_CHECK_UNREAD = 22;
	public static final int ACTION_EVENT_REDEEM_CODE = 23;
	public static final int ACTION_EVENT_INFO = 24;
	public static final int ACTION_DEVICE_UNREGISTER_APP_EVENT = 25;
	public static final int ACTION_COMMENT_IMAGE = 26;
	public static final int ACTION_LOGIN_OTHER_SERVICE = 27;
	public static final int ACTION_GET_AGENDA_QUESTIONS = 28;
	public static final int ACTION_SEND_AGENDA_QUESTION = 29;
	public static final int ACTION_EVENT_UNATTEND = 30;
	public static final int ACTION_RESEND_ACTIVATION = 31;
	public static final int ACTION_RATING_CREATE = 32;
	public static final int ACTION_GALLERY_IMAGES = 33;
	public static final int ACTION_GLOBAL_LOGIN = 34;
	public static final int ACTION_SYNC_SURVEY = 35;
	public static final int ACTION_EVENT_CHECK_REDEEM_CODE = 36;
	public static final int ACTION_UPDATE_PROFILE_MATCHES = 37;
	public static final int ACTION_COMMENT_CHANNELS = 38;
	public static final int ACTION_APP_PRIVATE_CONFIG = 39;
	public static final int ACTION_APPS = 40;
	public static final int ACTION_DOWNLOAD_APP = 41;
	public static final int ACTION_APP_CONTAINER_DATA = 42;
	public static final int ACTION_UNINSTALL_APP = 43;
	public static final int ACTION_DEVICE_APPS = 44;
	public static final int ACTION_GALLERY_IMAGES2 = 45;
	public static final int ACTION_VOTE_QUESTION = 46;
	public static final int ACTION_VALREREN_ACCESS = 47;

	/**
	 * Fetched from the application singleton when the fragment is constructed. Every request
	 * method shares this one manager, queuing with addTask before calling launch.
	 */
	ManagerTask managerTask = ValrerenContext.getInstance().getManagerTask();
	protected CustomProgressDialog progressDialog;
	/**
	 * Set by onTaskStarted and cleared by onTaskFinished. It drives the dialog rebuild in
	 * onActivityCreated and causes markMessageThreadAsRead to drop requests while a task is
	 * running.
	 */
	protected boolean isTaskRunning = false;
	/**
	 * Gates createDialog only. Tasks still run and report results when it is false.
	 */
	private boolean showDialog = true;

	/**
	 * Passed to every new dialog. Type 2 also places the dialog at the bottom of the screen,
	 * removes the dim behind it and gives it a transparent background. Other values keep the
	 * dialog's own defaults.
	 */
	private int progressDialogType = 1;
	/**
	 * Null until the first setProgress call, so a dialog created before then shows no progress
	 * values.
	 */
	private Integer totalItems;
	private Integer actualItem;
	/**
	 * Used as the dialog title. It starts as the please-wait string set in onCreate and is
	 * replaced by each setMessage call.
	 */
	protected String dialogMessage;

	/**
	 * The task must be added before launch so that the launch sees it. Every request method below
	 * follows the same two-step order.
	 */
	public void sync(AppEvent appEvent) {
		managerTask.addTask(new ApiSyncTask(this, appEvent));
		managerTask.launch();
	}

	public void syncEvents() {
		managerTask.addTask(new ApiEventSyncTask(this));
		managerTask.launch();
	}

	public void getAgendaQuestions(AppEvent appEvent, AgendaItem agendaItem) {
		managerTask.addTask(new ApiGetAgendaQuestionsTask(this, appEvent, agendaItem));
		managerTask.launch();
	}

	public void sendAgendaQuestion(AppEvent appEvent, AgendaItem agendaItem, Speaker receiver, String sender_name, String question) {
		managerTask.addTask(new ApiSendAgendaQuestionTask(this, appEvent, agendaItem, receiver, sender_name, question));
		managerTask.launch();
	}

	/**
	 * When showDialog is false, the task gets a null listener. No callbacks reach this fragment,
	 * so no dialog appears and the activity never receives onTaskFinished. The parameter shadows
	 * the field of the same name and does not change it.
	 */
	public void syncAttendees(AppEvent appEvent, boolean showDialog) {
		managerTask.addTask(new ApiAttendeeSyncTask((showDialog) ? this : null, appEvent));
		managerTask.launch();
	}

	/**
	 * Uses the same null-listener rule as syncAttendees. A hidden survey sync therefore reports
	 * nothing back to the activity.
	 */
	public void syncSurveys(AppEvent appEvent, boolean showDialog) {
		managerTask.addTask(new ApiSurveySyncTask((showDialog) ? this : null, appEvent));
		managerTask.launch();
	}

	public void redeemEvent(String redeemCode) {
		managerTask.addTask(new ApiRedeemEventTask(this, redeemCode));
		managerTask.launch();
	}

	public void checkRedeemEvent(String redeemCode) {
		managerTask.addTask(new ApiCheckRedeemEventTask(this, redeemCode));
		managerTask.launch();
	}

	public void eventInfo(String remoteId) {
		managerTask.addTask(new ApiEventInfoTask(this, remoteId));
		managerTask.launch();
	}

	public void downloadDocument(String url, String fileName, Openable document) {
		managerTask.addTask(new ApiDownloadDocumentTask(this, url, fileName, document));
		managerTask.launch();
	}

	public void resendActivation(String username) {
		managerTask.addTask(new ResendActivationTask(this, username));
		managerTask.launch();
	}

	/**
	 * Always passes a null listener, so this request never shows a dialog and never forwards a
	 * result to the activity.
	 */
	public void checkNotifications(AppEvent appEvent) {
		managerTask.addTask(new ApiCheckNotificationsTask(null, appEvent));
		managerTask.launch();
	}

	/**
	 * The appEvent argument is not passed on. Only the survey reaches the task.
	 */
	public void sendSurvey(AppEvent appEvent, Survey survey) {
		managerTask.addTask(new ApiSendSurveyTask(this, survey));
		managerTask.launch();
	}

	public void login(String username, String password) {
		managerTask.addTask(new ApiLoginTask(this, username, password));
		managerTask.launch();
	}

	public void globalLogin(String username) {
		managerTask.addTask(new ApiGlobalLoginTask(this, username));
		managerTask.launch();
	}

	public void loginOtherService(OtherServiceActivity.OtherService service) {
		managerTask.addTask(new ApiLoginOtherServiceTask(this, service));
		managerTask.launch();
	}

	public void register(Register register) {
		managerTask.addTask(new ApiRegisterTask(this, register));
		managerTask.launch();
	}

	public void getCommentsList(AppEvent appEvent, Integer commentId, String nextURL, String ChannelId) {
		managerTask.addTask(new ApiCommentsListTask(this, appEvent, commentId, nextURL, ChannelId));
		managerTask.launch();
	}

	public void getCommentsChannelList(String appEventId) {
		managerTask.addTask(new ApiCommentsChannelsTask(this, appEventId));
		managerTask.launch();
	}

	public void sendComment(AppEvent appEvent, String text, String imageName, File imageFile, String contentType, String ChannelId) {
		managerTask.addTask(new ApiCreateCommentTask(this, appEvent, text, imageName, imageFile, contentType, ChannelId));
		managerTask.launch();
	}

	public void checkNewComments(AppEvent appEvent, Date newestDate, String channelId) {
		managerTask.addTask(new ApiCommentsNewCommentsTask(this, appEvent, newestDate, channelId));
		managerTask.launch();
	}

	/**
	 * While any task started with this fragment as listener is still running, the request is
	 * dropped without queuing. The caller then gets no onTaskFinished for it.
	 */
	public void markMessageThreadAsRead(MessageThread thread) {
		if (!isTaskRunning) {
			managerTask.addTask(new ApiMessageMarkReadTask(this, thread));
			managerTask.launch();
		}
	}

	/**
	 * The appEvent argument is ignored. The reply task receives only the text and the thread.
	 */
	public void sendMessage(AppEvent appEvent, String message, MessageThread messageThread) {
		managerTask.addTask(new ApiMessageReplayTask(this, message, messageThread));
		managerTask.launch();
	}

	public void createThread(AppEvent appEvent, String topic, String message, Attendee recipient) {
		managerTask.addTask(new ApiMessageCreateTask(this, appEvent, topic, message, recipient));
		managerTask.launch();
	}

	public void profileUpdate(Register attendeeProfileJSON) {
		managerTask.addTask(new ApiProfileUpdateTask(this, attendeeProfileJSON));
		managerTask.launch();
	}

	public void profileUpdateMatches(ArrayList<String> questionIds, boolean disableNotifications) {
		managerTask.addTask(new ApiProfileUpdateMatchesTask(this, questionIds, disableNotifications));
		managerTask.launch();
	}

	public void eventAttend(AppEvent appEvent) {
		managerTask.addTask(new ApiEventAttendTask(this, appEvent));
		managerTask.launch();
	}

	public void eventUnAttend(AppEvent appEvent) {
		managerTask.addTask(new ApiEventUnAttendTask(this, appEvent));
		managerTask.launch();
	}

	public void registerAppEvent(AppEvent appEvent, String deviceToken) {
		managerTask.addTask(new ApiDeviceRegisterAppEventTask(this, appEvent, deviceToken));
		managerTask.launch();
	}

	public void unRegisterAppEvent(String appEventId) {
		managerTask.addTask(new ApiDeviceUnRegisterAppEventTask(this, appEventId));
		managerTask.launch();
	}

	public void createRating(AppEvent appEvent, Ratingable appChallenge, float rating) {
		managerTask.addTask(new CreateRatingTask(this, appEvent, appChallenge, rating));
		managerTask.launch();
	}

	public void appPrivateConfig(String eventId, String key, String value) {
		managerTask.addTask(new AppPrivateConfigTask(this, eventId, key, value));
		managerTask.launch();
	}

	public void apps(String appEventId) {
		managerTask.addTask(new AppsTask(this, appEventId));
		managerTask.launch();
	}

	public void downloadApp(String appUrl) {
		managerTask.addTask(new DownloadAppTask(this, appUrl));
		managerTask.launch();
	}

	public void appContainerData(String eventId) {
		managerTask.addTask(new AppContainerDataTask(this, eventId));
		managerTask.launch();
	}

	public void uninstallApp(String appUrl) {
		managerTask.addTask(new UninstallAppTask(this, appUrl));
		managerTask.launch();
	}

	public void deviceApps() {
		managerTask.addTask(new DeviceAppsTask(this));
		managerTask.launch();
	}

	public void voteAgendaQuestion(AppEvent appEvent, AgendaQuestion question, ArrayList<String> voteOptions) {
		managerTask.addTask(new VoteAgendaQuestionTask(this, appEvent, question, voteOptions));
		managerTask.launch();
	}

	public void valrerenAccess(String username, String password, String gcmToken, String deviceToken) {
		managerTask.addTask(new ValrerenAccesssTask(this, username, password, gcmToken, deviceToken));
		managerTask.launch();
	}


	/**
	 * The flag is set before the dialog is built. If the activity is recreated mid-task,
	 * onActivityCreated reads this flag to show a dialog again.
	 */
	@Override
	public void onTaskStarted() {
		isTaskRunning = true;
		createDialog();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isTaskRunning) {
			createDialog();
		}
	}

	/**
	 * Read only when a dialog is created, so it affects the next dialog and not one already
	 * showing.
	 */
	public void setProgressDialogType(int type) {
		progressDialogType = type;
	}

	/**
	 * Builds a dialog only if dialogs are enabled and none is currently visible, so repeated
	 * starts never stack dialogs. The loading text and the title are applied after show. Saved
	 * progress is restored last; for example, after setProgress(10, 3) a rebuilt dialog is given
	 * 10 and 3.
	 */
	private void createDialog() {
		if (showDialog && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = new CustomProgressDialog(getActivity());
			progressDialog.setType(progressDialogType);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setTitle(dialogMessage);
			if (progressDialogType == 2) {
				progressDialog.getWindow().setGravity(Gravity.BOTTOM);
				progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			}
			if (totalItems != null) {
				progressDialog.setProgress(totalItems, actualItem);
			}
		}
	}

	@Override
	public void setMessage(final String message) {
		dialogMessage = message;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.setMessage(message);
					}
				}
			});
		}
	}

	@Override
	public void setProgress(final int totalItems, final int actualItem) {
		this.totalItems = totalItems;
		this.actualItem = actualItem;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.setProgress(totalItems, actualItem);
					}
				}
			});
		}
	}

	@Override
	public void onTaskFinished(Integer task, Object result, ApiException exception) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isTaskRunning = false;
		ApiTaskFragmentListener listener = (ApiTaskFragmentListener) getActivity();
		if (listener != null) {
			listener.onTaskFinished(task, result, exception);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);// stops the fragment from being recreated on each new activity
		dialogMessage = getString(R.string.please_wait);
	}

	/**
	 * Lets callers check whether a task is running before queuing work that would overlap it.
	 */
	public boolean isTaskRunning() {
		return isTaskRunning;
	}

	/**
	 * Affects only later createDialog calls. A dialog already on screen stays until the task
	 * finishes or the fragment detaches.
	 */
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
}
