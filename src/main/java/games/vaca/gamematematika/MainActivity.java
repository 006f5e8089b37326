/*
 * Shows the menu screen: it loads a banner ad and an interstitial ad, and each of four button
 * handlers starts one practice screen while leaving this activity on the back stack. The
 * interstitial reloads itself after every close, and displayInterstitial shows it only when a load
 * has completed.
 */
package games.vaca.gamematematika;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Reloading on close keeps a fresh ad ready, since a shown interstitial cannot be shown
        // again.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        displayInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = getAdRequest();
        interstitial.loadAd(adRequest);
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Does nothing when no ad has finished loading, so callers need no check of their own.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Each Tombol method has the public void (View) form that a layout onClick attribute needs,
     * and opens one game screen without finishing the menu.
     */
    public void TombolAdd(View view) {
        Intent i = new Intent(MainActivity.this,AddSingleActivity.class);
        startActivity(i);
    }

    public void TombolSubtract(View view) {
        Intent i = new Intent(MainActivity.this,SubtractSingleActivity.class);
        startActivity(i);
    }

    public void TombolMultiply(View view) {
        Intent i = new Intent(MainActivity.this,MultiplySingleActivity.class);
        startActivity(i);
    }

    public void TombolDivide(View view) {
        Intent i = new Intent(MainActivity.this,DivideSingleActivity.class);
        startActivity(i);
    }
}
