/*
 * Fetches the data dictionary from the server with a GET request and passes the raw JSON text to a
 * GetDictionaryInterface, or signals failure.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.params.Constants;

public class AsyncDictionary {
    private Context context;

    public AsyncDictionary(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later through the listener.
     */
    public void getDictionary(final GetDictionaryInterface dictionary) {
        String urldata = Constants.URL + "getdictionary?";
        AsyncHttpUtil mhttpUtil = new AsyncHttpUtil(context);
        mhttpUtil.get_RequestHttp(urldata,
                new AsyncHttpUtil.AsynyHttpInterface() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        int resultcode = bundle.getInt("resultcode");
                        bundle.getString("resdes");
                        String json_str = bundle.getString("json_str");
                        MyLogUtils.i("获取数据字典返回串="
                                + json_str.toString());
                        // resultcode 1 forwards json_str unparsed; any other code calls onFailure
                        // without a toast.
                        if (resultcode == 1) {
                            dictionary.onSuccess(json_str);
                        } else {
                            dictionary.onFailure();


                        }
                    }

                    @Override
                    public void onFailure() {
                        // Only a network failure shows a toast, and here it is shown before the
                        // listener runs, the reverse of the order in AsynStateChange.
                        Toast.makeText(context, "网络不给力，请稍候重试",
                                Toast.LENGTH_LONG).show();
                        dictionary.onFailure();
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }
    public interface GetDictionaryInterface {
        public void onSuccess(String json);
        public void onFailure();


    }
}
