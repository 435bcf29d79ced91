// Stand-in for JPush's TagAliasCallback: told (on the main thread) how a tag/alias request ended; code 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
