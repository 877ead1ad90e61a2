/*
 * Adapts RewardedAdController to RewardedAdapterBase by forwarding show, load and readiness
 * straight to the controller and relaying each controller event to the matching base hook.
 * Impression revenue is handled separately by a RewardRevenueTracker set as the controller's
 * listener.
 */
package ads.rewarded;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import ads.RewardedAdController;

import core.AdInstance;
import core.AdEventListener;
import core.AdError2;

public final class MediationRewardedAdapter extends RewardedAdapterBase {
    
    public final RewardedAdController adapter;
    
    public MediationRewardedAdapter(String adUnitId, Activity parent) {
        super(adUnitId, parent);
        // Listeners are attached right after the controller is obtained, before any load can be
        // started through this adapter.
        this.adapter = RewardedAdController.getInstance(adUnitId, parent);
        setupListeners();
    }
    
    @Override
    public void show(String placement) {
        adapter.showAd(placement);
    }
    
    @Override
    public void destroy() {
        // Does nothing when no network adapter is active; otherwise that adapter is destroyed and
        // cleared, and the controller is reset so the next load starts from a fresh state.
        RewardedAdController controller = adapter;
        MA2BaseAdapter activeAdapter = controller.activeAdapter;
        if (activeAdapter != null) {
            activeAdapter.onDestroy();
            controller.activeAdapter = null;
            controller.reset();
        }
    }
    
    @Override
    public boolean isReady() {
        return adapter.isAdReady();
    }
    
    @Override
    public void load() {
        adapter.startLoadAsync();
    }
    
    public final void setupListeners() {
        // Every event is forwarded without inspecting the AdInstance or error; onAdStarted is
        // forwarded here, whereas the MAX adapter leaves video start empty.
        adapter.eventListener = new AdEventListener() {
            @Override
            public void onAdLoaded(AdInstance ad) {
                MediationRewardedAdapter.this.onAdLoaded();
            }
            
            @Override
            public void onAdClicked(AdInstance ad) {
                MediationRewardedAdapter.this.onAdClicked();
            }
            
            @Override
            public void onAdLoadFailed(String adUnitId, AdError2 error) {
                MediationRewardedAdapter.this.onAdLoadFailed(error);
            }
            
            @Override
            public void onAdDisplayed(AdInstance ad) {
                MediationRewardedAdapter.this.onAdDisplayed();
            }
            
            @Override
            public void onAdHidden(AdInstance ad) {
                MediationRewardedAdapter.this.onAdHidden();
            }
            
            @Override
            public void onAdDisplayFailed(AdInstance ad, AdError2 error) {
                MediationRewardedAdapter.this.onAdDisplayFailed(error);
            }
            
            @Override
            public void onAdStarted(AdInstance ad) {
                MediationRewardedAdapter.this.onAdStarted();
            }
            
            @Override
            public void onUserRewarded(AdInstance ad) {
                MediationRewardedAdapter.this.onUserRewarded();
            }
        };
        
        // Revenue reporting goes through this separate impression callback, not through the event
        // listener above.
        adapter.setListener(new RewardRevenueTracker());
    }
    
    public static final int INITIAL_STATE = 0;
}
