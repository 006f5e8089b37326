/*
 * Runs a timed multiple-choice multiplication quiz. randomangka builds a question from two factors
 * and hides one of the three numbers. It puts the answer in a random one of four choice views,
 * fills the others with distinct wrong values from angkapilihan, and starts a 90-second countdown
 * through cekwaktu. The four TombolPilih handlers compare the tapped choice with angkadicari: a
 * hit adds 10 points, saves a new best under the key "Multiplication" through DBScore and builds
 * the next question, while a miss restarts the countdown 10 seconds shorter. The timer field holds
 * the running countdown; each cekwaktu call replaces it, and it is cancelled on leaving.
 */
package games.vaca.gamematematika;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MultiplySingleActivity extends AppCompatActivity {
    /**
     * Found once in onCreate: t1 shows the question, the Pilihan views the four choices, and the
     * rest the time left and both scores.
     */
    TextView t1, Pilihan1, Pilihan2, Pilihan3, Pilihan4, Timernya, Scorenya, BestScorenya;
    /**
     * angka3 is angka1 times angka2; angkatanya (0 to 2) picks which of the three is hidden, and
     * angkadicari holds that hidden value, the one taps are checked against; posisipilihan (0 to
     * 3) picks the slot of the right choice.
     */
    int angka1, angka2, angka3, angkadicari, pilihan1, pilihan2, pilihan3, pilihan4, posisipilihan, angkatanya;
    /**
     * Inclusive bounds for both factors, so products run from 0 to 400.
     */
    int min = 0, max = 20;
    /**
     * countdownPeriod is the time left in milliseconds as of the last tick, which a miss uses to
     * restart shorter.
     */
    long score, bestscore, countdownPeriod;
    CountDownTimer timer;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiply_single);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(MultiplySingleActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Loaded ahead so displayInterstitial has an ad to show when the player leaves.
        requestNewInterstitial();

        t1 = findViewById(R.id.soalkali);
        Pilihan1 = findViewById(R.id.pilih1);
        Pilihan2 = findViewById(R.id.pilih2);
        Pilihan3 = findViewById(R.id.pilih3);
        Pilihan4 = findViewById(R.id.pilih4);
        Timernya = findViewById(R.id.timernya);
        Scorenya = findViewById(R.id.scorenya);
        BestScorenya = findViewById(R.id.bestscorenya);
        score = 0;
        DBScore dbscore = new DBScore(this);
        // Read under the same key that the answer handlers pass to updateScore.
        bestscore = dbscore.getScore("Multiplication");
        // The timer text becomes clickable only in onFinish.
        Timernya.setClickable(false);
        // Must run after the views are found, since it writes into them and starts the first
        // countdown.
        randomangka();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = getAdRequest();
        interstitial.loadAd(adRequest);
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void randomangka() {
        // nextInt(21) + 0 gives 0 to 20 inclusive.
        angka1 = new Random().nextInt((max - min) + 1) + min;
        angka2 = new Random().nextInt((max - min) + 1) + min;
        // 0 hides the product, 1 the first factor, 2 the second.
        angkatanya = new Random().nextInt(3);
        // Under a shown factor of 0 every choice would solve "? × 0 = 0", so the product is
        // hidden instead.
        if ((angkatanya == 1 && angka2 == 0) || (angkatanya == 2 && angka1 == 0)) angkatanya = 0;
        // Example: angka1 = 7, angka2 = 6 and angkatanya = 2 show "7 × ? = 42" with angkadicari =
        // 6.
        angka3 = angka1 * angka2;
        String Soal;
        if (angkatanya == 1) {
            Soal = "? \u00D7 " + String.valueOf(angka2) + " = " + String.valueOf(angka3);
            angkadicari = angka1;
        } else if (angkatanya == 2) {
            Soal = String.valueOf(angka1) + " \u00D7 ? = " + String.valueOf(angka3);
            angkadicari = angka2;
        } else {
            Soal = String.valueOf(angka1) + " \u00D7 " + String.valueOf(angka2) + " = ?";
            angkadicari = angka3;
        }
        t1.setText(Soal);
        // Value 0 falls through to the last branch, putting the answer in slot 4; each slot has a
        // 1 in 4 chance.
        posisipilihan = new Random().nextInt(4);
        // Each branch places the answer, then draws three wrong values and redraws each until it
        // differs from those before it. Because angkapilihan already excludes the answer, all four
        // choices differ, and with 25 wrong values available the loops end.
        if (posisipilihan == 1) {
            pilihan1 = angkadicari;
            pilihan2 = angkapilihan(angkadicari);
            pilihan3 = angkapilihan(angkadicari);
            while (pilihan2 == pilihan3) {
                pilihan3 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while (pilihan2 == pilihan4 || pilihan3 == pilihan4) {
                pilihan4 = angkapilihan(angkadicari);
            }
        } else if (posisipilihan == 2) {
            pilihan2 = angkadicari;
            pilihan1 = angkapilihan(angkadicari);
            pilihan3 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan3) {
                pilihan3 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan4 || pilihan3 == pilihan4) {
                pilihan4 = angkapilihan(angkadicari);
            }
        } else if (posisipilihan == 3) {
            pilihan3 = angkadicari;
            pilihan1 = angkapilihan(angkadicari);
            pilihan2 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan2) {
                pilihan2 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan4 || pilihan2 == pilihan4) {
                pilihan4 = angkapilihan(angkadicari);
            }
        } else {
            pilihan4 = angkadicari;
            pilihan1 = angkapilihan(angkadicari);
            pilihan2 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan2) {
                pilihan2 = angkapilihan(angkadicari);
            }
            pilihan3 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan3 || pilihan2 == pilihan3) {
                pilihan3 = angkapilihan(angkadicari);
            }
        }
        Pilihan1.setText(String.valueOf(pilihan1));
        Pilihan2.setText(String.valueOf(pilihan2));
        Pilihan3.setText(String.valueOf(pilihan3));
        Pilihan4.setText(String.valueOf(pilihan4));

        // Each new question restarts at 90 seconds; time lost to misses does not carry over.
        countdownPeriod = 90000;
        cekwaktu(countdownPeriod);
        Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
        BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
    }

    // Random wrong answer between angka-5 and angka+20, never angka itself
    private int angkapilihan(int angka) {
        int hasil = angka;
        // Each draw hits angka with a chance of 1 in 26 and is then redrawn.
        while (hasil == angka){
            // The span is (angka+20) - (angka-5) + 1 = 26 values starting at angka-5, so 12
            // gives 7..32. With angka below 5, a choice can be negative.
            hasil = new Random().nextInt((angka+20 - (angka-5)) + 1) + (angka-5);
        }
        return hasil;
    }

    /**
     * Starts a new countdown of durasi milliseconds that ticks once a second, and stores it in
     * timer; the answer handlers cancel the old one first so that only one updates the views.
     */
    private void cekwaktu(long durasi) {
        long interval = 1000;
        timer = new CountDownTimer(durasi, interval) {
            public void onTick(long sisawaktu) {
                // Integer division drops the milliseconds, so 45900 shows as 45.
                Timernya.setText("Waktu tersisa: " + sisawaktu / 1000);
                countdownPeriod = sisawaktu;
            }

            // Reached when time runs out, or at once when a miss left durasi at zero or below, as
            // with 6000 - 10000.
            public void onFinish() {
                Timernya.setText("Waktu habis. << Sentuh di sini >>");
                Timernya.setClickable(true);
                Pilihan1.setClickable(false);
                Pilihan2.setClickable(false);
                Pilihan3.setClickable(false);
                Pilihan4.setClickable(false);
            }
        }.start();
    }

    public void TombolPilih1(View view) {
        // randomangka set this text from an int before any tap, so it parses as one.
        int angkaterpilih = Integer.parseInt(Pilihan1.getText().toString());
        if (angkaterpilih == angkadicari) {
            // Cancelled before randomangka starts a fresh timer; otherwise the old one would keep
            // ticking and could still run onFinish.
            timer.cancel();
            score += 10;
            // Only a new record is written to DBScore, once for each answer that raises it.
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Multiplication", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            // Example: with 47000 ms left at the last tick, the new countdown runs 37000 ms.
            cekwaktu(countdownPeriod - 10000);
            Toast pesan = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            pesan.setGravity(Gravity.CENTER, 0, 0);
            pesan.show();
        }
    }

    /**
     * Same check as TombolPilih1, for the second choice view.
     */
    public void TombolPilih2(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan2.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Multiplication", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast pesan = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            pesan.setGravity(Gravity.CENTER, 0, 0);
            pesan.show();
        }
    }

    /**
     * Same check for the third choice view.
     */
    public void TombolPilih3(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan3.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Multiplication", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast pesan = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            pesan.setGravity(Gravity.CENTER, 0, 0);
            pesan.show();
        }
    }

    /**
     * Same check for the fourth choice view.
     */
    public void TombolPilih4(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan4.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Multiplication", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast pesan = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            pesan.setGravity(Gravity.CENTER, 0, 0);
            pesan.show();
        }
    }

    /**
     * Returns to the menu, shows the interstitial if it has loaded, and finishes this screen so
     * that onDestroy cancels its timer.
     */
    public void TombolMenu(View view) {
        Intent i = new Intent(MultiplySingleActivity.this, MainActivity.class);
        startActivity(i);
        displayInterstitial();
        finish();
    }

    /**
     * Behaves exactly like TombolMenu.
     */
    public void TombolStop(View view) {
        Intent i = new Intent(MultiplySingleActivity.this, MainActivity.class);
        startActivity(i);
        displayInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown of a round that is left, so it does not keep ticking.
        timer.cancel();
        super.onDestroy();
    }
}
