/*
 * Robolectric tests for the start and upgrade paths. They cover the first-run guide and its push
 * opt-in, and the version check and download. They also cover the data steps run when a newer
 * version starts on an older store. acceptNewVersion makes the stub server offer a version one
 * above the installed one and answers yes, then resets the server. runDownload then finds the
 * download service that the offer started and runs it. The upgrade test changes the package's
 * version code in place and calls the application's onCreate again, restoring the code in a
 * finally block.
 */
package com.quaranor.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.encrypt.SimpleEncrypt;
import com.cysanix.lib_v1.db.DataAppCoreDB;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.upgrade.AppUpgradeService;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.themore.TheMoreActivity;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The first-run guide with its push opt-in, the version check and download, the database steps of a new version. */
@RunWith(RobolectricTestRunner.class)
public class GuideUpgradeTest {

	@Test
	public void firstRunGuideSavesThePushOptIn() {
		Store store = MoreRun.reset();
		// With the help key at 0, the home screen opens the guide on start.
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 0L);
		UserCoreInfo.setAcceptPush(false);
		AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		UserHelpActivity guide = MoreRun.open(UserHelpActivity.class);
		guide.findViewById(R.id.closebtn).performClick();
		AppRun.settle(1500);
		assertTrue(guide.isFinishing());
		// Closing the guide saves the opt-in on the server under this device's id as 1. It also
		// turns push on locally.
		assertEquals("1", store.pushSettings.get(DeviceUtil.getUUID()));
		assertTrue(UserCoreInfo.hasAcceptPush());
		// The key is set to 1 so the guide is not shown again.
		assertEquals(1, AppCoreInfo.getCoreDB().getIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY"));
	}

	@Test
	public void versionCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		Store store = MoreRun.reset();
		TheMoreActivity more = MoreMenuTest.more(false);
		MoreRun.tapRow(more, R.id.more_bottom_list, "is_version_checking");
		AppRun.settle(1500);
		// The server's version code starts at 0, which is not newer than the installed one, so the
		// first check only reports up to date.
		assertEquals("当前应用已经是最新版本！", ShadowToast.getTextOfLatestToast());
		String offer = acceptNewVersion(store, more);
		assertTrue(offer, offer.contains("2.0") && offer.contains("优化职位搜索"));
		Intent download = runDownload();
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(download.getStringExtra(AppUpgradeService.EXTRA_PATH));
		// The service carries an expected digest, and the downloaded file's MD5 must equal it.
		assertEquals(download.getStringExtra(AppUpgradeService.EXTRA_VALID), Md5.md5(Files.readAllBytes(apk.toPath())));
		// the download's progress and end are shown in the status bar
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(291));
		// When the download ends, an install intent for the package file is started.
		Intent install = MoreRun.next(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	/** a tap on the finished download's entry in the status bar opens the installer for the package */
	@Test
	public void theFinishedDownloadsEntryOpensTheInstaller() throws Exception {
		Store store = MoreRun.reset();
		TheMoreActivity more = MoreMenuTest.more(false);
		acceptNewVersion(store, more);
		Intent download = runDownload();
		Application app = RuntimeEnvironment.getApplication();
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(291);
		// The entry's pending intent holds the same install intent that the service started
		// directly.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(download.getStringExtra(AppUpgradeService.EXTRA_PATH), install.getData().getPath());
	}

	/** The server offers a newer version, whose offer is accepted; returns the offer's text. */
	private static String acceptNewVersion(Store store, TheMoreActivity more) {
		// For example, an installed code of N makes the server report N plus 1, which the app
		// treats as newer.
		store.clientVersionCode = AppUtil.appVersionCode() + 1;
		try {
			MoreRun.tapRow(more, R.id.more_bottom_list, "is_version_checking");
			AppRun.settle(1500);
			String offer = MoreRun.dialog();
			MoreRun.answer(true);
			return offer;
		} finally {
			// The server code is reset even if a step fails, so later checks see no offer.
			store.clientVersionCode = 0;
		}
	}

	/** Runs the download service that the accepted offer started; returns the intent that started it. */
	private static Intent runDownload() {
		Intent download = null;
		// Of the started services, the last one of the upgrade class is kept.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent().getClassName().equals(AppUpgradeService.class.getName())) download = i;
		}
		// Starting the service is not enough in Robolectric, so it is built and given a start
		// command by hand, and settle waits for the transfer.
		Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
		AppRun.settle(3000);
		return download;
	}

	/** a new version of the app starts on the data of an old one: each step of DB_clean_for_* runs once, in order */
	@Test
	public void aNewVersionUpgradesTheStoredData() {
		MoreRun.reset();
		DataAppCoreDB core = AppCoreInfo.getCoreDB();
		// A stored version of 200 against an installed 300 makes the start run the upgrade steps.
		core.setIntValue("CORE_APP_VERSION_INFO", "appVersionCode", 200);
		core.setStrValue("CORE_USER_INFO", "UserName", "test");
		core.setStrValue("CORE_USER_INFO", "Password", "123456");
		core.setStrValue("CORE_JOBSEARCH_HISTORY", "1", "Java");
		core.setStrValue("CORE_APP_SETTINGS", "test", "kept until the new version");
		AppCoreInfo.getCacheDB().setStrValue("CACHE_TEST", "k", "cached");
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		int installed = info.versionCode;
		// The shadow's package info is changed in place, so the app reads 300 as its own version
		// until the finally block restores it.
		info.versionCode = 300;
		try {
			// Calling onCreate again runs the start-up version check on the prepared data.
			RuntimeEnvironment.getApplication().onCreate();
			AppRun.settle(500);
			assertEquals(300, core.getIntValue("CORE_APP_VERSION_INFO", "appVersionCode"));
			// Plain user name and password are replaced with their encrypted form.
			assertEquals(SimpleEncrypt.encrypt("test"), core.getStrValue("CORE_USER_INFO", "UserName"));
			assertEquals(SimpleEncrypt.encrypt("123456"), core.getStrValue("CORE_USER_INFO", "Password"));
			// Search history, ad hoc settings and the cache are emptied.
			assertEquals("", core.getStrValue("CORE_JOBSEARCH_HISTORY", "1"));
			assertEquals("", core.getStrValue("CORE_APP_SETTINGS", "test"));
			assertEquals("", AppCoreInfo.getCacheDB().getStrValue("CACHE_TEST", "k"));
			// a second start of the same version changes nothing
			core.setStrValue("CORE_APP_SETTINGS", "test", "kept");
			// The stored version is now 300, equal to the installed one, so no step runs again and
			// the value stays.
			RuntimeEnvironment.getApplication().onCreate();
			assertEquals("kept", core.getStrValue("CORE_APP_SETTINGS", "test"));
		} finally {
			info.versionCode = installed;
		}
	}
}
