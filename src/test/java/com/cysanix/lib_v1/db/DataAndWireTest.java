package com.cysanix.lib_v1.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.quaranor.android.AppRun;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** lib_v1's results, parsers, encryption and stores, as the app's api classes and caches use them. */
@RunWith(RobolectricTestRunner.class)
public class DataAndWireTest {

	@Before
	public void setUp() {
		AppRun.server();
	}

	@Test
	public void anErrorStatusGivesHasErrorItsStatusAndMessage() {
		DataItemResult r = ApiUser.check_loginname("test@example.com", "");
		assertTrue(r.hasError);
		assertEquals(2, r.statusCode);
		assertEquals("该邮箱已注册，是否找回密码？", r.message);
		assertEquals("2", r.detailInfo.getString("status"));
	}

	@Test
	public void itemsAndTheTotalCountComeThroughPageByPage() {
		DataItemResult first = ApiJob.get_recommend_job_list("020000", 1, 4, "home");
		DataItemResult second = ApiJob.get_recommend_job_list("020000", 2, 4, "home");
		assertFalse(first.hasError);
		assertEquals(4, first.getDataCount());
		assertEquals(6, first.maxCount);
		assertEquals(2, second.getDataCount());
		assertEquals("Java开发工程师", first.getItem(0).getString("jobname"));
	}

	@Test
	public void anEncryptedLoginBodyReachesTheServerReadable() {
		DataItemResult r = ApiUser.user_login("test", "123456", "", "");
		assertFalse(r.message, r.hasError);
		assertEquals("1000001", r.detailInfo.getString("accountid"));
	}

	@Test
	public void aLoginIsKeptAcrossARestartAndForgottenOnLogout() {
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
		assertTrue(UserCoreInfo.hasLogined());
		// A restart: the core database is opened again from its file.
		AppCoreInfo.getCoreDB().db.close();
		assertTrue(UserCoreInfo.hasLogined());
		assertEquals("1000001", UserCoreInfo.getAccountid());
		UserCoreInfo.userLogout();
		assertFalse(UserCoreInfo.hasLogined());
		assertEquals("", UserCoreInfo.getKey());
	}

	@Test
	public void storedValuesItemsAndDictionariesComeBackAndExpire() throws Exception {
		DataAppCoreDB core = AppCoreInfo.getCoreDB();
		core.setStrValue("CORE_TEST", "name", "值");
		assertEquals("值", core.getStrValue("CORE_TEST", "name"));

		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("jobname", "会计");
		items.addItem(item);
		DataAppCacheDB cache = AppCoreInfo.getCacheDB();
		cache.saveItemsCache("CACHE_TEST", "k", items);
		cache.clearItemsDataType("CACHE_TEST", null, 3600);
		assertEquals("会计", cache.getItemsCache("CACHE_TEST", "k").getItem(0).getString("jobname"));
		Thread.sleep(1100);
		cache.clearItemsDataType("CACHE_TEST", null, 1);
		assertNull(cache.getItemsCache("CACHE_TEST", "k"));

		DataAppDictDB dict = AppCoreInfo.getDictDB();
		dict.verifyVersionForCacheDictType("dd_test", "1");
		dict.setDictCache("dd_test", "020000", items);
		assertEquals(1, dict.getDictCache("dd_test", "020000").getDataCount());
		dict.verifyVersionForCacheDictType("dd_test", "2");
		DataItemResult after = dict.getDictCache("dd_test", "020000");
		assertTrue(after == null || after.getDataCount() == 0);
	}
}
