/*
 * Runs a timed multiple-choice division quiz whose questions always divide evenly. The dividend
 * comes from 21 to 100, and the divisor from 2 to 20 is redrawn until it divides the dividend.
 * Each round hides one of the three numbers, puts the answer on one of four choices among distinct
 * distractors and restarts a 90-second countdown. A right tap adds 10 points and starts a new
 * round; a wrong tap keeps the question and cuts 10 seconds. The best score is read from and saved
 * to DBScore under "Division".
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

public class DivideSingleActivity extends AppCompatActivity {
    TextView t1, Pilihan1, Pilihan2, Pilihan3, Pilihan4, Timernya, Scorenya, BestScorenya;
    /**
     * angka1 is the dividend (21 to 100), angka2 the divisor (2 to 20) and angka3 the quotient.
     * angkatanya picks the hidden number, angkadicari holds it, and posisipilihan picks the choice
     * that shows it.
     */
    int angka1, angka2, angka3, angkatanya, posisipilihan, pilihan1, pilihan2, pilihan3, pilihan4, angkadicari, minangka1 = 21, minangka2 = 2, maxangka1 = 100, maxangka2 = 20;
    /**
     * countdownPeriod holds the milliseconds left at the last tick, so a wrong answer can restart
     * the clock from it minus 10 seconds.
     */
    long bestscore, score, countdownPeriod;
    /**
     * The running countdown, replaced on each restart. The old one is cancelled first so two
     * timers never update the same label.
     */
    CountDownTimer timer;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_single);

        // Show Banner Ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Show Interstitial Ads
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Reloading after each close, plus the first load below, keeps an ad ready for
        // displayInterstitial when the player leaves.
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        t1 = findViewById(R.id.soalbagi);
        Pilihan1 = findViewById(R.id.pilih1);
        Pilihan2 = findViewById(R.id.pilih2);
        Pilihan3 = findViewById(R.id.pilih3);
        Pilihan4 = findViewById(R.id.pilih4);
        Timernya = findViewById(R.id.timernya);
        Scorenya = findViewById(R.id.scorenya);
        BestScorenya = findViewById(R.id.bestscorenya);
        score = 0;
        DBScore db = new DBScore(this);
        // Read once per activity start. getScore returns 0 if no Division row exists.
        bestscore = db.getScore("Division");
        Timernya.setClickable(false);
        // Starts the first question and countdown, so timer is set before any tap handler or
        // onDestroy uses it.
        randomangka();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = getAdRequest();
        interstitial.loadAd(adRequest);
    }

    public AdRequest getAdRequest(){
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Shows the ad only when one has finished loading; otherwise leaving goes ahead without one.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }

    /**
     * Keeps the remainder in 0 to y-1 for positive y by adding y to a negative % result; for
     * example, -7 mod 3 gives -1 + 3 = 2. With the operand ranges here both inputs are positive,
     * so it equals x % y.
     */
    private int mod(int x, int y)
    {
        int result = x % y;
        return result < 0? result + y : result;
    }

    public void randomangka1(){
        angka1 = new Random().nextInt((maxangka1 - minangka1) + 1) + minangka1; //menack angka pertama
    }

    /**
     * Redraws the divisor until it divides angka1 exactly, so it needs randomangka1 to have run
     * first. For 84, a draw of 5 leaves 4 and is redrawn, while 7 leaves 0 and is kept. On the
     * 500th retry the divisor becomes angka1, which always divides. So a dividend with no divisor
     * from 2 to 20, such as 23, ends as 23 ÷ 23 = 1.
     */
    public void randomangka2(){
        Random random = new Random();
        angka2 = random.nextInt((maxangka2 - minangka2) + 1) + minangka2;  //menack angka kedua
        int percobaan = 0;
        while (mod(angka1, angka2) > 0){            // Meramaal angka 2 yang bersisa untuk memvalidasikan angka 1
            angka2 = random.nextInt((maxangka2 - minangka2) + 1) + minangka2;
            percobaan += 1;
            if (percobaan == 500) angka2 = angka1;  // Untuk mencegah TooManyRandoming dalam mencari angka
        }
    }

    public void randomangka(){
        randomangka1();
        randomangka2();
        // The value 1 hides the dividend, 2 the divisor, and 0 falls to the else branch and hides
        // the quotient, each with equal chance.
        angkatanya = new Random().nextInt(3);
        // Integer division loses nothing here because randomangka2 guarantees angka2 divides
        // angka1; 84 and 7 give 12.
        angka3 = angka1 / angka2;
        String Soal;
        if (angkatanya == 1){                           // Menentukan tempat angka yang disembunyikan
            Soal = "?" + " ÷ " + String.valueOf(angka2) + " = " + String.valueOf(angka3);
            angkadicari = angka1;
        } else if (angkatanya == 2){
            Soal = String.valueOf(angka1) + " ÷ " + "?" + " = " + String.valueOf(angka3);
            angkadicari = angka2;
        } else {
            Soal = String.valueOf(angka1) + " ÷ " + String.valueOf(angka2) + " = ?";
            angkadicari = angka3;
        }
        t1.setText(Soal);

        // The values 1 to 3 place the answer in that choice, and 0 falls to the else branch and
        // places it in the fourth. The while loops redraw until the three distractors differ from
        // each other, and angkapilihan keeps them off the answer.
        posisipilihan = new Random().nextInt(4);
        if (posisipilihan == 1){
            pilihan1 = angkadicari;
            pilihan2 = angkapilihan(angkadicari);
            pilihan3 = angkapilihan(angkadicari);
            while (pilihan2 == pilihan3) {
                pilihan3 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while ((pilihan2 == pilihan4)||(pilihan3 == pilihan4)) {
                pilihan4 = angkapilihan(angkadicari);
            }
        } else if(posisipilihan == 2){
            pilihan2 = angkadicari;
            pilihan1 = angkapilihan(angkadicari);
            pilihan3 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan3) {
                pilihan3 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while ((pilihan1 == pilihan4)||(pilihan3 == pilihan4)) {
                pilihan4 = angkapilihan(angkadicari);
            }
        } else if(posisipilihan == 3){
            pilihan3 = angkadicari;
            pilihan1 = angkapilihan(angkadicari);
            pilihan2 = angkapilihan(angkadicari);
            while (pilihan1 == pilihan2) {
                pilihan2 = angkapilihan(angkadicari);
            }
            pilihan4 = angkapilihan(angkadicari);
            while ((pilihan1 == pilihan4)||(pilihan2 == pilihan4)) {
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
            while ((pilihan1 == pilihan3)||(pilihan2 == pilihan3)) {
                pilihan3 = angkapilihan(angkadicari);
            }
        }
        Pilihan1.setText(String.valueOf(pilihan1));
        Pilihan2.setText(String.valueOf(pilihan2));
        Pilihan3.setText(String.valueOf(pilihan3));
        Pilihan4.setText(String.valueOf(pilihan4));


        // Each new question gets a full 90 seconds; leftover time is not carried over.
        countdownPeriod = 90000;

        cekwaktu(countdownPeriod);

        Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
        BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
    }

    /**
     * Returns a random number from angka-5 to angka+20 inclusive, other than angka. For an answer
     * of 2 the range is -3 to 22 without 2, which leaves 25 values for three distinct distractors.
     */
    private int angkapilihan(int angka){
        int hasil = angka;
        while (hasil == angka){
            hasil = new Random().nextInt((angka+20) - (angka-5) + 1) + (angka-5);
        }
        return hasil;
    }

    /**
     * Starts a countdown that ticks once a second, showing the seconds left and storing the
     * remaining milliseconds in the shadowed field for the penalty. At zero, the choices stop
     * taking taps and the timer label becomes tappable.
     */
    private void cekwaktu(long countdownPeriod){

        timer = new CountDownTimer(countdownPeriod, 1000) {
            public void onTick(long millisUntilFinished) {
                Timernya.setText("Waktu tersisa: " + millisUntilFinished / 1000);
                DivideSingleActivity.this.countdownPeriod = millisUntilFinished;
            }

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

    /**
     * Handles a tap on the first choice; TombolPilih2 to 4 do the same for their own view. A match
     * with angkadicari adds 10 points, saves a new best at once and starts a new question. A miss
     * keeps the question and restarts the clock 10 seconds shorter: 70000 ms left at the last tick
     * becomes a 60000 ms countdown.
     */
    public void TombolPilih1(View view){
        if (Integer.parseInt(Pilihan1.getText().toString()) == angkadicari){
            // Cancelled before randomangka starts a new timer, so the old countdown does not run
            // alongside it.
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore db = new DBScore(this);
                db.updateScore("Division", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast toast = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void TombolPilih2(View view){
        if (Integer.parseInt(Pilihan2.getText().toString()) == angkadicari){
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore db = new DBScore(this);
                db.updateScore("Division", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast toast = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void TombolPilih3(View view){
        if (Integer.parseInt(Pilihan3.getText().toString()) == angkadicari){
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore db = new DBScore(this);
                db.updateScore("Division", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast toast = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void TombolPilih4(View view){
        if (Integer.parseInt(Pilihan4.getText().toString()) == angkadicari){
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore db = new DBScore(this);
                db.updateScore("Division", bestscore);
            }
            Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
            BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
            randomangka();
        } else {
            timer.cancel();
            cekwaktu(countdownPeriod - 10000);
            Toast toast = Toast.makeText(getApplicationContext(), "Coba lagi.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * TombolMenu and TombolStop both open the main menu, show an interstitial if ready and finish
     * this activity.
     */
    public void TombolMenu(View view) {
        startActivity(new Intent(this, MainActivity.class));
        displayInterstitial();
        finish();
    }

    public void TombolStop(View view) {
        startActivity(new Intent(this, MainActivity.class));
        displayInterstitial();
        finish();
    }

    /**
     * timer is set here because onCreate ends by starting the first countdown.
     */
    @Override
    protected void onDestroy() {
        // Stops the countdown of a round that is left, so it does not keep ticking.
        timer.cancel();
        super.onDestroy();
    }
}
