/*
 * Lets the ComponentManager of a BaseLifecycleFragment start activities through that fragment. Any
 * result returns to the fragment's onActivityResult and is offered to the manager first.
 */
package ru.pelraro.mymusic.base;

import android.content.Intent;

class BaseLifecycleFragmentNavigator implements com.lanberen.hlplib.utils.ActivityStarter {
    final BaseLifecycleFragment fragment;

    BaseLifecycleFragmentNavigator(BaseLifecycleFragment fragment) {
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
