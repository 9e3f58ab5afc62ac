/*
 * Lets the ComponentManager start activities through its owning BaseFragment. Any result therefore
 * returns to that fragment's onActivityResult, where the ComponentManager gets the first chance to
 * handle it.
 */
package ru.pelraro.mymusic.base;

import android.content.Intent;

class BaseFragmentNavigator implements com.lanberen.hlplib.utils.ActivityStarter {
    final BaseFragment fragment;

    BaseFragmentNavigator(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.lanberen.hlplib.utils.ActivityStarter
    public void startActivity(Intent intent) {
        this.fragment.startActivity(intent);
    }

    @Override // com.lanberen.hlplib.utils.ActivityStarter
    public void startActivityForResult(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }
}
