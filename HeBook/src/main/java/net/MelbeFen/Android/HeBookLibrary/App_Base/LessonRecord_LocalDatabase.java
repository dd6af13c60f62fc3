/*
 * Stores per-lesson progress in one SQLite table, with one row per book and lesson holding
 * counters, text timestamps and a synced flag. A LessonRecordDbHelper, built by the Context
 * constructor, creates the table on first open. insertLessonRecord adds a zeroed row, and
 * queryLessonRecord reads the newest matching row into a LessonRecord object. Each public update
 * method writes one counter plus the total time through a shared private update that also stamps
 * the last-update time. Each public update skips the write unless its own value is positive.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the local database class, which will manipulate the local database of everything logged by HeBook.
 *
 */
public final class LessonRecord_LocalDatabase {
       
	/**
	 * File name of the SQLite database, passed to the helper, which creates it in the app's
	 * database folder.
	 */
	public static final String LOCAL_DATABASE_NAME = "HeBook_LocalData.sqlite";
	
    /* Inner class that defines the table contents */
    public class LessonRecord implements BaseColumns {
        /**
         * Table and column names shared by the create statement, the query projection and every
         * ContentValues key. The table is created once and onUpgrade does nothing, so renaming one
         * here only affects newly created databases.
         */
        public static final String TABLE_NAME = "LessonRecord";
     
        public static final String COLUMN_NAME_BookNumber = "bookNumber";
        public static final String COLUMN_NAME_LessonNumber = "lessonNumber";
        public static final String COLUMN_NAME_TimeCreateAt = "timeCreateAt";
        public static final String COLUMN_NAME_TotalTimeInSecond = "totalTimeInSecond";
        public static final String COLUMN_NAME_StudyTimes = "studyTimes";
        public static final String COLUMN_NAME_ListenTimes = "listenTimes";
        public static final String COLUMN_NAME_StrikeTimes = "strikeTimes";
        public static final String COLUMN_NAME_TypeWords = "typeWords";
        public static final String COLUMN_NAME_Proficiency = "proficiency";
        public static final String COLUMN_NAME_TimeAchievedAt = "timeAchievedAt";
        public static final String COLUMN_NAME_BestScore = "bestScore";
        public static final String COLUMN_NAME_TimeTestAt = "timeTestAt";
        public static final String COLUMN_NAME_PeopleBehind = "peopleBehind";
        public static final String COLUMN_NAME_PeopleIn = "peopleIn";
        public static final String COLUMN_NAME_PeopleAhead = "peopleAhead";
        public static final String COLUMN_NAME_Synced = "synced";
        public static final String COLUMN_NAME_TimeLastUpdate = "timeLastUpdate";
        
        /**
         * In-memory copy of one row; each field mirrors the column of the same name, and synced is
         * true only when the stored integer is 1.
         */
        public int bookNumber;
        public int lessonNumber;
        public String timeCreateAt;
        public int totalTimeInSecond;
        public int studyTimes;
        public int listenTimes;
        public int strikeTimes;
        public int typeWords;
        public int proficiency;
        public String timeAchievedAt;
        public int bestScore;
        public String timeTestAt;
        public int peopleBehind;
        public int peopleIn;
        public int peopleAhead;
        public boolean synced;
        public String timeLastUpdate;
        
        /**
         * Only the two key numbers are set here; counters start at 0 and text fields at null until
         * the query fills them.
         */
        public LessonRecord(int bookNumber, int lessonNumber){
        	this.bookNumber=bookNumber;
        	this.lessonNumber=lessonNumber;
        }
        
        /**
         * Field-by-field copy of every column value; the String timestamps are shared references,
         * but Java strings cannot change, so editing one record's fields never affects the other.
         */
        public LessonRecord copy(){
        	LessonRecord result = new LessonRecord(bookNumber, lessonNumber);
        	result.lessonNumber = this.lessonNumber;
        	result.bookNumber = this.bookNumber;
        	result.timeCreateAt = this.timeCreateAt;
        	result.totalTimeInSecond = this.totalTimeInSecond;
        	result.studyTimes = this.studyTimes;
        	result.listenTimes = this.listenTimes;
        	result.strikeTimes = this.strikeTimes;
        	result.typeWords = this.typeWords;
        	result.proficiency = this.proficiency;
        	result.timeAchievedAt = this.timeAchievedAt;
        	result.bestScore = this.bestScore;
        	result.timeTestAt = this.timeTestAt;
        	result.peopleBehind = this.peopleBehind;
        	result.peopleIn = this.peopleIn;
        	result.peopleAhead = this.peopleAhead;
        	result.synced = this.synced;
        	result.timeLastUpdate = this.timeLastUpdate;
        	return result;
        }
    }
    
    /**
     * Each type suffix includes a leading space so it can follow a column name directly.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE =" REAL";
    private static final String COMMA_SEP = ",";
    
    /**
     * Builds the create statement in a fixed column order: _ID is the integer primary key that the
     * query sorts on, synced is stored as INTEGER 0 or 1, and timestamps are TEXT.
     */
    private static final String SQL_CREATE_LessonRecord =
    	    "CREATE TABLE " + LessonRecord.TABLE_NAME + " (" +
    	    LessonRecord._ID + " INTEGER PRIMARY KEY," +
    	    LessonRecord.COLUMN_NAME_BookNumber + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_LessonNumber + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_TimeCreateAt + TEXT_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_TotalTimeInSecond + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_StudyTimes + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_ListenTimes + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_StrikeTimes + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_TypeWords + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_Proficiency + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_TimeAchievedAt + TEXT_TYPE + COMMA_SEP +    
    	    LessonRecord.COLUMN_NAME_BestScore + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_TimeTestAt + TEXT_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_PeopleBehind + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_PeopleIn + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_PeopleAhead + INTEGER_TYPE + COMMA_SEP +
    	    LessonRecord.COLUMN_NAME_Synced + INTEGER_TYPE + COMMA_SEP +	
    	    LessonRecord.COLUMN_NAME_TimeLastUpdate + TEXT_TYPE +
    	    " )"; 
    
    
    /**
     * Statement that removes the table when it exists.
     */
    private static final String SQL_DELETE_LessonRecord =
    	    "DROP TABLE IF EXISTS " + LessonRecord.TABLE_NAME;
    
    /**
     * DbHelper for the LessonRecord database.
     *
     */
	public class LessonRecordDbHelper extends SQLiteOpenHelper {
		
		/**
		 * Passes the file name and version to SQLiteOpenHelper, which calls onCreate when the
		 * database is first created and calls the upgrade or downgrade hooks when the stored
		 * version differs.
		 */
		public LessonRecordDbHelper(Context context) {			
			super(context, LOCAL_DATABASE_NAME, null, DATABASE_VERSION);					
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_LessonRecord);
		}
		
		/**
		 * Empty, so opening a file stored under another version keeps the existing table and rows
		 * exactly as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Delegating to onUpgrade makes a downgrade the same no-op; SQLiteOpenHelper's default
			// downgrade would throw instead.
			onUpgrade(db, oldVersion,newVersion);
		}
	
		/**
		 * Compared, on open, with the version stored in the database file.
		 */
		public static final int DATABASE_VERSION = 3;
		
	}

    private Context context;
	/**
	 * Stays null after the no-argument constructor, so any insert, query or update on such an
	 * instance throws NullPointerException.
	 */
	private LessonRecordDbHelper mDbHelper=null;
	
	public LessonRecord_LocalDatabase(){
	}
	
	/**
	 * @param cxt : remember to pass in the activity's context.
	 */
	public LessonRecord_LocalDatabase(Context cxt){
		// Every database call needs this context; the helper created here opens the file lazily on
		// the first read or write.
		context = cxt;
		mDbHelper = new LessonRecordDbHelper(context);
	}
	
	/**
	 * Pattern for every stored timestamp; because it puts the year first, the text values sort in
	 * time order.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Appends a row with zero counters and synced 0, stamping all four time columns with the
	 * current moment. It does not check for an existing row, so a second call for the same lesson
	 * adds a duplicate.
	 */
	public void insertLessonRecord(int bookNum, int lessonNum){
		   
		// Gets the data repository in write mode
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(LessonRecord.COLUMN_NAME_BookNumber, bookNum);
		values.put(LessonRecord.COLUMN_NAME_LessonNumber, lessonNum);
		values.put(LessonRecord.COLUMN_NAME_TimeCreateAt, mSimpleDateFormat.format(new Date()));	
		values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, 0);
		values.put(LessonRecord.COLUMN_NAME_StudyTimes, 0);
		values.put(LessonRecord.COLUMN_NAME_ListenTimes, 0);
		values.put(LessonRecord.COLUMN_NAME_StrikeTimes, 0);
		values.put(LessonRecord.COLUMN_NAME_TypeWords, 0);
		values.put(LessonRecord.COLUMN_NAME_Proficiency, 0);
		values.put(LessonRecord.COLUMN_NAME_TimeAchievedAt, mSimpleDateFormat.format(new Date()));	
		values.put(LessonRecord.COLUMN_NAME_BestScore, 0);
		values.put(LessonRecord.COLUMN_NAME_TimeTestAt, mSimpleDateFormat.format(new Date()));	
		values.put(LessonRecord.COLUMN_NAME_PeopleBehind, 0);
		values.put(LessonRecord.COLUMN_NAME_PeopleIn, 0);
		values.put(LessonRecord.COLUMN_NAME_PeopleAhead, 0);	
		values.put(LessonRecord.COLUMN_NAME_Synced, 0);
		values.put(LessonRecord.COLUMN_NAME_TimeLastUpdate, mSimpleDateFormat.format(new Date()));
		
		
		// Insert the new row, returning the primary key value of the new row
		db.insert(LessonRecord.TABLE_NAME, null, values);
		
		// The connection is closed after each insert, so the next call opens it again.
		db.close();
		
	}
    
    /**
     * Returns the matching row as a LessonRecord, or null when no row has this book and lesson
     * number.
     */
    public LessonRecord queryLessonRecord(int bookNum, int lessonNum) {
          
       // Get the data repository in read mode
       SQLiteDatabase db = mDbHelper.getReadableDatabase();
       
       // Define a projection that specifies which columns from the database you will actually use after this query.
       String[] projection = {
    	   LessonRecord.COLUMN_NAME_BookNumber,
    	   LessonRecord.COLUMN_NAME_LessonNumber,
           LessonRecord.COLUMN_NAME_TimeCreateAt,
           LessonRecord.COLUMN_NAME_TotalTimeInSecond,
           LessonRecord.COLUMN_NAME_StudyTimes,
           LessonRecord.COLUMN_NAME_ListenTimes,
           LessonRecord.COLUMN_NAME_StrikeTimes,
           LessonRecord.COLUMN_NAME_TypeWords,
           LessonRecord.COLUMN_NAME_Proficiency,
           LessonRecord.COLUMN_NAME_TimeAchievedAt,
           LessonRecord.COLUMN_NAME_BestScore,
           LessonRecord.COLUMN_NAME_TimeTestAt,
           LessonRecord.COLUMN_NAME_PeopleBehind,
           LessonRecord.COLUMN_NAME_PeopleIn,
           LessonRecord.COLUMN_NAME_PeopleAhead,
           LessonRecord.COLUMN_NAME_Synced,
           LessonRecord.COLUMN_NAME_TimeLastUpdate,
           };
       
       // How you want the results sorted in the resulting Cursor
       String sortOrder = LessonRecord._ID + " DESC";

       // The placeholders are filled from selectionArgs in order: book number first, then lesson
       // number.
       String selection = LessonRecord.COLUMN_NAME_BookNumber + "=? and " + 
    	                  LessonRecord.COLUMN_NAME_LessonNumber + " =? ";
       
       String[] selectionArgs = {String.valueOf(bookNum), String.valueOf(lessonNum)};

       // Sorting by _ID descending puts the most recently inserted row first, so when duplicates
       // exist the newest one is read.
       Cursor c = db.query(LessonRecord.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
       
       LessonRecord recordItem = null;
       
       if(c!=null){
    	   // Moves to the first row read below; on an empty result the count check that follows
    	   // skips reading.
    	   c.moveToFirst();
       }
       
       if (c != null && c.getCount() > 0) {
    	      	   
     	  // Column indexes follow the projection array, not the table, so reordering the
     	  // projection means renumbering every getInt and getString below.
     	  recordItem = new LessonRecord(c.getInt(0), c.getInt(1));
    	  
    	  recordItem.timeCreateAt = c.getString(2);
    	  
    	  recordItem.totalTimeInSecond=c.getInt(3);
    	  recordItem.studyTimes=c.getInt(4);
    	  recordItem.listenTimes=c.getInt(5);
    	  recordItem.strikeTimes=c.getInt(6);
    	  recordItem.typeWords=c.getInt(7);
    	  recordItem.proficiency=c.getInt(8);
    	  recordItem.timeAchievedAt = c.getString(9);
    	  recordItem.bestScore=c.getInt(10);
    	  recordItem.timeTestAt = c.getString(11);
    	  recordItem.peopleBehind=c.getInt(12);
    	  recordItem.peopleIn=c.getInt(13);
    	  recordItem.peopleAhead=c.getInt(14);
    	  // Any stored value other than 1, including 0, gives false.
    	  recordItem.synced=(c.getInt(15)==1);
    	  recordItem.timeLastUpdate = c.getString(16);
       }
               
       c.close();
       db.close();
       
       return recordItem;
    }
    
    /**
     * Writes the study count and total time whenever the count is positive; unlike the listen,
     * strike, word and score updates, a zero total time does not block the write.
     */
    public void updateStudyTimes(int bookNum, int lessonNum, int studyTimes, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(studyTimes>0){
			values.put(LessonRecord.COLUMN_NAME_StudyTimes, studyTimes);	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    public void updateListenTimes(int bookNum, int lessonNum, int listenTimes, int totalTime){
		ContentValues values = new ContentValues();	
		
		// Both values must be positive; e.g. listenTimes 4 with totalTime 0 writes nothing.
		if((listenTimes>0)&&(totalTime>0)){
			values.put(LessonRecord.COLUMN_NAME_ListenTimes, listenTimes);	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    public void updateStrikeTimes(int bookNum, int lessonNum, int strikeTimes, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(strikeTimes>0&&totalTime>0){
			values.put(LessonRecord.COLUMN_NAME_StrikeTimes, strikeTimes);	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    public void updateTypeWords(int bookNum, int lessonNum, int typeWords, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(typeWords>0&&totalTime>0){
			values.put(LessonRecord.COLUMN_NAME_TypeWords, typeWords);	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    /**
     * Besides the score, stamps timeTestAt with the time of this write.
     */
    public void updateBestScore(int bookNum, int lessonNum, int bestScore, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(bestScore>0&&totalTime>0){
			values.put(LessonRecord.COLUMN_NAME_BestScore, bestScore);	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			values.put(LessonRecord.COLUMN_NAME_TimeTestAt, mSimpleDateFormat.format(new Date()));	
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    /**
     * Also stamps timeAchievedAt; the total time is written as given, even when it is 0.
     */
    public void updateProficiency(int bookNum, int lessonNum, int proficiency, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(proficiency>0){
			values.put(LessonRecord.COLUMN_NAME_Proficiency, proficiency);	
			values.put(LessonRecord.COLUMN_NAME_TimeAchievedAt, mSimpleDateFormat.format(new Date()));	
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    /**
     * Stores the level in the proficiency column, like updateProficiency, but stamps timeTestAt
     * instead of timeAchievedAt.
     */
    public void updateGameLevel(int bookNum, int lessonNum, int gameLevel, int totalTime){
    	//Important, gameLevel is used as "proficiency"!!!
		ContentValues values = new ContentValues();	
		
		if(gameLevel>0){
			values.put(LessonRecord.COLUMN_NAME_Proficiency, gameLevel);	
			values.put(LessonRecord.COLUMN_NAME_TimeTestAt, mSimpleDateFormat.format(new Date()));				
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);
			
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    /**
     * Writes only the total time; zero or negative values are ignored.
     */
    public void updateTotalTime(int bookNum, int lessonNum, int totalTime){
		ContentValues values = new ContentValues();	
		
		if(totalTime>0){
			values.put(LessonRecord.COLUMN_NAME_TotalTimeInSecond, totalTime);	
			this.updateLessonRecord(bookNum, lessonNum, values);
		}	
    }
    
    /**
     * Shared by every public update: it updates every row whose book and lesson numbers match, so
     * duplicate rows all receive the same values.
     */
    private void updateLessonRecord(int bookNum, int lessonNum, ContentValues values){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
	    
    	// Adding the stamp here means every write refreshes timeLastUpdate; it also changes the
    	// ContentValues object the caller passed in.
    	values.put(LessonRecord.COLUMN_NAME_TimeLastUpdate, mSimpleDateFormat.format(new Date()));
    	
    	String selection = LessonRecord.COLUMN_NAME_BookNumber + "=? and " + 
                LessonRecord.COLUMN_NAME_LessonNumber + " =? ";

		String[] selectionArgs = {String.valueOf(bookNum), String.valueOf(lessonNum)};
		
		db.update(
				LessonRecord.TABLE_NAME,
				values,
				selection,
				selectionArgs);
    }

}
