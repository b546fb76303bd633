/*
 * Registers the native handlers that web content reaches by event name through an EventEmitter.
 * Each handler receives a ContentCallbackData carrying requestData, an optional returnKey and a
 * callback for the reply. attachToEmitter is the only public method; it runs four private
 * initializers that group the handlers into generic app actions, presentation state and download,
 * reflective entity reads and writes, and user data. Several handlers read or write the current
 * UserSession database and serialize entities through GsonHelper. DATA_CONTEXT_TABLE is shared
 * static state that Read uses to override the caller's context for listed class names.
 */
package com.fennero.core.contentbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.cordova.ContentCallbackData;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.GenericDataHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.JSONHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.PresentationUpdateHelper;
import com.fennero.core.serviceclient.GetUserDataResponse;
import com.fennero.core.serviceclient.UserInfo;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Contact;
import core.client.entity.ContactManager;
import core.client.entity.Message;
import core.client.entity.MessageManager;
import core.client.entity.Presentation;
import core.client.entity.Product;
import core.client.entity.ProductManager;
import core.client.entity.ProgramParticipant;
import core.client.entity.ProgramParticipantManager;
import core.client.entity.Sample;
import core.client.entity.SampleLimit;
import core.client.entity.SampleLimitManager;
import core.client.entity.SampleManager;
import core.client.entity.Setting;
import core.client.entity.SettingManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.sqlite.ContentQuery;

import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class that allows attachment of callbacks to an event emitter.
 */
public class GlobalEventListeners {

    private static final String TAG = GlobalEventListeners.class.getSimpleName();

    // Tables
    private static HashMap<String, String> DATA_CONTEXT_TABLE = new HashMap<String, String>();

    // NOTIFICATION TYPES
    public static final String EVENT_NOTIFICATION_JUMP_TO_SOCIAL = "jumpToSocial";
    public static final String EVENT_NOTIFICATION_JUMP_TO_PRESENTATION_LIBRARY = "jumpToPresentationLibrary";
    public static final String EVENT_NOTIFICATION_JUMP_TO_PRESENTATION_DETAILS = "jumpToPresentationDetails";

    public static final String EVENT_NOTIFICATION_DOWNLOAD_PRESENTATION_POST_LOGIN = "downloadPresentationPostLogin";

    static {
        // Read applies this mapping after it reads userContext. A Read of className "User"
        // therefore always uses context "application", which is not "user", so targetDatabase
        // stays null whatever the caller sent.
        DATA_CONTEXT_TABLE.put("User", "application");
    }

    /**
     * Initializes listeners on the given emitter.
     *
     * @param emitter - emitter to attach listeners to.
     */
    public static void attachToEmitter(EventEmitter emitter) {
        // A null emitter is only logged: no handler is attached and no exception is thrown.
        if (emitter == null) {
            ITLog.w(TAG, "Cannot attach to null emitter");
        } else {
            // Attach internal listeners
            initGenericListeners(emitter);
            initPresentationListeners(emitter);
            initRawDataListeners(emitter);
            initUserListeners(emitter);
        }
    }

    // Initializers
    private static void initGenericListeners(EventEmitter emitter) {
        emitter.on("openExternalUrl", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                final String url = data.requestData.optString("url");
                // The intent starts from a Runnable posted to the main looper, so it runs on the
                // main thread whichever thread emitted the event. No reply is ever sent to the
                // callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        CApplication.getInstance().getCurrentActivity().startActivity(browserIntent);
                    }
                });

            }
        });

        // Replies with success only when returnKey is set, requestData has "type", and
        // SettingManager finds a setting with that code. The value goes back under the caller's
        // own key: returnKey "val" and a stored value "5" give {"val":"5"}.
        final IEventListener<ContentCallbackData> mGetAppSettingByTypeListener = new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                if (data.returnKey == null) {
                    ITLog.e(TAG, "mGetAppSettingByTypeListener: return key was null");
                    data.callback.error("getSettingByType FAILED");
                } else {
                    try {
                        if (data.requestData.has("type")) {
                            Setting setting = SettingManager.getSettingByCode(data.requestData.getString("type"));

                            if (setting != null) {
                                String settingVal = setting.value;
                                JSONObject response = new JSONObject();
                                response.put(data.returnKey, settingVal);
                                data.callback.success(response);
                                // Returning here skips the shared error reply below. That one
                                // reply covers a missing type, an unknown code and a JSON failure
                                // alike.
                                return;

                            }

                        } else {
                            ITLog.e(TAG, "mGetAppSettingByTypeListener: requestData was missing type key");
                        }
                    } catch (JSONException e) {
                        ITLog.e(TAG, "mGetAppSettingByTypeListener", e);
                    }

                    data.callback.error("getSettingByType failed");
                }
            }
        };

        emitter.on("getSettingByType", mGetAppSettingByTypeListener);

        emitter.on("getApplicationVersion", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    JSONObject response = new JSONObject();
                    // The version string comes from CApplication, and a JSON failure is answered
                    // with the exception text.
                    response.put("applicationVersion", CApplication.getInstance().getApkVersion());
                    data.callback.success(response);
                } catch (JSONException e) {
                    data.callback.error(e.toString());
                }
            }
        });

        emitter.on("logout", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                // The reply is sent first, so the caller is answered before logout(true) runs.
                data.callback.success("");
                UserSession.getInstance().logout(true);
            }
        });
    }

    private static void initPresentationListeners(EventEmitter emitter) {
        emitter.on("getPresentationState", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    String presentationId = data.requestData.getString("presentationId");
                    // The numeric state is returned unchanged under "state". A missing
                    // presentationId raises JSONException and ends in the error reply.
                    int state = Presentation.getPresentationState(presentationId);
                    JSONObject response = new JSONObject();
                    response.put("state", state);
                    data.callback.success(response);
                } catch (JSONException e) {
                    ITLog.e(TAG, "initPresentationListeners Failed to parse json", e);
                    data.callback.error("getPresentationState failed");
                }
            }
        });

        emitter.on("downloadPresentation", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, final ContentCallbackData data) {
                try {
                    // These values are final so that the anonymous FutureCallback below can
                    // capture them along with data.
                    final String presentationId = data.requestData.getString("presentationId");
                    final int state = Presentation.getPresentationState(presentationId);
                    // A sync starts only when the presentation is in the download state. Any other
                    // state is answered at once with an error.
                    if (state == Presentation.IT_PRESENTATION_STATE_DOWNLOAD) {
                        final PresentationUpdateHelper updateHelper = new PresentationUpdateHelper();
                        // The session's token and user id are copied onto the helper before
                        // syncPresentationAsync is called. The reply comes later from onCompleted,
                        // not from this call.
                        updateHelper.mCurrentAuthToken = UserSession.getInstance().getAuthenticationToken();
                        updateHelper.mCurrentUserId = UserSession.getInstance().getUserId();
                        updateHelper.syncPresentationAsync(presentationId, 0L, false, true,
                        new FutureCallback<Boolean>() {
                            @Override
                            public void onCompleted(Exception e, Boolean result) {
                                // An exception, a null result and a false result all count as
                                // failure. Only true produces {"success":1}.
                                if (e != null || result == null || !result) {
                                    data.callback.error("downloadPresentation failed");
                                    return;
                                }
                                // Respond back to cordova
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("success", 1);
                                    data.callback.success(json);
                                } catch (JSONException e1) {
                                    ITLog.e(TAG, "", e);
                                }
                            }
                        });
                    } else {
                        data.callback.error("presentation not available for download");
                    }
                } catch (JSONException e) {
                    ITLog.e(TAG, "downloadPresentation failed to parse json", e);
                    data.callback.error("downloadPresentation failed");
                }
            }
        });

        emitter.on("openPresentation", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    // This handler never replies to the callback. An unknown presentation is
                    // skipped and a missing id is only logged.
                    String presentationId = data.requestData.getString("presentationId");

                    // Create presentation
                    Presentation presentation = new Presentation(presentationId);

                    // Open only if it exists
                    if (presentation.exists()) {
                        // Open
                        PresentationHelper.openPresentation(CApplication.getInstance().getCurrentActivity(), presentation, null, null);
                    }
                } catch (JSONException e) {
                    ITLog.e(TAG, "openPresentation Failed:", e);
                }
            }
        });
    }

    private static void initRawDataListeners(EventEmitter emitter) {
        emitter.on("Read", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    String rawClass = data.requestData.getString("className");
                    // The prefix turns "Contact" into core.client.entity.Contact. An unknown name
                    // makes Class.forName throw, and the catch below answers with the exception
                    // message.
                    String className = "core.client.entity." + rawClass;
                    data.requestData.getString("primaryKey");
                    String entityId = data.requestData.getString("entityId");
                    String userContext = null;
                    if (data.requestData.has("userContext")) {
                        userContext = data.requestData.getString("userContext");
                    }

                    // For a listed class the table wins, and any userContext from the request is
                    // discarded.
                    if (DATA_CONTEXT_TABLE.containsKey(rawClass))
                        userContext = DATA_CONTEXT_TABLE.get(rawClass);


                    if (entityId != null) {

                        Class cl = Class.forName(className);

                        SQLiteDatabase targetDatabase = null;

                        if (cl != null) {
                            // As GenericDataHelper: "user" reads the session database, any other
                            // context the entity's default.
                            if (userContext != null) {
                                // For example, "USER" matches regardless of case and reads the
                                // session database. "application" leaves targetDatabase null, and
                                // entity.read then receives null.
                                if (userContext.equalsIgnoreCase("user"))
                                    targetDatabase = UserSession.getInstance().getDatabase();
                            } else {
                                targetDatabase = UserSession.getInstance().getDatabase();
                            }

                            // The entity is created through its no-argument constructor. A class
                            // that is not a BaseEntity fails the cast and, like every exception
                            // here, is answered with e.getMessage().
                            BaseEntity entity = (BaseEntity) cl.newInstance();

                            // Read in entity data

                            entity.read(entityId, targetDatabase);
                            // Respond with data
                            data.callback.success(GsonHelper.toJson(entity));
                        }
                    }
                } catch (Exception e) {
                    ITLog.e(TAG, "Failed to perform generic read", e);
                    data.callback.error(e.getMessage());
                }
            }
        });

        emitter.on("ReadAll", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    // className is only echoed back in the reply; returnType alone decides which
                    // entities GenericDataHelper reads.
                    String managerName = data.requestData.getString("className");
                    String returnClassName = data.requestData.getString("returnType");

                    String s = null;
                    if (data.requestData.has("userContext"))
                        s = data.requestData.getString("userContext");

                    // The query is passed as whatever JSON value the caller sent, or null when it
                    // is absent. The context s stays null unless userContext is given.
                    List<?> results = GenericDataHelper.readAll(returnClassName,
                            data.requestData.has("query") ? data.requestData.get("query") : null, s);

                    // The reply shape is {"className":…, "returnClassName":…, "data":[…]}, with
                    // data holding the serialized results.
                    JSONObject json = new JSONObject();
                    json.put("className", managerName);
                    json.put("returnClassName", returnClassName);
                    json.put("data", GsonHelper.toJsonArray(results));
                    data.callback.success(json);

                    // A success returns here, so the error reply below runs only after an
                    // exception.
                    return;
                } catch (Exception e) {
                    ITLog.e(TAG, "mReadAllListener", e);
                }

                data.callback.error("ReadAll failed");
            }
        });

        emitter.on("Save", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // one is rejected before any save is attempted.
                if (data.requestData.isNull("className") || data.requestData.isNull("entityData")) {
                    ITLog.d(TAG, "update called with invalid params");
                    data.callback.error("invalid params");
                } else {
                    String className = data.requestData.optString("className");
                    // entityData passes through JSONHelper.removeNullKeys and then uppercaseKeys
                    // before it reaches GenericDataHelper. optString turns a missing userContext
                    // into an empty string instead of null.
                    JSONObject entityData = JSONHelper.uppercaseKeys(JSONHelper.removeNullKeys(data.requestData.optJSONObject("entityData")));
                    String userContext = data.requestData.optString("userContext");

                    boolean success = GenericDataHelper.save(className, entityData, userContext);
                    if (success) {
                        // The reply is the number 1 on success and the number 0 on failure, not a
                        // message string.
                        data.callback.success(1);
                    } else {
                        data.callback.error(0);
                    }
                }
            }
        });


        emitter.on("Update", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                if (data.requestData.isNull("className") || data.requestData.isNull("entityData")) {
                    ITLog.d(TAG, "update called with invalid params");
                    data.callback.error("invalid params");
                } else {
                    String className = data.requestData.optString("className");
                    // The preparation is the same as in Save; only the helper call differs, update
                    // instead of save.
                    JSONObject entityData = JSONHelper.uppercaseKeys(JSONHelper.removeNullKeys(data.requestData.optJSONObject("entityData")));
                    String userContext = data.requestData.optString("userContext");

                    boolean success = GenericDataHelper.update(className, entityData, userContext);
                    if (success)
                        data.callback.success(1);
                    else
                        data.callback.error(0);
                }
            }
        });
    }

    private static void initUserListeners(EventEmitter emitter) {
        emitter.on("getCurrentUser", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                // The session user is serialized with GsonHelper and sent as a JSON string rather
                // than a JSONObject.
                String jsonUser = GsonHelper.toJson(UserSession.getInstance().getUser());
                data.callback.success(jsonUser);
            }
        });

        emitter.on("getUserData", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                MessageManager messageManager = new MessageManager();
                ProductManager productManager = new ProductManager();
                SampleManager sampleManager = new SampleManager();
                BookmarkManager bookmarkManager = new BookmarkManager();
                SampleLimitManager sampleLimitManager = new SampleLimitManager();
                new UserInfo(UserSession.getInstance());
                new GetUserDataResponse();
                // All six collections are read from this one session database. Only messages use
                // an explicit query, ordered newest first by created_dt_tm; the rest pass null to
                // readAll.
                SQLiteDatabase db = UserSession.getInstance().getDatabase();

                JSONObject json = new JSONObject();
                try {
                    json.put("messages", GsonHelper.toJsonArray(messageManager.readAll(Message.class, "SELECT * FROM Message ORDER BY created_dt_tm DESC", db), true));
                    json.put("products", GsonHelper.toJsonArray(productManager.readAll(Product.class, null, db), true));
                    json.put("samples", GsonHelper.toJsonArray(sampleManager.readAll(Sample.class, null, db), true));
                    json.put("sampleLimits", GsonHelper.toJsonArray(sampleLimitManager.readAll(SampleLimit.class, null, db), true));
                    json.put("bookmarks", GsonHelper.toJsonArray(bookmarkManager.readAll(Bookmark.class, null, db), true));
                    json.put("programParticipants", GsonHelper.toJsonArray(new ProgramParticipantManager().readAll(ProgramParticipant.class, null, db), true));
                } catch (JSONException ex) {
                    ITLog.e(TAG, "failed to create object", ex);
                }

                // A JSONException is only logged, and whatever keys were already added are still
                // returned as a success.
                data.callback.success(json.toString());
            }
        });

        emitter.on("getUserContacts", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                try {
                    ContentQuery cq = new ContentQuery();
                    cq.tableName = "Contact";
                    // Selects active contacts that belong, through an active ContactGroupAssoc
                    // row, to a group the current user is actively linked to in UserGroupAssoc.
                    cq.where = String.format("exists(select * from ContactGroupAssoc cga where c.contact_id = cga.contact_id and cga.active_ind = 1 and exists(select * from UserGroupAssoc uga where uga.user_id = '%s' and cga.group_id = uga.group_id and uga.active_ind = 1)) and c.active_ind = 1", UserSession.getInstance().getUserId());
                    String fullQuery = cq.getQueryString();

                    // use query
                    ContactManager manager = new ContactManager();
                    // readAll receives the full SELECT text built by getQueryString and runs it
                    // against the session database.
                    List<Contact> contacts = manager.readAll(Contact.class, fullQuery, UserSession.getInstance().getDatabase());

                    data.callback.success(GsonHelper.toJsonArray(contacts));
                } catch (Exception e) {
                    ITLog.e(TAG, "getUserContacts failed", e);
                    // Any failure, whether in building the query, reading or serializing, gets the
                    // same fixed error text.
                    data.callback.error("getUserContacts failed");
                }
            }
        });

        emitter.on("trackMeasure", new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                String name = data.requestData.optString("name");
                String value = data.requestData.optString("data");

                // The isNull checks reject a missing or null name or data before
                // createMeasureActivity is reached. A null result from it also counts as failure,
                // and success replies with the number 1.
                if (!data.requestData.isNull("name") && !data.requestData.isNull("data")
                        && UserSession.getInstance().createMeasureActivity(name, value) != null) {
                    data.callback.success(1);
                } else {
                    data.callback.error("failed to save");
                }
            }
        });
    }
}
