/*
 * Runs the round screens through many questions and edge values, using JobsTest's helpers to open
 * rounds and check each question. Some tests go through the home screen; others build a round
 * directly and call its question methods. Best scores are read and written through DBScore.
 */
package games.vaca.gamematematika;

import static games.vaca.gamematematika.JobsTest.bukaRonde;
import static games.vaca.gamematematika.JobsTest.periksaSoal;
import static games.vaca.gamematematika.JobsTest.pilihanSalah;
import static games.vaca.gamematematika.JobsTest.teks;
import static games.vaca.gamematematika.JobsTest.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.function.ToIntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the rounds rest on, over many questions and at their edges. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static <T extends Activity> void jawabBenarBerulang(String tombol, Class<T> kelas, int idSoal, String operasi,
            ToIntFunction<T> jawaban) throws Exception {
        T ronde = bukaRonde(tombol, kelas);
        // Forty right answers in a row at 10 each must give 400, and the new question after every
        // pick is checked as well. No time passes, so the timer plays no part.
        for (int i = 0; i < 40; i++) {
            periksaSoal(ronde, idSoal, operasi, jawaban.applyAsInt(ronde)).performClick();
        }
        assertEquals("Nilai Kamu: 400", teks(ronde, R.id.scorenya));
    }

    @Test
    public void setiapSoalBenarDenganEmpatPilihanBerbedaDanSatuJawaban() throws Exception {
        jawabBenarBerulang("Penjumlahan", AddSingleActivity.class, R.id.soaltambah, "+", a -> a.angkadicari);
        jawabBenarBerulang("Pengurangan", SubtractSingleActivity.class, R.id.soalkurang, "-", a -> a.angkadicari);
        jawabBenarBerulang("Perkalian", MultiplySingleActivity.class, R.id.soalkali, "\u00D7", a -> a.angkadicari);
        jawabBenarBerulang("Pembagian", DivideSingleActivity.class, R.id.soalbagi, "\u00F7", a -> a.angkadicari);
    }

    @Test
    public void faktorNolYangTampakTidakMembuatSemuaPilihanBenar() throws Exception {
        MultiplySingleActivity ronde = bukaRonde("Perkalian", MultiplySingleActivity.class);
        for (int i = 0; i < 2000; i++) {
            // Calls the question generator directly many times. A visible zero, as in "0 × ? = 0",
            // would make every choice correct, and periksaSoal rejects that as two right choices.
            ronde.randomangka();
            periksaSoal(ronde, R.id.soalkali, "\u00D7", ronde.angkadicari);
        }
    }

    @Test
    public void pembagiMembagiHabisAtauAngkaItuSendiriBilaPrima() {
        // Built without a launch intent, since only angka1 and randomangka2 are used.
        DivideSingleActivity ronde = Robolectric.buildActivity(DivideSingleActivity.class).setup().get();
        for (int angka1 = 21; angka1 <= 100; angka1++) {
            ronde.angka1 = angka1;
            ronde.randomangka2();
            // For each dividend from 21 to 100, the divisor must divide it exactly and be at most
            // 20, unless it is the dividend itself.
            assertEquals(0, angka1 % ronde.angka2);
            assertTrue(angka1 + " / " + ronde.angka2, ronde.angka2 <= 20 || ronde.angka2 == angka1);
        }
        // 97 has only 1 and itself as divisors, and the expected result is 97.
        ronde.angka1 = 97;
        ronde.randomangka2();
        assertEquals(97, ronde.angka2);
    }

    @Test
    public void salahDenganSisaKurangDariSepuluhDetikMengakhiriWaktu() throws Exception {
        AddSingleActivity ronde = bukaRonde("Penjumlahan", AddSingleActivity.class);
        // 55 seconds into a 60-second clock leaves 5, so the 10 seconds a wrong pick costs must
        // end the round.
        tunggu(55);
        pilihanSalah(ronde, periksaSoal(ronde, R.id.soaltambah, "+", ronde.angkadicari)).performClick();
        assertEquals("Waktu habis. << Sentuh di sini >>", teks(ronde, R.id.timernya));
    }

    @Test
    public void nilaiTerbaikTidakTurunDanModeAsingNol() throws Exception {
        // Stores a best of 30 for "Subtraction" before the round opens, so the round must show it,
        // and a score of 10 must not lower it.
        new DBScore(RuntimeEnvironment.getApplication()).updateScore("Subtraction", 30);
        SubtractSingleActivity ronde = bukaRonde("Pengurangan", SubtractSingleActivity.class);
        assertEquals("Nilai Terbaik: 30", teks(ronde, R.id.bestscorenya));
        periksaSoal(ronde, R.id.soalkurang, "-", ronde.angkadicari).performClick();
        assertEquals("Nilai Kamu: 10", teks(ronde, R.id.scorenya));
        assertEquals("Nilai Terbaik: 30", teks(ronde, R.id.bestscorenya));

        // A new DBScore must read back the stored 30, and a key never written gives 0.
        DBScore baru = new DBScore(RuntimeEnvironment.getApplication());
        assertEquals(30, baru.getScore("Subtraction"));
        assertEquals(0, baru.getScore("Modulo"));
    }
}
