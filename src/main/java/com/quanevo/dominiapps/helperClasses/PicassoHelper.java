/*
 * Wraps Picasso loading so each URL's cached image is dropped at most once every four hours.
 * load() checks a per-URL timestamp kept in the default shared preferences under the URL itself;
 * when it is missing or too old, the timestamp is refreshed and Picasso's memory cache entries for
 * both the http and https forms are invalidated before loading.
 */
package com.quanevo.dominiapps.helperClasses;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoHelper {
    private static PicassoHelper mInstance;
    private final long mCacheInvalidateInSec = 4 * 60 * 60; //4 hours

    PicassoHelper()
    {

    }

    private void invalidateCacheForUrl(String urlToInvalidate)
    {
        final String urlToInvalidate_secure = urlToInvalidate.replace("http:", "https:");

        Picasso.get().invalidate(urlToInvalidate);
        Picasso.get().invalidate(urlToInvalidate_secure);
    }

    private boolean isNeedUpdateCache(String url)
    {
        // A missing or unparsable value leaves storedTimestamp at 0, so the first load of a URL
        // always invalidates.
        String prevUpdateTimestamp = ActivityHelper.getStringValue(url, "0");

        long timestampNow = ActivityHelper.getCurrentUnixTimestamp();
        long storedTimestamp = 0;


        try{
            storedTimestamp = Long.parseLong(prevUpdateTimestamp);
        }
        catch (Exception e)
        {
            //do nothing
        }


        // Strictly greater: stored 1000 and now 15401 give 14401 > 14400, so the cache is dropped;
        // exactly 14400 is not.
        if((timestampNow - storedTimestamp) > mCacheInvalidateInSec)
        {
            ActivityHelper.setStringValue(url, String.valueOf(timestampNow));
            return true;
        }

        return false;

    }

    public RequestCreator load(String url)
    {
        if(isNeedUpdateCache(url))
        {
            invalidateCacheForUrl(url);
        }

        return Picasso.get().load(url);
    }

    public static PicassoHelper get()
    {
        if(mInstance == null)
        {
            mInstance = new PicassoHelper();
        }

        return mInstance;
    }
}
