/*
 * Shared constants: a whole-series sentinel, Enter as the center key, a local storage root, the
 * loopback host and port, and negative index markers.
 */
package com.dravazo.damaitv.constants;

import android.os.Environment;
import android.view.KeyEvent;

/**
	 * Description: AppConstant<BR/>
	 *
	 */

public interface AppConstant {
	/**重新选择全集*/
	int ALL_PROGRAM = -1;
	interface CvtKeyCode {

		int KEYCODE_CENTER = KeyEvent.KEYCODE_ENTER;

	}
	/**
	 * Built once when the interface loads, ending in a slash so file names such as NAME_M3U8_FILE
	 * can be appended.
	 */
	String WEB_ROOT = Environment.getExternalStorageDirectory() + "/dravazo/damaitv/";
	String NAME_M3U8_FILE = "video.m3u8";
	//http://127.0.0.1
	String LOCAL_HOST = "http://127.0.0.1";

	//HTTP服务端口
	String HTTP_SERVER_PORT = "60087";

	int LAST_PLAY_INDEX = -1;
	int TV_EPISODE_FINISH = -2;
	String CHANNELTYPEID = "channelTypeId";
}
