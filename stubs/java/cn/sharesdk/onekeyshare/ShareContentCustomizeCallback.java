// Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback (share service, not rebuilt); the one method the app implements.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
