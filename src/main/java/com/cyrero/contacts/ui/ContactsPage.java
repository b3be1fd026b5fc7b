/*
 * Base for the pages ContactsActivity swaps in and out. show and hide guard on mShown so that
 * onShow and onHide fire only on a real change. The activity forwards the lifecycle and result
 * hooks, and navigateTo hands page switches to the navigator.
 */
package com.cyrero.contacts.ui;

import android.content.Intent;

import com.cyrero.contacts.ui.navigation.PageNavigator;

public abstract class ContactsPage {

	protected ContactsActivity activity;
	
	protected PageNavigator navigator;
	
    protected abstract void onShow();
    
    protected abstract void onHide();
    
    protected abstract void onPause();
    
    protected abstract void onResume();
    
    protected abstract void handleActivityResult(final int requestCode, final int resultCode, final Intent data);
    
    protected abstract void onDestroy();
    
    private boolean mShown;
	
	public ContactsPage(ContactsActivity activity, PageNavigator navigator) {
		super();
		this.activity = activity;
		this.navigator= navigator;
	}

	protected void show() {
		if (!isShown()) {
			mShown = true;
			onShow();
		}
	}

	protected void hide() {
		if (isShown()) {
			mShown = false;
			onHide();
		}
	}
	/**
	 * 当前Page是否显示了出来
	 */
	public boolean isShown(){
		return mShown;
	}
	
	/**
	 * Does nothing when no navigator was given.
	 */
	public void navigateTo(int pageType){
		if(navigator!=null){
			navigator.gotoPage(pageType);
		}
	}
}
