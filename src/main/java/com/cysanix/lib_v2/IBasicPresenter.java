package com.cysanix.lib_v2;

import android.os.Bundle;

/**
 * A presenter bound to one IBasicView (see BasicPresenter, PresenterManager): it keeps its state
 * across recreation and carries a tag that tells presenters of one class apart.
 */
public interface IBasicPresenter {

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	void setTag(Object tag);

	Object getTag();
}
