/*
 * Sends one Request on an AsyncTask worker thread, turns the HTTP outcome into a BaseBean whose
 * status drives retries, and passes the result to a ResponseListener. doInBackground registers the
 * task with TaskManager, runs requestWithRetry, which calls performRequest until shouldRetry
 * declines, and gives the bean to onBackgroundResult. Then onPostExecute, on the main thread,
 * removes the task from TaskManager and delivers the stored lastResult through onResult unless the
 * task was cancelled. Only statuses 1 (connect, IO, access or body failures) and 2 (timeouts) are
 * retried. cancelConnection may be called from another thread to disconnect the attempt in flight.
 */
package com.huawei.updatesdk.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.task.AppInfo;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.log.SdkLog;
import com.huawei.updatesdk.log.SdkLog;
import com.huawei.updatesdk.net.HttpRequester;
import com.huawei.updatesdk.strings.lookup.StringUtils2;
import com.huawei.updatesdk.support.base.util.network.NetworkUtil;
import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;
import com.huawei.updatesdk.support.engine.factory.bean.BaseBean;
import com.huawei.updatesdk.support.engine.factory.bean.Request;
import com.huawei.updatesdk.support.engine.factory.bean.ResponseListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Runs a request in the background and retries it after connection failures and timeouts.
 */
public class RequestTask extends AsyncTask<Request, Void, BaseBean>
{
    /**
     * Counts retries after the first attempt, so at most four performRequest calls happen:
     * retryCount goes 1, 2, 3 with a retry each time, and 4 stops the loop.
     */
    private static final int MAX_RETRY_COUNT = 3;

    public Request request;

    private ResponseListener listener;

    /**
     * Written at the end of requestWithRetry on the worker thread and read in onPostExecute; if it
     * is still null there, deliverResult builds a failure bean instead.
     */
    private BaseBean lastResult = null;

    /**
     * Holds the requester of the current attempt so cancelConnection can disconnect it; each
     * attempt replaces it.
     */
    private HttpRequester connection = null;

    /**
     * Not reset anywhere in this class, so it counts across every requestWithRetry call on the
     * same instance.
     */
    private int retryCount = 0;

    /**
     * @param request
     * @param responseListener
     */
    public RequestTask(Request request, ResponseListener responseListener)
    {
        this.request = request;
        this.listener = responseListener;
    }

    /**
     * The varargs argument is ignored; the request given to the constructor is used.
     * onBackgroundResult runs here on the worker thread, before onPostExecute.
     */
    @Override
    public BaseBean doInBackground(Request... arg0)
    {
        SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + request.getMethod());
        TaskManager.addTask(this);

        BaseBean bean = requestWithRetry();
        if (this.listener != null)
        {
            this.listener.onBackgroundResult(request, bean);
        }
        return bean;
    }

    @Override
    public void onPostExecute(BaseBean result)
    {

        SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + request.getMethod());

        // The task leaves TaskManager before the listener is called, even when delivery is skipped
        // because the task was cancelled.
        TaskManager.getTasks().remove(this);
        deliverLastResult();
    }

    /**
     * @param executor
     */
    public final void executeOn(Executor executor)
    {

        // The stored request is passed as the task parameter, though doInBackground reads the
        // field instead.
        executeOnExecutor(executor, request);
    }

    public void cancelConnection()
    {
        // Copies the field first so another thread clearing it between the null check and
        // disconnect cannot cause a null dereference.
        HttpRequester current = connection;
        if (current != null)
        {
            current.disconnect();
            connection = null;
        }
    }

    /**
     * Performs the request, repeating it while the result asks for a retry.
     *
     * @return the last result
     */
    public final BaseBean requestWithRetry()
    {
        BaseBean response = null;

        do
        {
            // response is null on the first pass, so this only logs on retries.
            if (this.retryCount > 0 && response != null)
            {
                SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                    + response.getStatus() + StringDecoder._se_v1("").intern() + this.retryCount);
            }
            response = this.performRequest();
        }
        while (this.shouldRetry(response));
        lastResult = response;
        return response;
    }

    /**
     * @return the response bean, never null
     */
    public BaseBean performRequest()
    {
        // Status codes set here: 3 no network, 0 for a 5xx reply or a parsed body, 1 for an empty
        // or invalid body, and 5 when no bean could be created; exceptions are mapped by
        // handleException.
        BaseBean response = null;
        String url = null;
        try
        {
            // If the factory throws, response stays null, handleException changes nothing, and the
            // fallback below returns status 5, which ends the retry loop.
            response = BeanFactory.create(request.getMethod());

            if (!NetworkUtil.isConnected(AppContextHolder.getInstance().getContext()))
            {
                // Status 3 is outside the retry set, so a missing network ends the loop at once.
                response.setStatus(3);
                response.setErrorCode(BaseBean.ErrorCode.NO_NETWORK);
                return response;
            }

            String jsonString = request.getRequestBody();
            url = request.getUrl();
            SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                + request.getMethod() + StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + jsonString);
            // Stored in the field before the blocking request so cancelConnection can reach it
            // while the call waits.
            HttpRequester requester = connection = new HttpRequester();

            HttpRequester.HttpResponse httpResponse;

            httpResponse = requester.request(url, jsonString, StringDecoder._se_v1("").intern(),
                    getDeviceId(), AppContextHolder.getInstance().getContext());

            String resultString = httpResponse.getBody();
            response.setHttpCode(httpResponse.getCode());

            SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                + response.getHttpCode());
            // Integer division keeps the hundreds digit: 503 gives 5, 200 gives 2.
            int statusCode = httpResponse.getCode() / 100;
            // Status 0 stops the retry loop; the body is not parsed, so the bean carries only the
            // HTTP code.
            if (statusCode == 5)
            {
                // 5xx responses are returned without a retry
                response.setStatus(0);
                return response;
            }
            // An empty body, or one that StringUtils2.isWrapped rejects, gets status 1 and is
            // retried.
            if (isEmptyOrInvalid(resultString))
            {
                response.setStatus(1);
                response.setErrorCode(BaseBean.ErrorCode.INVALID_RESPONSE);
                logResponse(resultString);
                return response;
            }

            response = parseResponse(resultString, response);
            SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                + request.getMethod() + StringDecoder._se_v1("").intern()
                + url + StringDecoder._se_v1("").intern() + jsonString
                + StringDecoder._se_v1("").intern() + response.toJson());
        }
        catch (Throwable e)
        {
            // response can be null here when BeanFactory.create threw.
            handleException(response, e, url);
        }

        if (response == null)
        {
            response = new BaseBean();
            response.setStatus(5);
            response.setErrorCode(BaseBean.ErrorCode.PARAM_ERROR);
        }

        return response;
    }

    /**
     * On a parse failure the error is logged and the status is not set, so the bean keeps the
     * status it was created with.
     */
    private BaseBean parseResponse(String resultString, BaseBean response)
    {
        try
        {
            response.fromJson(new JSONObject(resultString));
            response.setStatus(0);
        }
        catch (Exception e)
        {
            SdkLog.logError(
                StringDecoder._se_v1("")
                    .intern(),
                StringDecoder._se_v1("")
                    .intern(), e);
        }

        return response;
    }

    /**
     * Branch order matters because SocketTimeoutException and ConnectTimeoutException are
     * InterruptedIOExceptions, and those and ConnectException are IOExceptions. For example, a
     * socket timeout reaches the second branch and gets status 2, which is retried; tested after
     * the interrupted branch it would get status 0 and end the loop.
     */
    private void handleException(BaseBean bean, Throwable e, String url)
    {
        if (e instanceof ConnectException)
        {
            if (bean != null)
            {
                bean.setStatus(1);
                bean.setErrorCode(BaseBean.ErrorCode.CONNECT_FAILED);
                bean.setErrorMessage(e.toString());
            }
        }
        else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException)
        {
            if (bean != null)
            {
                bean.setStatus(2);
                bean.setErrorCode(BaseBean.ErrorCode.CONNECT_FAILED);
                bean.setErrorMessage(e.toString());
            }
        }
        else if (e instanceof IllegalArgumentException)
        {
            if (bean != null)
            {
                bean.setStatus(5);
                bean.setErrorCode(BaseBean.ErrorCode.PARAM_ERROR);
                bean.setErrorMessage(e.toString());
            }
        }
        else if (e instanceof IllegalAccessException)
        {
            if (bean != null)
            {
                bean.setStatus(1);
                bean.setErrorCode(BaseBean.ErrorCode.ACCESS_ERROR);
                bean.setErrorMessage(e.toString());
            }
        }
        else if (e instanceof ArrayIndexOutOfBoundsException)
        {
            if (bean != null)
            {
                bean.setStatus(6);
                bean.setErrorCode(BaseBean.ErrorCode.INDEX_ERROR);
                bean.setErrorMessage(e.toString());
            }
        }
        else if (e instanceof InterruptedException || e instanceof InterruptedIOException)
        {
            if (bean != null)
            {
                // Status 0 keeps an interrupted request from being retried.
                bean.setStatus(0);
                bean.setErrorCode(BaseBean.ErrorCode.INTERRUPTED);
                bean.setErrorMessage(e.toString());
            }
            SdkLog.logError(
                StringDecoder._se_v1("")
                    .intern(),
                StringDecoder._se_v1("")
                    .intern());
        }
        else
        {
            if (e instanceof IOException)
            {
                if (bean != null)
                {
                    bean.setStatus(1);
                    bean.setErrorCode(BaseBean.ErrorCode.IO_ERROR);
                    bean.setErrorMessage(e.toString());
                }
            }
            else
            {
                // Other throwables only record the message; the status is left as it was, which
                // decides whether shouldRetry repeats the request.
                if (bean != null)
                {
                    bean.setErrorMessage(e.toString());
                }
            }
        }

        // Runs for every throwable, even when there is no bean to update.
        logError(url, e);
    }

    private void logError(String url, Throwable e)
    {
        // Combines the exception class name, URL, method and current retryCount; the same text is
        // logged twice, first with the throwable.
        String error = StringDecoder._se_v1("")
                .intern()
            + StringDecoder._se_v1("")
                .intern()
            + e.getClass()
                .getName()
            + StringDecoder._se_v1("")
                .intern()
            + url
            + StringDecoder._se_v1("")
                .intern() + request.getMethod() + StringDecoder._se_v1("")
                    .intern() + retryCount;
        SdkLog.logError(StringDecoder._se_v1("")
            .intern(), error, e);
        SdkLog.logError(StringDecoder._se_v1("")
            .intern(), StringDecoder._se_v1("")
            .intern()
            + error);
    }

    /**
     * @param value
     * @return true if the response body is empty or not usable
     */
    private boolean isEmptyOrInvalid(String value)
    {
        // Equivalent to isEmpty or not isWrapped; TextUtils.isEmpty also treats null as empty.
        return TextUtils.isEmpty(value) ? true : !StringUtils2.isWrapped(value);
    }

    /**
     * Passes the result to the listener, building a failure result if there is none.
     *
     * @param response
     */
    private void deliverResult(BaseBean response)
    {
        String failurePrefix = StringDecoder._se_v1("")
            .intern();
        // Nothing is delivered when the task was cancelled or no listener was given.
        if (!isCancelled() && listener != null)
        {
            if (response == null)
            {
                String cls = StringDecoder._se_v1("")
                    .intern();
                SdkLog.logWarn(
                    cls,
                    StringDecoder._se_v1("")
                        .intern());
                try
                {
                    // A factory-built bean is marked ACCESS_ERROR below; if the factory failed, a
                    // plain BaseBean marked PARAM_ERROR is used. Status 1 is set either way.
                    response = BeanFactory.create(request.getMethod());
                }
                catch (InstantiationException e)
                {
                    SdkLog.logError(
                        cls,
                        failurePrefix + request.getMethod(),
                        e);
                }
                catch (IllegalAccessException e)
                {
                    SdkLog.logError(
                        cls,
                        failurePrefix + request.getMethod(),
                        e);
                }
                if (response == null)
                {
                    response = new BaseBean();
                    response.setErrorCode(BaseBean.ErrorCode.PARAM_ERROR);
                }
                else
                {
                    response.setErrorCode(BaseBean.ErrorCode.ACCESS_ERROR);
                }
                response.setStatus(1);
            }

            listener.onResult(request, response);
        }
    }


    private void logResponse(String response)
    {
        // Only a fixed message chosen by whether the body is empty is logged, not the body itself.
        SdkLog.logError(
            StringDecoder._se_v1("")
                .intern(),
            TextUtils.isEmpty(response) ? StringDecoder._se_v1("")
                    .intern()
                : StringDecoder._se_v1("")
                    .intern());
    }

    /**
     * @return boolean whether the request should be sent again
     */
    private boolean shouldRetry(BaseBean response)
    {
        // Cancellation ends the loop whatever the last status was.
        if (isCancelled())
        {
            return false;
        }
        // Only statuses 1 and 2 lead to another attempt; 0, 3, 5, 6 and any other value end it.
        if (response.getStatus() != 1 && response.getStatus() != 2)
        {
            return false;
        }

        boolean retry = true;
        // Incremented before the limit check, so the check counts the retry about to happen.
        retryCount++;

        if (retryCount <= MAX_RETRY_COUNT)
        {
            SdkLog.logInfo(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("")
                .intern() + retryCount + StringDecoder._se_v1("")
                    .intern() + response.getStatus());
        }
        else
        {
            retry = false;
            SdkLog.logInfo(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("")
                .intern() + retryCount + StringDecoder._se_v1("")
                    .intern() + response.getStatus());
        }

        return retry;
    }

    /**
     * @return the identifier, or a default value if there is none
     */
    private String getDeviceId()
    {
        String deviceId = AppInfo.getAppIdentifier();
        // An empty or null app identifier is replaced by a fixed string from StringDecoder.
        return TextUtils.isEmpty(deviceId) ? StringDecoder._se_v1("").intern() : deviceId;
    }

    private void deliverLastResult()
    {
        // Uses the field, not onPostExecute's argument; both hold the bean returned by
        // requestWithRetry when doInBackground completes.
        deliverResult(lastResult);
    }
}
