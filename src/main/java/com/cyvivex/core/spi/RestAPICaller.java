package com.cyvivex.core.spi;

import android.os.AsyncTask;

import com.cyvivex.core.exception.FansException;

/**
 * Interface for the classes that make use of the various REST API functions
 * available through the RESTAPIProvider interface.
 * 
 * @param <P>
 * @param <R>
 * @param <A>
 * @param <E>
 */
public interface RestAPICaller<P, R, A extends RestAPIProvider, E extends FansException> {

    public P[] getAPIParameters();

    /**
     * Receives the AsyncTask running the call and the requestCode that is passed back to
     * processAPIResult, handleAPIException and the pre and post hooks.
     */
    public R doApiCall(A apiProvider, P[] apiParameters, AsyncTask task, int requestCode) throws E;

    public void processAPIResult(R result, int requestCode);

    public void handleAPIException(E exception, int requestCode);

    public void onPreAPICall(int requestCode);

    public void onPostAPICall(int requestCode);

    /**
     * The cached path has no requestCode; its result and errors go to processCachedData and
     * handleCachingException.
     */
    public R loadCachedData(A apiProvider, P[] apiParameters) throws E;

    public void processCachedData(R result);

    public void handleCachingException(E exception);

    public void onAPICallCancelled(R result, int requestCode);
}
