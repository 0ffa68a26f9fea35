package com.cysanix.lib_v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cysanix.lib_v1.misc.BasicActivity;

import java.util.Collections;
import java.util.List;

/**
 * Activity that hosts one BasicFragment in R.id.fragment. The fragment class comes from the
 * "fragment" extra of the starting intent, and key events go to the resumed fragment first.
 */
public class FragmentContainer extends BasicActivity {
	Class<? extends BasicFragment> mTargetFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		
		// Runs only on first creation. After a restore the FragmentManager brings back its own
		// fragments, and mTargetFragment stays null.
		if (savedInstanceState == null) {
			Intent _intent = getIntent();
			if (_intent != null) {
				mTargetFragment = (Class<? extends BasicFragment>) _intent.getSerializableExtra("fragment");				
			}
			
			if (mTargetFragment == null) {
				throw new RuntimeException("FragmentContainer must contains a Class<? extends BasicFragment> in extras.");
			}
					
			try {
				// The class needs an accessible no-argument constructor. If instantiation fails,
				// a RuntimeException is thrown.
				BasicFragment fragment = (BasicFragment) mTargetFragment.newInstance();
				if (_intent != null) {
					// All intent extras, including the "fragment" entry itself, become the
					// fragment's arguments.
					fragment.setArguments(_intent.getExtras());
				}
				replaceFragment(fragment);
			} catch (InstantiationException e) {
				throw new RuntimeException("FragmentContainer cannot instantiate " + mTargetFragment.getName(), e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("FragmentContainer cannot instantiate " + mTargetFragment.getName(), e);
			}
		}
	}

	@Override
	protected void BasicActivityFinish(int intResultCode, Bundle extras) {
		super.BasicActivityFinish(intResultCode, extras);
	}
	
	/**
	 * 默认进入动画，无退出动画
	 * @param fragment fragment instance
	 */
	public void addFragment(BasicFragment fragment) {
		addFragment(fragment, R.anim.page_enter_anim, 
				R.anim.page_stay_orig, R.anim.page_stay_orig, R.anim.page_exit_anim);
	}
	
	/**
	 * add fragment with animations
	 * @param fragment BasicFragment instance
	 * @param enter enter animation
	 * @param exit exit animation
	 * @param popEnter pop enter animation which used when backspace key was pressed
	 * @param popExit pop exit animation which used when backspace key was pressed
	 */
	public void addFragment(BasicFragment fragment, int enter, int exit, int popEnter, int popExit) {
		// add fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Math.random() makes every tag unique, e.g. "MyFragment0.4172". This lets the same
		// fragment class be pushed several times, with each back-stack entry named apart.
		String tag = fragment.getClass().getName() + Math.random();
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		transaction.replace(R.id.fragment, fragment, tag);
		// Being on the back stack lets the back key pop this fragment and play popEnter/popExit.
		transaction.addToBackStack(tag);
		transaction.commit();
	}
	
	/**
	 * 替换当前的fragment
	 * @param fragment fragment instance
	 */
	public void replaceFragment(BasicFragment fragment) {
		replaceFragment(fragment, R.anim.page_enter_anim, 
				R.anim.page_stay_orig, R.anim.page_stay_orig, R.anim.page_exit_anim);
	}
	
	/**
	 * Replace fragment without adding it to the back stack; the animation arguments are not applied
	 * @param fragment BasicFragment instance
	 * @param enter enter animation
	 * @param exit exit animation
	 * @param popEnter pop enter animation
	 * @param popExit pop exit animation
	 */
	public void replaceFragment(BasicFragment fragment, int enter, int exit, int popEnter, int popExit) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = fragment.getClass().getName() + Math.random();
		transaction.replace(R.id.fragment, fragment, tag);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// 在有Fragment存在的状态下，所有的键盘控制权都交给当前的Fragment
		Fragment targetFragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();
		final List<Fragment> fragments = Collections.singletonList(fragmentManager.findFragmentById(R.id.fragment));
		// The fragment in R.id.fragment receives the key when it is resumed.
		for (Fragment fragment : fragments) {
			if (fragment == null) continue;
			if (fragment.isResumed()) targetFragment = fragment;
		}
		
		if (targetFragment == null) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			// A resumed fragment that is not a BasicFragment aborts with an exception.
			if (!(targetFragment instanceof BasicFragment))
				throw new RuntimeException("FragmentContainer only support BasicFragment and it's son classes.");
			BasicFragment basicFragment = (BasicFragment) targetFragment;
			if (!basicFragment.onKeyDown(keyCode, event)) {
				// An unconsumed back key goes to onBackPressed and is still reported as handled.
				// Other unconsumed keys get the activity's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
				} else {
					ret = super.onKeyDown(keyCode, event);					
				}
			}
		}
		
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// 在有Fragment存在的状态下，所有的键盘控制权都交给当前的Fragment
		Fragment targetFragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();
		final List<Fragment> fragments = Collections.singletonList(fragmentManager.findFragmentById(R.id.fragment));
		for (Fragment fragment : fragments) {
			if (fragment == null) continue;
			if (fragment.isResumed()) targetFragment = fragment;
		}
		
		if (targetFragment == null) {
			ret = super.onKeyUp(keyCode, event);
		} else {
			if (!(targetFragment instanceof BasicFragment))
				throw new RuntimeException("FragmentContainer only support BasicFragment and it's son classes.");
			BasicFragment basicFragment = (BasicFragment) targetFragment;
			if (!basicFragment.onKeyUp(keyCode, event)) {
				ret = super.onKeyUp(keyCode, event);
			} else
				ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Empty subclasses that give separate Activity classes with the same behaviour.
	 */
	public static class ResumeSettingsActivity extends FragmentContainer {}
	public static class UserRegister extends FragmentContainer {}
}
