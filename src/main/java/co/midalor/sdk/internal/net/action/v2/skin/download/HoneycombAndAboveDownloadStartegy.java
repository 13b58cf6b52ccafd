/*
 * Queues a skin download with the Android DownloadManager, shaping the request from settings
 * stored in the "skin_preferences" shared preferences. The constructor only keeps the context, uri
 * and title; startDownloading then builds the request through createDownloadRequest, which reads
 * roaming and network settings, takes its destination from the inherited getDestinationUri and
 * hands the result to the system download service.
 */
package co.midalor.sdk.internal.net.action.v2.skin.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class HoneycombAndAboveDownloadStartegy extends DownloadStrategy {

	private String title;
	private Uri uri;
	private Context context;

	public HoneycombAndAboveDownloadStartegy(final Context context, final Uri uri, final String title) {
		this.context = context;
		this.uri = uri;
		this.title = title;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private DownloadManager.Request createDownloadRequest(final Context context, final Uri uri, final String title) {
		final DownloadManager.Request request = new DownloadManager.Request(uri);

		// Roaming is allowed only when the stored preference is true; a missing key counts as
		// false.
		request.setAllowedOverRoaming(context.getSharedPreferences("skin_preferences", Context.MODE_PRIVATE)
				.getBoolean("download_skin_over_roaming_preferences_key", false));
		request.setAllowedNetworkTypes(getAllowedNetworkTypes(context.getSharedPreferences("skin_preferences", Context.MODE_PRIVATE)));

		request.setVisibleInDownloadsUi(false);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

		request.setDestinationUri(getDestinationUri(context, false));

		request.setMimeType("gg/skin/mime/type");

		// A null or empty title falls back to the uri's last path segment, so ".../skins/blue.zip"
		// is titled "blue.zip".
		if (!TextUtils.isEmpty(title)) {
			request.setTitle(title);
		} else {
			request.setTitle(uri.getLastPathSegment());
		}

		return request;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private int getAllowedNetworkTypes(SharedPreferences sharedPrefs) {
		// Each enabled preference adds one flag and the two are ORed: with no stored values only
		// Wi-Fi is set (true default), both true gives Wi-Fi or mobile, and both false gives 0.
		return (sharedPrefs.getBoolean("download_skin_over_wifi_preferences_key", true) ? DownloadManager.Request.NETWORK_WIFI
						: 0)
				| (sharedPrefs.getBoolean("download_skin_over_mobile_preferences_key", false) ? DownloadManager.Request.NETWORK_MOBILE
						: 0);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startDownloading() {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(createDownloadRequest(context, uri, title));
	}
}
