// Stand-in for Fast Android Networking (com.androidnetworking), which is not served here: the POST
// with form body parameters that the app sends, over HttpURLConnection.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
