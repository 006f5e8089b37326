/*
 * Drives the game's screens in Robolectric as a player would: it resolves the home screen from the
 * package's launch intent, taps a mode button by its text, follows the started intent into a
 * round, and reads the question, choices, score, best score and timer text. The helpers keep no
 * state of their own, and each bukaRonde builds a fresh home screen and a fresh round. Time passes
 * only when the paused main looper is idled, so tunggu must come before any check that depends on
 * elapsed seconds. mainkanRonde chains the helpers into one full round, and each ronde test runs
 * it for one operation.
 */
package games.vaca.gamematematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the game, started as Android starts it: from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The ids of the four answer buttons: periksaSoal walks all of them, and pilihanSalah chooses
     * between the first two.
     */
    static final int[] PILIHAN = {R.id.pilih1, R.id.pilih2, R.id.pilih3, R.id.pilih4};

    /**
     * Takes the activity class from the launch intent instead of naming MainActivity, so a
     * different launcher fails at the cast. setup() runs create, start and resume, so views and
     * the action bar exist before anything is read.
     */
    static MainActivity bukaBeranda() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> kelas = Class.forName(launcher.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(kelas.asSubclass(Activity.class), launcher).setup().get();
    }

    /**
     * The round is built with the very intent the home screen started, so any extras it carries
     * reach the round. Scores kept in DBScore persist across repeated calls within one test, but
     * the activities do not.
     */
    static <T extends Activity> T bukaRonde(String tombol, Class<T> kelas) throws Exception {
        MainActivity beranda = bukaBeranda();
        cari(beranda, tombol).performClick();
        Intent dimulai = shadowOf(beranda).getNextStartedActivity();
        assertEquals(kelas.getName(), dimulai.getComponent().getClassName());
        return Robolectric.buildActivity(kelas, dimulai).setup().get();
    }

    /**
     * Requiring exactly one match keeps a tap from landing on the wrong view when two views share
     * the text; the assertion message names the text that failed.
     */
    static View cari(Activity a, String teks) {
        ArrayList<View> hasil = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(hasil, teks, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(teks, 1, hasil.size());
        return hasil.get(0);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String teks(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The seconds left on timernya, which rounds down, so a second less may show at once. */
    static void periksaSisa(Activity a, int detik) {
        String waktu = teks(a, R.id.timernya);
        assertTrue(waktu, waktu.startsWith("Waktu tersisa: "));
        // For "Waktu tersisa: 59" with detik 60, sisa is 59 and passes; 58 would fail.
        int sisa = Integer.parseInt(waktu.substring("Waktu tersisa: ".length()));
        assertTrue(waktu + ", not about " + detik, sisa <= detik && sisa >= detik - 1);
    }

    static void tunggu(int detik) {
        // Advances the looper clock and runs every timer due in that span, so tunggu(2) moves a
        // 60-second countdown to about 58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(detik));
    }

    /** A finger's tap: unlike performClick it does nothing on a view that is not clickable. */
    static void sentuh(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events hit point (1,1) inside the view, and the view itself decides whether the
        // touch becomes a click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click from ACTION_UP is posted rather than run at once, so the looper is idled to
        // deliver it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the question, with the answer in place of "?", is a true sum, and that the four
     * choices are distinct with exactly one, the answer, making it true; returns that one.
     */
    static TextView periksaSoal(Activity a, int idSoal, String operasi, int jawaban) {
        String soal = teks(a, idSoal);
        assertTrue(soal, soal.contains("?"));
        // Checks the round's own answer before the buttons, so a wrong angkadicari is reported
        // here and not as a missing right choice.
        assertTrue(soal + " with " + jawaban, menjawab(soal, operasi, jawaban));
        Set<String> berbeda = new HashSet<>();
        TextView pilihanBenar = null;
        for (int id : PILIHAN) {
            TextView p = a.findViewById(id);
            berbeda.add(p.getText().toString());
            // parseInt fails the test if a button shows anything other than a plain integer.
            if (menjawab(soal, operasi, Integer.parseInt(p.getText().toString()))) {
                // A second choice that also makes the sum true fails here. For "3 + ? = 7" with
                // choices 4, 5, 2, 9, only 4 passes.
                assertNull("two right choices for " + soal, pilihanBenar);
                pilihanBenar = p;
            }
        }
        // Duplicate labels collapse in the set, so two equal buttons leave fewer than four
        // entries.
        assertEquals(4, berbeda.size());
        assertNotNull("no right choice", pilihanBenar);
        assertEquals(String.valueOf(jawaban), pilihanBenar.getText().toString());
        return pilihanBenar;
    }

    /** Whether the question becomes a true sum with nilai in place of "?". */
    static boolean menjawab(String soal, String operasi, long nilai) {
        // The blank is filled before parsing, so a "?" on either side works. For "12 × ? = 36"
        // with 3, sisi is ["12 × 3", "36"].
        String[] sisi = soal.replace("?", String.valueOf(nilai)).split(" = ");
        // Pattern.quote is needed because "+" is a regex metacharacter and would break the split.
        String[] suku = sisi[0].split(Pattern.quote(" " + operasi + " "));
        // long keeps the product of two int-sized terms from overflowing during the check.
        long x = Long.parseLong(suku[0]), y = Long.parseLong(suku[1]), hasil = Long.parseLong(sisi[1]);
        switch (operasi) {
            case "+": return x + y == hasil;
            case "-": return x - y == hasil;
            case "\u00D7": return x * y == hasil;
            // The default branch handles "÷". It accepts only exact division, so "7 ÷ 2 = 3" is
            // false, and a zero divisor returns false instead of throwing.
            default: return y != 0 && x % y == 0 && x / y == hasil;
        }
    }

    static TextView pilihanSalah(Activity a, TextView benar) {
        // After periksaSoal, every button but the right one is wrong: pilih2 is taken when pilih1
        // is right, otherwise pilih1.
        return a.findViewById(benar.getId() == R.id.pilih1 ? R.id.pilih2 : R.id.pilih1);
    }

    static void pulangKeBeranda(Activity a) {
        // Takes the next started intent off the queue and checks only its target, not whether the
        // round finished.
        Intent dimulai = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dimulai.getComponent().getClassName());
    }

    /** Every view a player needs lies whole inside the window, under the action bar, on the default screen. */
    static void periksaTampilUtuh(View... views) {
        for (View v : views) {
            Rect terlihat = new Rect();
            // getGlobalVisibleRect returns false for a view clipped out entirely.
            assertTrue(v + " not shown", v.isShown() && v.getGlobalVisibleRect(terlihat));
            // Compares areas, so a 200×50 view cut to 200×40 fails with 10000 against 8000.
            assertEquals(v + " cut", v.getWidth() * v.getHeight(), terlihat.width() * terlihat.height());
        }
    }

    /** A whole round: a wrong pick, a right pick, time up and the tap home; then Menu on a new round. */
    static <T extends Activity> void mainkanRonde(String tombol, Class<T> kelas, int idSoal, String operasi,
            int detik, ToIntFunction<T> jawaban) throws Exception {
        T ronde = bukaRonde(tombol, kelas);
        periksaTampilUtuh(ronde.findViewById(idSoal), ronde.findViewById(R.id.pilih1), ronde.findViewById(R.id.pilih4),
                ronde.findViewById(R.id.timernya), ronde.findViewById(R.id.scorenya), ronde.findViewById(R.id.bestscorenya),
                cari(ronde, "Menu"));
        // Each test starts with empty storage, so both scores begin at 0.
        assertEquals("Nilai Kamu: 0", teks(ronde, R.id.scorenya));
        assertEquals("Nilai Terbaik: 0", teks(ronde, R.id.bestscorenya));
        periksaSisa(ronde, detik);
        TextView benar = periksaSoal(ronde, idSoal, operasi, jawaban.applyAsInt(ronde));

        String soal = teks(ronde, idSoal);
        // After waiting 2 seconds, a wrong pick should cost 10 more, so a 60-second clock reads
        // about 48 at the check below.
        tunggu(2);
        pilihanSalah(ronde, benar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coba lagi.", ShadowToast.getTextOfLatestToast());
        // A wrong pick keeps the same question and score.
        assertEquals(soal, teks(ronde, idSoal));
        assertEquals("Nilai Kamu: 0", teks(ronde, R.id.scorenya));
        periksaSisa(ronde, detik - 12);

        // A right pick adds 10, raises the best score, restarts the clock at detik and brings a
        // new question, which is checked again.
        benar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nilai Kamu: 10", teks(ronde, R.id.scorenya));
        assertEquals("Nilai Terbaik: 10", teks(ronde, R.id.bestscorenya));
        periksaSisa(ronde, detik);
        benar = periksaSoal(ronde, idSoal, operasi, jawaban.applyAsInt(ronde));

        // Tapped as a finger would tap it, so before time runs out the timer must start nothing.
        sentuh(ronde.findViewById(R.id.timernya));
        assertNull("timernya took a tap before time was up", shadowOf(ronde).getNextStartedActivity());
        // Waiting the full detik runs the countdown to its end.
        tunggu(detik);
        assertEquals("Waktu habis. << Sentuh di sini >>", teks(ronde, R.id.timernya));
        // A choice touched after time is up must leave the score at 10.
        sentuh(benar);
        assertEquals("Nilai Kamu: 10", teks(ronde, R.id.scorenya));
        sentuh(ronde.findViewById(R.id.timernya));
        pulangKeBeranda(ronde);

        T lagi = bukaRonde(tombol, kelas);
        cari(lagi, "Menu").performClick();
        pulangKeBeranda(lagi);
    }

    static InterstitialAd interstitial(Activity a) throws Exception {
        // getDeclaredField looks only at the activity's own class, so a field inherited from a
        // superclass is not found.
        Field f = a.getClass().getDeclaredField("interstitial");
        f.setAccessible(true);
        return (InterstitialAd) f.get(a);
    }

    @Test
    public void berandaDibukaDariLauncher() throws Exception {
        MainActivity beranda = bukaBeranda();
        assertNotNull(beranda.getSupportActionBar());
        assertTrue(beranda.findViewById(R.id.adView) instanceof AdView);
        assertTrue(beranda.findViewById(R.id.adView).isShown());
        periksaTampilUtuh(cari(beranda, "Pembagian"));
    }

    @Test
    public void empatTombolMembukaEmpatMode() throws Exception {
        assertNotNull(bukaRonde("Penjumlahan", AddSingleActivity.class));
        assertNotNull(bukaRonde("Pengurangan", SubtractSingleActivity.class));
        assertNotNull(bukaRonde("Perkalian", MultiplySingleActivity.class));
        assertNotNull(bukaRonde("Pembagian", DivideSingleActivity.class));
    }

    @Test
    public void rondePenjumlahan() throws Exception {
        mainkanRonde("Penjumlahan", AddSingleActivity.class, R.id.soaltambah, "+", 60, a -> a.angkadicari);
    }

    @Test
    public void rondePengurangan() throws Exception {
        mainkanRonde("Pengurangan", SubtractSingleActivity.class, R.id.soalkurang, "-", 60, a -> a.angkadicari);
    }

    @Test
    public void rondePerkalian() throws Exception {
        mainkanRonde("Perkalian", MultiplySingleActivity.class, R.id.soalkali, "\u00D7", 90, a -> a.angkadicari);
    }

    @Test
    public void rondePembagian() throws Exception {
        // Division uses "÷" and, like multiplication, has a 90-second clock; addition and
        // subtraction have 60.
        mainkanRonde("Pembagian", DivideSingleActivity.class, R.id.soalbagi, "\u00F7", 90, a -> a.angkadicari);
    }

    @Test
    public void nilaiTerbaikTersimpanPerMode() throws Exception {
        MultiplySingleActivity ronde = bukaRonde("Perkalian", MultiplySingleActivity.class);
        periksaSoal(ronde, R.id.soalkali, "\u00D7", ronde.angkadicari).performClick();

        assertEquals("Nilai Terbaik: 10", teks(bukaRonde("Perkalian", MultiplySingleActivity.class), R.id.bestscorenya));
        assertEquals("Nilai Terbaik: 0", teks(bukaRonde("Pembagian", DivideSingleActivity.class), R.id.bestscorenya));
    }

    @Test
    public void iklanInterstitialDimuatLagiSetelahDitutup() throws Exception {
        // With this InterstitialAd, show() clears loaded and calls onAdClosed, so loaded is true
        // after Menu only if the listener loads the ad again.
        assertTrue(interstitial(bukaBeranda()).isLoaded());
        AddSingleActivity ronde = bukaRonde("Penjumlahan", AddSingleActivity.class);
        cari(ronde, "Menu").performClick();
        assertTrue(interstitial(ronde).isLoaded());
    }
}
