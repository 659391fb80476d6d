// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.provider.EaseUserProfileProvider: the app's source
// of chat users' names and avatars.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

public interface EaseUserProfileProvider {
    /** The user, or null when the app knows nothing of that name. */
    EaseUser getUser(String username);
}
