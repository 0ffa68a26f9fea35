package com.cysanix.lib_v1.flip;

/**
 * DataViewPager 翻到最后、正在加载下一页数据时显示的视图(实现类须是 View)。
 */
public interface DataViewPagerLoadingView {
	/** 开始加载 */
	public void show();

	/** 加载结束 */
	public void hidden();
}
