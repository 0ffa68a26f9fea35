/*
 * Runs data requests and passes their lifecycle events to callbacks registered per action string.
 * Callers init the singleton with a Context and LoginCallback, then call request or loginRequest.
 * Each call creates a DataRequest that validates the options and may hand itself to the
 * LoginCallback instead of running; otherwise it executes as a BasicTask. The task loads either
 * parsed data or JSON, chosen by responseType, and notifies the RequestCallbacks bound to its
 * action at start, finish and cancel, all looked up in the shared Callbacks map that register and
 * unregister edit.
 */
package com.cysanix.lib_v2.data;

import android.content.Context;
import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.task.BasicTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * the class for data request.
 */
public class DataManager {

    private static DataManager mDataManager;
    private DataManager() {
    }

    /**
     * Lazily creates the instance on the first call, so the init values and registered callbacks
     * are shared by every caller of getInstance.
     */
    public static DataManager getInstance() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    /**
     * Used only for requests with checkLogin set: if hasLogin returns false, login receives the
     * pending DataRequest and the request is not run.
     */
    public interface LoginCallback {
        boolean hasLogin();
        void login(DataRequest request);
    }

    public interface RequestCallback {
        void onStartRequest(String action);
        void onDataReceived(String action, DataItemResult result);
        void onJsonReceived(String action, DataJsonResult result);
        void onCanceled(String action);
    }

    /**
     * Gives every RequestCallback method an empty body, so subclasses override only the events
     * they need.
     */
    public static class RequestAdapter implements RequestCallback {

        @Override
        public void onStartRequest(String action) {

        }

        @Override
        public void onDataReceived(String action, DataItemResult result) {

        }

        @Override
        public void onJsonReceived(String action, DataJsonResult result) {

        }

        @Override
        public void onCanceled(String action) {

        }
    }

    public static class RequestOptions {
        public static final int RESPONSE_TYPE_XML = 1;
        public static final int RESPONSE_TYPE_JSON = 2;
        public static final int APP_PRIVATE_URL = 0;
        public static final int APP_SHARED_URL = 1;

        public String action;
        public String url;
        public byte[] postData;
        /**
         * Any responseType other than RESPONSE_TYPE_JSON is loaded and parsed as XML data by
         * DataRequest.
         */
        public int appUrlType = APP_SHARED_URL;
        public int responseType = RESPONSE_TYPE_XML;
        public boolean checkLogin = false;

        /**
         * postData is assigned by reference, so the copy shares the same byte array as the source.
         */
        public RequestOptions copy() {
            RequestOptions options = new RequestOptions();
            options.action = action;
            options.url = url;
            options.appUrlType = appUrlType;
            options.postData = postData;
            options.checkLogin = checkLogin;
            options.responseType = responseType;
            return options;
        }
    }

    private Context mApp;
    private LoginCallback mLoginCallback;
    private final Callbacks mCallbacks = new Callbacks();

    /**
     * init this class before use it, make sure the passed params can not be null.
     */
    public void init(Context context, LoginCallback callback) {
        mApp = context;
        mLoginCallback = callback;
    }

    /**
     * Sets checkLogin on the caller's own options object, so reusing that object later keeps the
     * login check.
     */
    public void loginRequest(final RequestOptions options) {
        options.checkLogin = true;
        new DataRequest().request(options);
    }

    public void request(final RequestOptions options) {
        new DataRequest().request(options);
    }

    /**
     * Rejects a null or empty url, then delegates loading and parsing to DataLoadAndParser;
     * DataRequest.doInBackground calls this for non-JSON requests.
     */
    public DataItemResult loadAndParseData(String url, byte[] postData, int appUrlType) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not empty.");
        }
        return DataLoadAndParser.loadAndParseData(url, postData, appUrlType);
    }

    public DataJsonResult loadAndParseJSON(String url, byte[] postData, int appUrlType) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not empty.");
        }
        return DataLoadAndParser.loadAndParseJSON(url, postData, appUrlType);
    }

    /**
     * Runs at the start of each DataRequest.request, so requests throw IllegalStateException until
     * init has received non-null values.
     */
    private void checkInit() {
        if (mApp == null || mLoginCallback == null) {
            throw new IllegalStateException("DataManager must be initialization before using.");
        }
    }
    /**
     * Binding the same callback twice to one action adds it twice, and it is then notified twice
     * per event.
     */
    public void registerRequestCallback(RequestCallback requestCallback, String... actions) {
        if (requestCallback == null) {
            throw new IllegalArgumentException("register error: RequestCallback can not be null.");
        }

        if (actions == null || actions.length == 0) {
            throw new IllegalArgumentException("register error: you must add at least one action.");
        }

        for (String key : actions) {
            mCallbacks.bind(key, requestCallback);
        }
    }

    public void unregisterRequestCallback(RequestCallback requestCallback, String... actions) {
        if (requestCallback == null) {
            AppUtil.error("unregister error: RequestCallback should not be null.");
        } else {
            // If no actions are given, the callback is removed from every action instead.
            if (actions == null || actions.length == 0) {
                unregisterRequestCallback(requestCallback);
            } else {
                mCallbacks.remove(requestCallback, actions);
            }
        }
    }

    public void unregisterRequestCallback(RequestCallback requestCallback) {
        if (requestCallback == null) {
            AppUtil.error("unregister error: RequestCallback should not be null.");
        } else {
            mCallbacks.remove(requestCallback);
        }
    }

    private class Callbacks {
        /**
         * Maps each action to its callbacks in registration order; lists are created on demand and
         * stay in the map even when they are empty.
         */
        HashMap<String, ArrayList<RequestCallback>> callbacskMap = new HashMap<>();

        private Callbacks() {
        }

        /**
         * Never returns null: an unknown action gets a new empty list that is stored, so lookups
         * from remove or the task hooks also add keys.
         */
        private ArrayList<RequestCallback> get(String action) {
            ArrayList<RequestCallback> callbacks = callbacskMap.get(action);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                callbacskMap.put(action, callbacks);
            }
            return callbacks;
        }

        private Set<String> actionKeys() {
            return callbacskMap.keySet();
        }

        private Collection<ArrayList<RequestCallback>> values() {
            return callbacskMap.values();
        }

        private void bind(String action, RequestCallback requestCallback) {
            get(action).add(requestCallback);
        }

        private void remove(RequestCallback requestCallback) {

            for (ArrayList<RequestCallback> list : values()) {
                // ArrayList.remove drops only the first occurrence, so a callback bound twice to
                // one action stays bound once.
                list.remove(requestCallback);
            }
        }

        public void remove(RequestCallback callback, String[] actions) {
            for (String action : actions) {
                get(action).remove(callback);
            }
        }
    }

    /**
     * One task is created per request call. It keeps its options so that each BasicTask hook can
     * find the callbacks for its action.
     */
    public class DataRequest extends BasicTask {

        private RequestOptions mOptions;
        private DataJsonResult mJsonResult;

        private DataRequest() {
        };

        private void request(RequestOptions options) {
            mOptions = options;
            // Options are stored before any check. The checks then run in order: init state, then
            // the required action and url, then the login gate.
            checkInit();

            if (mOptions.action == null || mOptions.url == null) {
                throw new IllegalArgumentException("action and url must not be null.");
            }

            // With checkLogin true and hasLogin false, the task goes to LoginCallback.login and
            // execute is not called here.
            if (options.checkLogin && !mLoginCallback.hasLogin()) {
                mLoginCallback.login(this);
                return;
            }

            execute();
        }

        @Override
        protected void onPreExecute() {
            for (RequestCallback callback : mCallbacks.get(mOptions.action)) {
                callback.onStartRequest(mOptions.action);
            }
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult result = null;
            // Only one result is filled. With responseType 2 (JSON), the parsed value goes to
            // mJsonResult and null is returned; any other type returns the parsed data item.
            if (mOptions.responseType == RequestOptions.RESPONSE_TYPE_JSON) {
                mJsonResult = loadAndParseJSON(mOptions.url, mOptions.postData, mOptions.appUrlType);
            } else {
                result = loadAndParseData(mOptions.url, mOptions.postData, mOptions.appUrlType);
            }

            return result;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if (mOptions.responseType == RequestOptions.RESPONSE_TYPE_JSON) {
                // Iterating over a copy lets callbacks register or unregister during notification
                // without a ConcurrentModificationException on the live list.
                for (RequestCallback callback : new ArrayList<>(mCallbacks.get(mOptions.action))) {
                    callback.onJsonReceived(mOptions.action, mJsonResult);
                }
            } else {
                for (RequestCallback callback : new ArrayList<>(mCallbacks.get(mOptions.action))) {
                    callback.onDataReceived(mOptions.action, result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            for (RequestCallback callback : mCallbacks.get(mOptions.action)) {
                callback.onCanceled(mOptions.action);
            }
        }
    }
}
