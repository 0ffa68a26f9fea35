package com.quaranor.android.pages.fans.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 社区的大图显示: 与资讯的大图页相同 (缩放、加载失败点击重试、保存到SD卡),
 * 先显示 mBitmap 中的小图, 再加载 imageUrl 的大图。
 */
public class ShowBigBitmapActivity extends com.quaranor.android.pages.worknews.ShowBigBitmapActivity {

	/**显示大图
	 * 
	 * @param fa
	 * @param imageUrl
	 */
	public static void showBigPic(Activity fa, String imageUrl) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(fa, ShowBigBitmapActivity.class);
		bundle.putString("imageUrl", imageUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		fa.startActivity(intent);
	}
}
