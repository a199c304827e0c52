/*
 * Reads and writes one SQLite database through a single lazily created instance, mapping rows of
 * several tables to model objects. Word rows come from the table four. Before any statement that
 * names shengciaddtime, beizhu or cuoti, the code calls the matching ensure method, which adds
 * that column once if the stored schema lacks it. The word readers share parseSentences to turn
 * the example column into Sentence lists. The save methods for iciba_sentence and wb_article look
 * up a key first and insert only unseen rows, while the sentence table is upserted by word. Most
 * methods catch failures, log them through EventLogger and return null, 0 or 1 instead of
 * throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.Article;
import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.DsWarp;
import com.selrevan.cet4dede.model.DuanYu;
import com.selrevan.cet4dede.model.Index;
import com.selrevan.cet4dede.model.Sentence;
import com.selrevan.cet4dede.model.WbArticle;
import com.selrevan.cet4dede.model.Word;

import java.util.ArrayList;

public class CetDatabase {
	/**
	 * Created on the first getInstance call and returned by every later call, so all callers share
	 * one connection.
	 */
	private static CetDatabase mCetDatabase;
	/**
	 * Stays null if opening fails in the constructor; later calls then throw inside their try
	 * blocks and are logged, except countWordsStartingWith, which has no try.
	 */
	private SQLiteDatabase mDb;
	private CetDatabase(){
		final String DB_PATH = "/data/data/com.selrevan.cet4dede/databases/cet.db";
		try {
			// A null cursor factory selects the default cursors; if no file exists at the path, an
			// empty database is created and queries on its tables fail and are logged.
			mDb = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	public static CetDatabase getInstance() {
		if (mCetDatabase == null) {
			mCetDatabase = new CetDatabase();
		}
		return mCetDatabase;
	}
	public void updateMark(int rowid, int isMark){
		try {
			// Must run before the UPDATE, which names shengciaddtime and would fail on a table
			// that lacks that column.
			ensureShengciAddTimeColumn();
			// Marking stores the current time in milliseconds and unmarking stores 0. Every marked
			// row therefore holds a 13-digit value, so the TEXT column sorts newest first in
			// getMarkedWords even when compared as strings.
			long shengciaddtime = isMark == 1 ? System.currentTimeMillis() : 0;
			String isMarkStr = "" + isMark;
			String rowidStr = "" + rowid;
			String shengciaddtimeStr = "" + shengciaddtime;
			String sql = "update four set mark = ? , shengciaddtime = ? where _id = ?";
			String[] args = new String[]{isMarkStr,shengciaddtimeStr,rowidStr};
			// execSQL binds the three strings in order to the three placeholders, so values are
			// never spliced into the SQL text.
			mDb.execSQL(sql, args);
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	
	public void updateNote(int rowid, String note){
		try {
			// Adds beizhu first so the UPDATE below cannot fail on an unknown column.
			ensureBeizhuColumn();
			String rowidStr = "" + rowid;
			String sql = "update four set beizhu = ? where _id = ?";
			String[] args = new String[]{note,rowidStr};
			mDb.execSQL(sql, args);
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	// Adds the shengciaddtime column when the table schema does not contain it yet
	public void ensureShengciAddTimeColumn(){
		try {
			String tableName = "four";
			// LIKE matches the substring anywhere in the table's stored CREATE statement,
			// case-insensitively for ASCII, so any mention of shengciaddtime in that text counts
			// as present.
			String likeStr = "%shengciaddtime%"; 
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			String[] args = new String[]{tableName,likeStr};
			Cursor c = mDb.rawQuery(sql, args);
			boolean hasShengciAddTimeColumn = false;
			if (c != null) {
				// moveToFirst returns true only when sqlite_master yielded a row, which means the
				// table exists and its SQL contains the column name.
				hasShengciAddTimeColumn = c.moveToFirst();
				c.close();
			}
			if (!hasShengciAddTimeColumn) {
				// SQLite rewrites the stored CREATE text after ADD, so later checks find the
				// column and this ALTER runs at most once. Existing rows get null in the new
				// column.
				mDb.execSQL("alter table four ADD  shengciaddtime TEXT");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	/**
	 * Uses the same schema check and one-time ALTER as ensureShengciAddTimeColumn, for the TEXT
	 * column beizhu.
	 */
	public void ensureBeizhuColumn(){
		try {
			String tableName = "four";
			String likeStr = "%beizhu%"; 
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			String[] args = new String[]{tableName,likeStr};
			Cursor c = mDb.rawQuery(sql, args);
			boolean hasBeizhuColumn = false;
			if (c != null) {
				hasBeizhuColumn = c.moveToFirst();
				c.close();
			}
			if (!hasBeizhuColumn) {
				mDb.execSQL("alter table four ADD  beizhu TEXT");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	/**
	 * Stores isWrong unchanged in cuoti. getWrongWords later returns only the rows whose stored
	 * value is exactly 2.
	 */
	public void updateWrongFlag(int rowid, int isWrong){
		try {
			ensureCuotiColumn();
			String isWrongStr = "" + isWrong;
			String rowidStr = "" + rowid;
			String sql = "update four set cuoti = ? where _id = ?";
			String[] args = new String[]{isWrongStr,rowidStr};
			mDb.execSQL(sql, args);
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	/**
	 * Adds cuoti as INTEGER. Rows that existed before the ALTER hold null, which never equals 2,
	 * so they stay out of getWrongWords.
	 */
	public void ensureCuotiColumn(){
		try {
			String tableName = "four";
			String likeStr = "%cuoti%"; 
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			String[] args = new String[]{tableName,likeStr};
			Cursor c = mDb.rawQuery(sql, args);
			boolean hasCuotiColumn = false;
			if (c != null) {
				hasCuotiColumn = c.moveToFirst();
				c.close();
			}
			if (!hasCuotiColumn) {
				mDb.execSQL("alter table four ADD  cuoti INTEGER");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	
	public ArrayList<Word> getWrongWords(){
		// Runs outside the try, so the WHERE clause can rely on cuoti existing. Failures inside
		// this call are already caught by ensureCuotiColumn.
		ensureCuotiColumn();
		String sql = "select * from four where cuoti = 2";
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, null);
			// On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is returned.
			c.moveToFirst();
			ArrayList<Word> list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word wordRes = new Word();
				int rowid = c.getInt(c.getColumnIndex("_id"));
				wordRes.set_id(rowid);
				wordRes.setEnglish(c.getString(c.getColumnIndex("english")));
				wordRes.setChinese(c.getString(c.getColumnIndex("chinese")));
				wordRes.setShengci(c.getInt(c.getColumnIndex("mark")));
				wordRes.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
				String exampleStr = c.getString(c.getColumnIndex("example"));
				ArrayList<Sentence> sentenceList = parseSentences(exampleStr);
				// Example and sentence list are set only when parseSentences yields a list;
				// otherwise the Word keeps its default values for both.
				if (sentenceList != null&&sentenceList.size()>0) {
					wordRes.setExample(sentenceList.get(0));
					wordRes.setSentenceList(sentenceList);
				}
				list.add(wordRes);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	
	public ArrayList getMarkedWords(){
		try {
			// Both columns are needed here: shengciaddtime for the ORDER BY, and beizhu for the
			// optional note read below.
			ensureShengciAddTimeColumn();
			ensureBeizhuColumn();
			String sql = "select * from four where mark = 1 order by shengciaddtime DESC";
			Cursor c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			ArrayList list = new ArrayList();
			while(!c.isAfterLast()){
				Word wordRes = new Word();
				int rowid = c.getInt(c.getColumnIndex("_id"));
				wordRes.set_id(rowid);
				wordRes.setEnglish(c.getString(c.getColumnIndex("english")));
				wordRes.setChinese(c.getString(c.getColumnIndex("chinese")));
				wordRes.setShengci(c.getInt(c.getColumnIndex("mark")));
				wordRes.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
				String exampleStr = c.getString(c.getColumnIndex("example"));
				// getColumnIndex returns -1 when beizhu is absent, for example if the ALTER
				// failed, so the note is read only when the column exists.
				int beizhuColumnIndex = c.getColumnIndex("beizhu");
				if (beizhuColumnIndex != -1){
					wordRes.setBeizhu(c.getString(beizhuColumnIndex));
				}
				ArrayList<Sentence> sentenceList = parseSentences(exampleStr);
				if (sentenceList != null&&sentenceList.size()>0) {
					wordRes.setExample(sentenceList.get(0));
					wordRes.setSentenceList(sentenceList);
				}
				list.add(wordRes);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	
	/**
	 * Returns 0 both for an empty table and on any failure.
	 */
	public int getWordCount(){
		try {
			String sql = "select count(*) from four";
			Cursor c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			return c.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		return 0;
	}

	/**
	 * Counts rows whose english starts with prefix; with "ab" it counts "about" and also
	 * "Abandon", because LIKE ignores ASCII case. A % or _ inside prefix acts as a wildcard.
	 * Exceptions are not caught here.
	 */
	public int countWordsStartingWith(String prefix) {
		String sql = "select count(*) from four where english like ?";
		Cursor c = mDb.rawQuery(sql, new String[]{prefix + "%"});
		c.moveToFirst();
		return c.getInt(0);
	}

	/**
	 * With no row for rowid, moveToFirst fails and the first getInt throws on the unpositioned
	 * cursor; the catch then logs it and null is returned.
	 */
	public Word getWord(int rowid){
		try {
			String sql = "select * from four where _id = ?";
			String rowidStr = rowid + "";
			String[] args = new String[]{rowidStr};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			Word word = new Word();
			int id = c.getInt(c.getColumnIndex("_id"));
			word.set_id(id);

			word.setEnglish(c.getString(c.getColumnIndex("english")));
			word.setChinese(c.getString(c.getColumnIndex("chinese")));
			word.setShengci(c.getInt(c.getColumnIndex("mark")));
			word.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
			
			String exampleStr = c.getString(c.getColumnIndex("example"));
			ArrayList<Sentence> sentenceList = parseSentences(exampleStr);
			if (sentenceList != null&&sentenceList.size()>0) {
				word.setExample(sentenceList.get(0));
				word.setSentenceList(sentenceList);
			}
			c.close();
			return word;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	
	/**
	 * Falls back to 1 on any failure, including a missing row, so a caller cannot tell that case
	 * from a stored testid of 1.
	 */
	public int getTestId(int rowid){
		try {
			String sql = "select * from englishtest where _id = ?";
			String rowidStr = rowid + "";
			String[] args = new String[]{rowidStr};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			return c.getInt(c.getColumnIndex("testid"));
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return 1;
	}
	
	public ArrayList getWordsInRange(Index index){
		try {
			ensureBeizhuColumn();
			// Both bounds are inclusive: a range of 1 to 50 returns the rows with _id from 1
			// through 50, fewer if some ids are absent.
			String sql = "select * from four where _id >= ? and _id <= ?";
			String startStr = index.getStartRange() + "";
			String endStr = index.getEndRange() + "";
			String[] args = new String[]{startStr,endStr};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			ArrayList list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				int id = c.getInt(c.getColumnIndex("_id"));
				word.set_id(id);
				word.setEnglish(c.getString(c.getColumnIndex("english")));
				word.setChinese(c.getString(c.getColumnIndex("chinese")));
				word.setShengci(c.getInt(c.getColumnIndex("mark")));
				word.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
				int beizhuColumnIndex = c.getColumnIndex("beizhu");
				if (beizhuColumnIndex != -1){
					word.setBeizhu(c.getString(beizhuColumnIndex));
				}
				ArrayList<Sentence> sentenceList = parseSentences(c.getString(c.getColumnIndex("example")));
				if (sentenceList != null&&sentenceList.size()>0) {
					word.setExample(sentenceList.get(0));
					word.setSentenceList(sentenceList);
				}
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	
	public ArrayList getTestWords(){
		try {
			ensureBeizhuColumn();
			ensureCuotiColumn();
			// The SELECT names cuoti and beizhu directly, which is why both ensure calls must come
			// first. The join yields one Word per englishtest row whose testid matches a four _id,
			// so a listed id appears once per listing. There is no ORDER BY, so the order is not
			// fixed.
			String sql = "SELECT four._id,four.english,four.chinese,four.phonetic,four.mark,four.example,four.cuoti,four.beizhu FROM four, englishtest WHERE four._id = englishtest.testid";
			Cursor c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			ArrayList list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				int id = c.getInt(c.getColumnIndex("_id"));
				word.set_id(id);
				word.setEnglish(c.getString(c.getColumnIndex("english")));
				word.setChinese(c.getString(c.getColumnIndex("chinese")));
				word.setShengci(c.getInt(c.getColumnIndex("mark")));
				word.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
				String exampleStr = c.getString(c.getColumnIndex("example"));
				int beizhuColumnIndex = c.getColumnIndex("beizhu");
				if (beizhuColumnIndex != -1){
					word.setBeizhu(c.getString(beizhuColumnIndex));
				}
				ArrayList<Sentence> sentenceList = parseSentences(exampleStr);
				if (sentenceList != null&&sentenceList.size()>0) {
					word.setExample(sentenceList.get(0));
					word.setSentenceList(sentenceList);
				}
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	
	public ArrayList getRandomChineseOptions(int rowid){
		try {
			// Returns up to three rows other than rowid, in random order, and fewer when the table
			// has under four rows. Different rows can carry equal chinese text.
			String sql = "select chinese from four where _id!=? order by random() limit 3";
			String rowidStr = "" + rowid;
			String[] args = new String[]{rowidStr};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			ArrayList list = new ArrayList<String>();
			while(!c.isAfterLast()){
				list.add(c.getString(c.getColumnIndex("chinese")));
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	
	public ArrayList getRandomEnglishOptions(int rowid){
		try {
			// Mirrors getRandomChineseOptions for the english column, with the same limit and the
			// same exclusion of rowid.
			String sql = "select english from four where _id!=? order by random() limit 3";
			String rowidStr = "" + rowid;
			String[] args = new String[]{rowidStr};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			ArrayList list = new ArrayList<String>();
			while(!c.isAfterLast()){
				list.add(c.getString(c.getColumnIndex("english")));
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}

		return null;
	}
	
	public ArrayList getAllWords(){
		try {
			ensureBeizhuColumn();
			Cursor c = mDb.query("four", null, null, null, null, null, null);
			c.moveToFirst();
			ArrayList<Word> list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				int id = c.getInt(c.getColumnIndex("_id"));
				word.set_id(id);
				word.setEnglish(c.getString(c.getColumnIndex("english")));
				word.setChinese(c.getString(c.getColumnIndex("chinese")));
				word.setShengci(c.getInt(c.getColumnIndex("mark")));
				word.setPhonetic("["+c.getString(c.getColumnIndex("phonetic"))+"]");
				String exampleStr = c.getString(c.getColumnIndex("example"));
				int beizhuColumnIndex = c.getColumnIndex("beizhu");
				if (beizhuColumnIndex != -1){
					word.setBeizhu(c.getString(beizhuColumnIndex));
				}
				ArrayList<Sentence> sentenceList = parseSentences(exampleStr);
				if (sentenceList != null&&sentenceList.size()>0) {
					word.setExample(sentenceList.get(0));
					word.setSentenceList(sentenceList);
				}
				// Derives the index letter from the first character, so "apple" gives "A". A null
				// or empty english leaves firstLetter unset.
				String english = word.getEnglish();
				if (!TextUtils.isEmpty(english)) {
					word.setFirstLetter(english.substring(0, 1).toUpperCase());
				}
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	public ArrayList getAllWordsBasic(){
		try {
			// Reads only the id, english and chinese columns, so it needs no ensure call. The id
			// goes to setCet4_rowid, not set_id.
			Cursor c = mDb.query("four", null, null, null, null, null, null);
			c.moveToFirst();
			ArrayList<Word> list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				int id = c.getInt(c.getColumnIndex("_id"));
				word.setCet4_rowid(id);
				word.setEnglish(c.getString(c.getColumnIndex("english")));				
				word.setChinese(c.getString(c.getColumnIndex("chinese")));
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
			return null;
		}
	}
	
	// The example column holds "#"-separated pairs; the first three pairs become sentences
	private ArrayList<Sentence> parseSentences(String exampleStr){
		String delimiter = "#";
		// A null column yields null, which every caller checks before setting the example.
		if (exampleStr == null) {
			return null;
		}
		try {
			String[] exampleArry = exampleStr.split(delimiter);
			// At least six fields are needed and extra fields are ignored: "a#b#c#d#e#f#g" gives
			// (a,b), (c,d), (e,f). String.split drops trailing empty fields, so "a#b#c#d#e#"
			// yields five fields and null.
			if (exampleArry.length>5) {
				ArrayList<Sentence> sentenceList = new ArrayList<Sentence>();
				sentenceList.add(new Sentence(exampleArry[0],exampleArry[1]));
				sentenceList.add(new Sentence(exampleArry[2],exampleArry[3]));
				sentenceList.add(new Sentence(exampleArry[4],exampleArry[5]));
				return sentenceList;
			}
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	
	public void saveDsWarp(DsWarp dsWarp){
		if(dsWarp==null) return;
		try {
			ArrayList<Ds> dsArrayList = dsWarp.getDsArrayList();
			// A null or empty list writes nothing.
			if (dsArrayList == null||dsArrayList.size()==0) return;
			for (int i = 0; i < dsArrayList.size(); i++) {
				Ds ds = dsArrayList.get(i);
				// Deduplicates by dateline. Each insert happens before the next lookup, so a
				// dateline repeated within the same list is stored once. A lookup that fails also
				// returns null and leads to an insert.
				Ds storedDs = getDsByDateline(ds.getDateline());
				if (storedDs == null) {
					ContentValues values = new ContentValues();
					values.put("picture2", ds.getPicture2());
					values.put("content", ds.getContent());
					values.put("note", ds.getNote());
					values.put("dateline", ds.getDateline());
					values.put("tts", ds.getTts());
					values.put("translation", ds.getTranslation());
					mDb.insert("iciba_sentence", null, values);
				}
			}
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}

	public Ds getDsByDateline(String dateline) {
		String sql = "select * from iciba_sentence where dateline = ?";
		// Concatenating with "" keeps null away from rawQuery, which rejects null bind values; a
		// null dateline is searched as the text "null".
		String datelineStr = "" + dateline;
		String[] args = new String[]{datelineStr};
		try {
			Cursor c = mDb.rawQuery(sql, args);
			// An empty result returns null before any column is read.
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			Ds ds = new Ds();
			ds.setPicture2(c.getString(c.getColumnIndex("picture2")));
			ds.setContent(c.getString(c.getColumnIndex("content")));
			ds.setNote(c.getString(c.getColumnIndex("note")));
			ds.setDateline(c.getString(c.getColumnIndex("dateline")));
			ds.setTts(c.getString(c.getColumnIndex("tts")));
			ds.setTranslation(c.getString(c.getColumnIndex("translation")));
			return ds;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}

	public DsWarp getRecentDs() {
		// Up to seven rows, ordered by dateline as stored, from highest to lowest. An empty table
		// gives null rather than an empty wrapper.
		String sql = "select * from iciba_sentence ORDER BY dateline DESC LIMIT 7";
		try {
			Cursor c = mDb.rawQuery(sql, null);
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			DsWarp dsWarp = new DsWarp();
			ArrayList<Ds> dsArrayList = new ArrayList<Ds>();
			dsWarp.setDsArrayList(dsArrayList);
			
			while(!c.isAfterLast()){
				Ds ds = new Ds();
				ds.setPicture2(c.getString(c.getColumnIndex("picture2")));
				ds.setContent(c.getString(c.getColumnIndex("content")));
				ds.setNote(c.getString(c.getColumnIndex("note")));
				ds.setDateline(c.getString(c.getColumnIndex("dateline")));
				ds.setTts(c.getString(c.getColumnIndex("tts")));
				ds.setTranslation(c.getString(c.getColumnIndex("translation")));
				// The cursor advances after the fields are copied, so adding ds afterwards still
				// stores the current row.
				c.moveToNext();
				dsArrayList.add(ds);
			}
			return dsWarp;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}

	public DsWarp getRecentDsBatch() {
		// Same mapping as getRecentDs, with a limit of 50 rows instead of 7.
		String sql = "select * from iciba_sentence ORDER BY dateline DESC LIMIT 50";
		try {
			Cursor c = mDb.rawQuery(sql, null);
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			DsWarp dsWarp = new DsWarp();
			ArrayList<Ds> dsArrayList = new ArrayList<Ds>();
			dsWarp.setDsArrayList(dsArrayList);
			
			while(!c.isAfterLast()){
				Ds ds = new Ds();
				ds.setPicture2(c.getString(c.getColumnIndex("picture2")));
				ds.setContent(c.getString(c.getColumnIndex("content")));
				ds.setNote(c.getString(c.getColumnIndex("note")));
				ds.setDateline(c.getString(c.getColumnIndex("dateline")));
				ds.setTts(c.getString(c.getColumnIndex("tts")));
				ds.setTranslation(c.getString(c.getColumnIndex("translation")));
				c.moveToNext();
				dsArrayList.add(ds);
			}
			return dsWarp;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	
	public ArrayList<Word> getArticleTitles(String catId) {
		try {
			String sql = "select * from article_title where at_catid = ?";
			
			String[] args = new String[]{catId};
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			ArrayList list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				// Article rows are carried in Word objects: at_aid goes to At_id, at_title to
				// English and at_summary to Chinese.
				String id = c.getString(c.getColumnIndex("at_aid"));
				word.setAt_id(id);
				word.setEnglish(c.getString(c.getColumnIndex("at_title")));
				word.setChinese(c.getString(c.getColumnIndex("at_summary")));
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	public ArrayList<Word> getPhrases() {
		try {
			// Returns every phrase row with only english and chinese filled in, and no id.
			String sql = "select * from phrase";
			
			Cursor c = mDb.rawQuery(sql, null);
			c.moveToFirst();
			ArrayList<Word> list = new ArrayList<Word>();
			while(!c.isAfterLast()){
				Word word = new Word();
				word.setEnglish(c.getString(c.getColumnIndex("english")));
				word.setChinese(c.getString(c.getColumnIndex("chinese")));
				list.add(word);
				c.moveToNext();
			}
			c.close();
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	public DuanYu getDuanyu(String word) {
		try {
			String sql = "select * from sentence where word = ?";
			String wordStr = "" + word;
			String[] args = new String[]{wordStr};
			Cursor c = mDb.rawQuery(sql, args);
			// Returns null when no row exists or its duanyu is empty. A row can exist holding only
			// yuju, because saveYuju writes to the same table.
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			String duanyuStr = c.getString(c.getColumnIndex("duanyu"));
			if (TextUtils.isEmpty(duanyuStr)) {
				return null;
			}
			DuanYu duanYu = new DuanYu();
			duanYu.setWord(word);
			duanYu.setDuanyuList(duanyuStr);
			return duanYu;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	public void saveDuanyu(DuanYu duanYu) {
		try {
			// The "" prefix keeps a null word from reaching rawQuery as a null bind value.
			String wordStr = "" + duanYu.getWord();
			String sql = "select * from sentence where word = ?";
			String[] args = new String[]{wordStr};
			Cursor c = mDb.rawQuery(sql, args);
			ContentValues values = new ContentValues();
			values.put("word", duanYu.getWord());
			values.put("duanyu", duanYu.getDuanyu());
			// Upserts by word. The update sets only word and duanyu, so a yuju already stored in
			// that row is kept; a fresh insert leaves yuju null.
			if (c.getCount() == 0) {
				mDb.insert("sentence", null, values);
			}else {
				String whereClause = "word=?";
				String[] whereArgs = new String[]{duanYu.getWord()};
				mDb.update("sentence", values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	
	/**
	 * Mirrors saveDuanyu for the yuju column. Updating an existing row keeps its duanyu.
	 */
	public void saveYuju(DuanYu duanYu) {
		try {
			String wordStr = "" + duanYu.getWord();
			String sql = "select * from sentence where word = ?";
			String[] args = new String[]{wordStr};
			Cursor c = mDb.rawQuery(sql, args);
			ContentValues values = new ContentValues();
			values.put("word", duanYu.getWord());
			values.put("yuju", duanYu.getYuju());
			if (c.getCount() == 0) {
				mDb.insert("sentence", null, values);
			}else {
				String whereClause = "word=?";
				String[] whereArgs = new String[]{duanYu.getWord()};
				mDb.update("sentence", values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	
	public DuanYu getYuju(String word) {
		try {
			String sql = "select * from sentence where word = ?";
			String wordStr = "" + word;
			String[] args = new String[]{wordStr};
			Cursor c = mDb.rawQuery(sql, args);
			// Returns null for no row or empty yuju, even when the row holds duanyu.
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			String yujuStr = c.getString(c.getColumnIndex("yuju"));
			if (TextUtils.isEmpty(yujuStr)) {
				return null;
			}
			DuanYu duanYu = new DuanYu();
			duanYu.setWord(word);
			duanYu.setYujuList(yujuStr);
			return duanYu;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}

	public Article getArticleContent(String aid) {
		try {
			String sql = "select * from article_content where aid = ?";
			
			String[] args = new String[]{aid};
			// Uses only the first matching row. With none, getString throws on the unpositioned
			// cursor and the catch returns null.
			Cursor c = mDb.rawQuery(sql, args);
			c.moveToFirst();
			Article article = new Article();
			article.setContent(c.getString(c.getColumnIndex("content")));
			c.close();
			return article;
		} catch (Throwable e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}

	public void saveWbArticles(ArrayList<WbArticle> articles) {
		if(articles == null) return;
		try {
			for (int i = 0; i < articles.size(); i++) {
				WbArticle article = articles.get(i);
				String url = article.getUrl();
				// Deduplicates by url the same way saveDsWarp does by dateline. Inserting before
				// the next lookup keeps a url repeated within the list from being stored twice.
				WbArticle storedArticle = getWbArticleByUrl(url);
				if (storedArticle == null) {
					ContentValues values = new ContentValues();
					values.put("title", article.getTitle());
					values.put("desc", article.getDesc());
					values.put("url", article.getUrl());
					values.put("img", article.getImg());
					values.put("time", article.getTime());
					mDb.insert("wb_article", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
	}
	
	public boolean isWbArticlesEmpty() {
		// Delegates to getRecentWbArticles, so a failed query, which also yields null, is reported
		// as empty.
		DsWarp dsWarp = getRecentWbArticles();
		if (dsWarp != null) {
			ArrayList<WbArticle> articles = dsWarp.getArticles();
			if (articles != null&&articles.size()>0) {
				return false;
			}
		}
		return true;
	}
	public WbArticle getLatestWbArticle() {
		try {
			// Picks the single row with the greatest time value as stored. Returns null when the
			// table has no rows.
			String sql = "select * from wb_article ORDER BY time DESC LIMIT 1";
			Cursor c = mDb.rawQuery(sql, null);
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			WbArticle article = new WbArticle();
			article.setTitle(c.getString(c.getColumnIndex("title")));
			article.setDesc(c.getString(c.getColumnIndex("desc")));
			article.setUrl(c.getString(c.getColumnIndex("url")));
			article.setImg(c.getString(c.getColumnIndex("img")));
			article.setTime(c.getString(c.getColumnIndex("time")));
			return article;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	public DsWarp getRecentWbArticles() {
		try {
			// Up to seven rows, newest time first, placed in the wrapper's articles list rather
			// than its dsArrayList.
			String sql = "select * from wb_article ORDER BY time DESC LIMIT 7";
			Cursor c = mDb.rawQuery(sql, null);
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			DsWarp dsWarp = new DsWarp();
			ArrayList<WbArticle> articles = new ArrayList<WbArticle>();
			dsWarp.setArticles(articles);
			
			while(!c.isAfterLast()){
				WbArticle article = new WbArticle();
				article.setTitle(c.getString(c.getColumnIndex("title")));
				article.setDesc(c.getString(c.getColumnIndex("desc")));
				article.setUrl(c.getString(c.getColumnIndex("url")));
				article.setImg(c.getString(c.getColumnIndex("img")));
				article.setTime(c.getString(c.getColumnIndex("time")));
				c.moveToNext();
				articles.add(article);
			}
			return dsWarp;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	/**
	 * Fills in only url, which is enough for saveWbArticles, since it checks only for null. The ""
	 * prefix keeps a null url away from rawQuery.
	 */
	public WbArticle getWbArticleByUrl(String url) {
		String sql = "select * from wb_article where url = ?";
		String urlStr = "" + url;
		String[] args = new String[]{urlStr};
		try {
			Cursor c = mDb.rawQuery(sql, args);
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			WbArticle article = new WbArticle();
			article.setUrl(c.getString(c.getColumnIndex("url")));
			return article;
		} catch (Exception e) {
			EventLogger.logException(WordApplication.appContext, e);
		}
		return null;
	}
	
}
