/*
 * Keeps one best score per game mode in a SQLite table, each row keyed by a mode name such as
 * Addition or Division. The helper creates and seeds the table on first open. Each read or write
 * opens the database, runs one statement and closes the helper, so callers create a fresh instance
 * per use.
 */
package games.vaca.gamematematika;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBScore extends SQLiteOpenHelper {
    /**
     * Raising this value runs onUpgrade, which drops and rebuilds the table and so resets every
     * saved best score to 0.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "DBScorenya";
    private static final String TABLE_SCORE = "tblScore";
    private static final String KEY_ID = "id";
    private static final String KEY_JENIS = "jenis";
    private static final String KEY_SCORE = "score";
    private SQLiteDatabase dbase;

    public DBScore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the table and seeds one row per mode with score 0. Lookups compare jenis with =, so
     * the names must match exactly the strings the activities pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        dbase = db;
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_SCORE + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_JENIS + " TEXT, " +
                KEY_SCORE + " INTEGER)";
        db.execSQL(query);
        //tanpa autoincrements
        query = "INSERT INTO " + TABLE_SCORE + "(" + KEY_ID + ", " + KEY_JENIS + ", " + KEY_SCORE + ") values(1, 'Addition', 0)";
        db.execSQL(query);
        query = "INSERT INTO " + TABLE_SCORE + "(" + KEY_ID + ", " + KEY_JENIS + ", " + KEY_SCORE + ") values(2, 'Subtraction', 0)";
        db.execSQL(query);
        query = "INSERT INTO " + TABLE_SCORE + "(" + KEY_ID + ", " + KEY_JENIS + ", " + KEY_SCORE + ") values(3, 'Multiplication', 0)";
        db.execSQL(query);
        query = "INSERT INTO " + TABLE_SCORE + "(" + KEY_ID + ", " + KEY_JENIS + ", " + KEY_SCORE + ") values(4, 'Division', 0)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the stored score for the given mode, or 0 when no row matches. It reads the column
     * by name and closes the helper before returning.
     */
    public int getScore(String Jenis){
        int HasilScore;
        String query = "Select " + KEY_SCORE + " from " + TABLE_SCORE + " where " + KEY_JENIS + " = ?";
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(query, new String[]{Jenis});
        if (cursor.moveToFirst()){
            HasilScore = cursor.getInt(cursor.getColumnIndex(KEY_SCORE));
        }
        else {
            HasilScore = 0;
        }
        cursor.close();
        this.close();
        return HasilScore;
    }

    /**
     * Overwrites the score of the row whose jenis matches. If no row matches, nothing changes and
     * no row is added.
     */
    public void updateScore(String Jenis, long Score){
        SQLiteDatabase db1 = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_SCORE, Score);
        db1.update(TABLE_SCORE, cv, KEY_JENIS + " = ?", new String[]{Jenis});
        this.close();
    }

}
