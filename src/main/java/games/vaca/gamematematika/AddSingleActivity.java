/*
 * Runs a timed multiple-choice addition quiz with two random operands from 0 to 100. Each round
 * hides one of the three numbers in the sum, puts the answer on one of four choices and fills the
 * others with distinct nearby distractors. Each round also restarts a 60-second countdown. A right
 * tap adds 10 points and starts a new round. A wrong tap keeps the question and cuts the clock by
 * 10 seconds. The best score is read from DBScore under "Addition" at start and written back as
 * soon as it is beaten.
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

public class AddSingleActivity extends AppCompatActivity {
    /**
     * The question label, the four choice views, and the timer, score and best-score labels. The
     * tap handlers read the chosen number back by parsing the text of the choice view.
     */
    TextView t1, Pilihan1, Pilihan2, Pilihan3, Pilihan4, Timernya, Scorenya, BestScorenya;
    /**
     * angka1 and angka2 are the operands, drawn from min to max inclusive (0 to 100), and angka3
     * is their sum. angkatanya picks which of the three is hidden and angkadicari holds that
     * hidden value. posisipilihan picks which choice carries it.
     */
    int angka1, angka2, angka3, angkatanya, posisipilihan, pilihan1, pilihan2, pilihan3, pilihan4, angkadicari, min=0, max=100;
    /**
     * score is this session's total and starts at 0. bestscore is loaded from the Addition row and
     * saved whenever score passes it. countdownPeriod is the milliseconds left, refreshed on each
     * tick so a penalty can be taken from it.
     */
    long bestscore, score, countdownPeriod;
    /**
     * The running countdown, replaced on each restart. The old one must be cancelled first, or two
     * timers would update the same label.
     */
    CountDownTimer timer;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_single);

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

        t1 = findViewById(R.id.soaltambah);
        Pilihan1 = findViewById(R.id.pilih1);
        Pilihan2 = findViewById(R.id.pilih2);
        Pilihan3 = findViewById(R.id.pilih3);
        Pilihan4 = findViewById(R.id.pilih4);
        Timernya = findViewById(R.id.timernya);
        Scorenya = findViewById(R.id.scorenya);
        BestScorenya = findViewById(R.id.bestscorenya);
        score = 0;
        // Read once per activity start. getScore returns 0 when no Addition row exists.
        DBScore db = new DBScore(this);
        bestscore = db.getScore("Addition");
        // The timer label only becomes tappable once time runs out, in onFinish.
        Timernya.setClickable(false);
        // Draws the first question and starts the first countdown, so timer is set before any tap
        // handler or onDestroy uses it.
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
     * Shows the ad only if one has finished loading; otherwise leaving the screen goes ahead
     * without one.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }

    /**
     * Builds one round: draws the sum, hides one of its numbers, fills the four choices, restarts
     * the countdown and refreshes both score labels. Called from onCreate and after every right
     * answer.
     */
    public void randomangka(){
        angka1 = new Random().nextInt((max - min) + 1) + min;
        angka2 = new Random().nextInt((max - min) + 1) + min;
        // nextInt(3) gives 0, 1 or 2. The value 1 hides the first operand, 2 hides the second, and
        // 0 falls to the else branch and hides the sum, so each is equally likely.
        angkatanya = new Random().nextInt(3);
        // Example: 37 and 58 give 95. With angkatanya 2 the question reads 37 + ? = 95 and the
        // answer is 58.
        angka3 = angka1 + angka2;
        String Soal;
        if (angkatanya == 1){                                                 // Random menentukan angka yang dicari
            Soal = "?" + " + " + String.valueOf(angka2) + " = " + String.valueOf(angka3);
            angkadicari = angka1;
        } else if (angkatanya == 2){
            Soal = String.valueOf(angka1) + " + " + "?" + " = " + String.valueOf(angka3);
            angkadicari = angka2;
        } else{
            Soal = String.valueOf(angka1) + " + " + String.valueOf(angka2) + " = ?";
            angkadicari = angka3;
        }
        t1.setText(Soal);

        // nextInt(4) gives 0 to 3. The values 1 to 3 put the answer in that choice, and 0 falls to
        // the else branch and puts it in the fourth. The while loops redraw until the three
        // distractors differ from each other, and angkapilihan keeps them off the answer, so all
        // four labels are distinct.
        posisipilihan = new Random().nextInt(4);                              // Random menguji pilihan jawaban mana yang mendapatkan angka benar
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


        // Each new question gets a full 60 seconds; time left from the previous question is not
        // carried over.
        countdownPeriod = 60000;
        cekwaktu(countdownPeriod);

        Scorenya.setText("Nilai Kamu: " + String.valueOf(score));
        BestScorenya.setText("Nilai Terbaik: " + String.valueOf(bestscore));
    }

    /**
     * Returns a random distractor from angka-5 to angka+20 inclusive, redrawing whenever it equals
     * angka. For 30 that is 25 to 50 without 30, which leaves 25 values, enough for three distinct
     * distractors.
     */
    private int angkapilihan(int angka){
        int hasil = angka;
        while (hasil == angka){
            hasil = new Random().nextInt((angka+20) - (angka-5) + 1) + (angka-5);
        }
        return hasil;
    }

    /**
     * Starts a countdown of the given length that ticks once a second. Each tick shows the whole
     * seconds left and stores the remaining milliseconds in the field, which the parameter
     * shadows, hence the qualified name. When time runs out, the choices stop taking taps and the
     * timer label becomes tappable.
     */
    private void cekwaktu(long countdownPeriod){

        timer = new CountDownTimer(countdownPeriod, 1000) {
            public void onTick(long millisUntilFinished) {
                Timernya.setText("Waktu tersisa: " + millisUntilFinished / 1000);
                AddSingleActivity.this.countdownPeriod = millisUntilFinished;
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
     * adds 10 points, saves a new best at once and moves to a new question. A miss restarts the
     * clock 10 seconds shorter on the same question: with 45000 ms left at the last tick, the new
     * countdown runs 35000 ms.
     */
    public void TombolPilih1(View view){
        if (Integer.parseInt(Pilihan1.getText().toString()) == angkadicari){
            // Cancelled before randomangka starts a new timer, so the old countdown does not keep
            // running beside it.
            timer.cancel();
            score += 10;
            if (score > bestscore) {
                bestscore = score;
                DBScore db = new DBScore(this);
                db.updateScore("Addition", bestscore);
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
                db.updateScore("Addition", bestscore);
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
                db.updateScore("Addition", bestscore);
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
                db.updateScore("Addition", bestscore);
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
     * TombolMenu and TombolStop both open the main menu, show an interstitial if one is ready and
     * finish this activity so it is not kept on the back stack.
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
