// Stand-in for the Leadbolt SDK (an ad service): shows no ads.
package com.apptracker.android.listener;

public interface AppModuleListener {

    void onModuleLoaded(String location);

    void onModuleFailed(String location, String error, boolean isCache);

    void onModuleCached(String location);

    void onModuleClicked(String location);

    void onModuleClosed(String location, boolean rewarded);
}
