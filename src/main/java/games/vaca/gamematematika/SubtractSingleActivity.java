/*
 * Runs a timed multiple-choice subtraction quiz on the same plan as the multiplication screen.
 * randomangka draws two numbers from 0 to 100 and hides the minuend, subtrahend or difference. It
 * sets the answer among three distinct wrong choices in random slots, then starts a 60-second
 * countdown. A right tap adds 10 points, stores any new best under "Subtraction" through DBScore
 * and moves on; a wrong tap restarts the countdown 10 seconds shorter. Differences can be
 * negative, so the hidden value and the choices can fall below zero.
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

public class SubtractSingleActivity extends AppCompatActivity {
    /**
     * Views looked up in onCreate before the first question is drawn.
     */
    TextView t1, Pilihan1, Pilihan2, Pilihan3, Pilihan4, Timernya, Scorenya, BestScorenya;
    /**
     * angka3 is angka1 minus angka2; angkatanya (0 to 2) chooses the hidden number, which is
     * copied to angkadicari for checking taps; posisipilihan (0 to 3) chooses the slot that holds
     * it.
     */
    int angka1, angka2, angka3, angkadicari, pilihan1, pilihan2, pilihan3, pilihan4, posisipilihan, angkatanya;
    /**
     * Both operands come from 0 to 100 inclusive, so differences span -100 to 100.
     */
    int min = 0, max = 100;
    /**
     * score counts this session from 0; bestscore starts from DBScore; countdownPeriod tracks the
     * milliseconds left at the latest tick.
     */
    long score, bestscore, countdownPeriod;
    /**
     * The running countdown, replaced by every cekwaktu call.
     */
    CountDownTimer timer;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtract_single);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(SubtractSingleActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Requests a new ad after each close, since a shown interstitial cannot be shown again.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        t1 = findViewById(R.id.soalkurang);
        Pilihan1 = findViewById(R.id.pilih1);
        Pilihan2 = findViewById(R.id.pilih2);
        Pilihan3 = findViewById(R.id.pilih3);
        Pilihan4 = findViewById(R.id.pilih4);
        Timernya = findViewById(R.id.timernya);
        Scorenya = findViewById(R.id.scorenya);
        BestScorenya = findViewById(R.id.bestscorenya);
        score = 0;
        DBScore dbscore = new DBScore(this);
        // Loaded under the key that the answer handlers write to.
        bestscore = dbscore.getScore("Subtraction");
        Timernya.setClickable(false);
        // Needs the views above, and starts the first countdown, which sets timer before any tap
        // can cancel it.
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
        // nextInt(101) + 0 yields 0 to 100.
        angka1 = new Random().nextInt((max - min) + 1) + min;
        angka2 = new Random().nextInt((max - min) + 1) + min;
        // 0 hides the difference, 1 the first number, 2 the second; unlike multiplication, no case
        // is redirected, since the other two numbers fix each hidden value.
        angkatanya = new Random().nextInt(3);
        // Example: 30 and 75 with angkatanya = 0 show "30 - 75 = ?" with the answer -45.
        angka3 = angka1 - angka2;
        String Soal;
        if (angkatanya == 1) {
            Soal = "? - " + String.valueOf(angka2) + " = " + String.valueOf(angka3);
            angkadicari = angka1;
        } else if (angkatanya == 2) {
            Soal = String.valueOf(angka1) + " - ? = " + String.valueOf(angka3);
            angkadicari = angka2;
        } else {
            Soal = String.valueOf(angka1) + " - " + String.valueOf(angka2) + " = ?";
            angkadicari = angka3;
        }
        t1.setText(Soal);
        // Slot index 0 is handled by the else branch, which places the answer fourth.
        posisipilihan = new Random().nextInt(4);
        // In every branch the answer goes in its slot first, then each wrong value is redrawn
        // until it matches none drawn before. Since angkapilihan never returns the answer, the
        // four shown numbers are distinct.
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

        // Each question gets a fresh 60 seconds, whatever misses cost on the previous one.
        countdownPeriod = 60000;
        cekwaktu(countdownPeriod);
        Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
        BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
    }

    // Random wrong answer between angka-5 and angka+20, never angka itself
    private int angkapilihan(int angka) {
        int hasil = angka;
        // Repeats only when the draw equals angka, a chance of 1 in 26 each time.
        while (hasil == angka){
            // 26 values from angka-5 upward. For angka = -45 the choices come from -50..-25.
            hasil = new Random().nextInt((angka+20 - (angka-5)) + 1) + (angka-5);
        }
        return hasil;
    }

    /**
     * Builds and starts a countdown of durasi ms with one-second ticks, and keeps it in timer so
     * the handlers and onDestroy can cancel it.
     */
    private void cekwaktu(long durasi) {
        long interval = 1000;
        timer = new CountDownTimer(durasi, interval) {
            public void onTick(long sisawaktu) {
                Timernya.setText("Waktu tersisa: " + sisawaktu / 1000);
                // Kept so that a miss can restart from the time shown, less 10 seconds.
                countdownPeriod = sisawaktu;
            }

            // Locks the four choices once time is out; a duration of zero or below, as after a
            // miss with under 10 seconds left, reaches here at once.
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
        // Parses the number that randomangka wrote into the first choice.
        int angkaterpilih = Integer.parseInt(Pilihan1.getText().toString());
        if (angkaterpilih == angkadicari) {
            // Stops the current countdown before randomangka starts the next, so the old one stops
            // ticking.
            timer.cancel();
            score += 10;
            // DBScore is written only when this session beats the stored best.
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Subtraction", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            // Example: 52000 ms left at the last tick restarts the countdown at 42000 ms.
            cekwaktu(countdownPeriod - 10000);
            Toast pesan = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            pesan.setGravity(Gravity.CENTER, 0, 0);
            pesan.show();
        }
    }

    /**
     * Mirrors TombolPilih1 for the second choice.
     */
    public void TombolPilih2(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan2.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Subtraction", bestscore);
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
     * Mirrors TombolPilih1 for the third choice.
     */
    public void TombolPilih3(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan3.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Subtraction", bestscore);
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
     * Mirrors TombolPilih1 for the fourth choice.
     */
    public void TombolPilih4(View view) {
        int angkaterpilih = Integer.parseInt(Pilihan4.getText().toString());
        if (angkaterpilih == angkadicari) {
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore dbscore = new DBScore(this);
                dbscore.updateScore("Subtraction", bestscore);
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
     * Opens the menu, shows an interstitial if one has loaded, then finishes this activity, which
     * runs onDestroy and stops the timer.
     */
    public void TombolMenu(View view) {
        Intent i = new Intent(SubtractSingleActivity.this, MainActivity.class);
        startActivity(i);
        displayInterstitial();
        finish();
    }

    /**
     * Identical to TombolMenu.
     */
    public void TombolStop(View view) {
        Intent i = new Intent(SubtractSingleActivity.this, MainActivity.class);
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
